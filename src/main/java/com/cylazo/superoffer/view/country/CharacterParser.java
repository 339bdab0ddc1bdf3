package com.cylazo.superoffer.view.country;

import java.io.UnsupportedEncodingException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Turns text into the pinyin initials used to sort and search countries, and filters a country
 * list by search text.
 */
public class CharacterParser {
    /**
     * The first character of each initial in the GB2312 table, whose first level (0xB0A1-0xD7F9)
     * is in pinyin order; no pinyin starts with I, U or V.
     */
    private static final String FIRST_CHARS = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
    private static final String INITIALS = "ABCDEFGHJKLMNOPQRSTWXYZ";
    private static final int LAST_CODE = 0xD7F9;
    private static final int[] FIRST_CODES = new int[FIRST_CHARS.length()];

    static {
        for (int i = 0; i < FIRST_CHARS.length(); i++) {
            // Filled once at class load. A character not encoded as two bytes gives -1.
            FIRST_CODES[i] = gb2312(FIRST_CHARS.charAt(i));
        }
    }

    private static int gb2312(char c) {
        try {
            byte[] bytes = String.valueOf(c).getBytes("GB2312");
            // The two bytes are joined with the first one high. A one-byte result, such as for
            // ASCII, gives -1.
            return bytes.length == 2 ? (bytes[0] & 0xFF) << 8 | (bytes[1] & 0xFF) : -1;
        } catch (UnsupportedEncodingException e) {
            return -1;
        }
    }

    /**
     * The upper-case initial of a character: a Latin letter itself (without its accent), a common
     * Chinese character the first letter of its pinyin, anything else 0.
     */
    static char initial(char c) {
        // NFD splits a letter from its accent, so "É" becomes "E" followed by a combining mark,
        // and charAt(0) is the bare letter.
        char base = Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD).charAt(0);
        if (base < 128 && Character.isLetter(base)) {
            return Character.toUpperCase(base);
        }
        int code = gb2312(c);
        // A code outside the first level, including -1, has no initial.
        if (code < FIRST_CODES[0] || code > LAST_CODE) {
            return 0;
        }
        // Walks down to the last start code not above this code, so FIRST_CODES must be ascending.
        // The loop stops by index 0, since the code is at least FIRST_CODES[0].
        int i = FIRST_CODES.length - 1;
        while (code < FIRST_CODES[i]) {
            i--;
        }
        return INITIALS.charAt(i);
    }

    /**
     * The lower-case initials of the characters in text that have one ("中国" gives "zg",
     * "Chad" gives "chad"), or null when none has.
     */
    public String toPinyin(String text) {
        StringBuilder pinyin = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char letter = initial(text.charAt(i));
            if (letter != 0) {
                pinyin.append(Character.toLowerCase(letter));
            }
        }
        // Returns null, not an empty string, so callers must check for it.
        return pinyin.length() == 0 ? null : pinyin.toString();
    }

    /**
     * The countries whose name contains text, or whose search key starts with it (ignoring case).
     */
    public List<CountryItem> filter(String text, List<CountryItem> countries) {
        // Locale.ROOT keeps the lower-casing the same whatever the device locale.
        String key = text.toLowerCase(Locale.ROOT);
        List<CountryItem> result = new ArrayList<>();
        for (CountryItem country : countries) {
            if (country.name.toLowerCase(Locale.ROOT).contains(key)
                    || (country.searchKey != null && country.searchKey.startsWith(key))) {
                result.add(country);
            }
        }
        return result;
    }
}

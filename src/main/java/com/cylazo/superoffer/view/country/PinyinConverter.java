package com.cylazo.superoffer.view.country;

import java.util.Locale;

/**
 * Gives a country name its sort code: the upper-case pinyin initials of its characters ("中国"
 * gives "ZG", "Chad" gives "CHAD"), or "#" when the name does not start with a letter or a common
 * Chinese character.
 */
public class PinyinConverter {
    private final CharacterParser parser = new CharacterParser();

    public String convert(String name) {
        // An empty name also gets "#".
        if (name.isEmpty() || CharacterParser.initial(name.charAt(0)) == 0) {
            return "#";
        }
        // The first character has an initial, so toPinyin does not return null here.
        return parser.toPinyin(name).toUpperCase(Locale.ROOT);
    }
}

/*
 * Builds country items whose sort code comes from PinyinConverter, sorts them with
 * PinyinComparator and checks the order: Chinese names sort by the initials of their pinyin, Latin
 * names are upper-cased with accents dropped, and the "（其他）" entry, coded #, comes last.
 */
package com.cylazo.superoffer.view.country;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class PinyinComparatorTest {

    @Test
    public void countriesSortByPinyinInitialsWithOthersLast() {
        PinyinConverter converter = new PinyinConverter();
        List<CountryItem> countries = new ArrayList<>();
        for (String name : Arrays.asList("中国", "（其他）", "日本", "Österreich", "阿根廷", "Brazil", "阿富汗")) {
            countries.add(new CountryItem(name, name, "", converter.convert(name)));
        }
        Collections.sort(countries, new PinyinComparator());

        List<String> order = new ArrayList<>();
        for (CountryItem country : countries) {
            order.add(country.name + "=" + country.sortCode);
        }
        // AFH and AGT differ at the second letter. The # code sorts after Z here, though its
        // character code is below that of A.
        assertEquals(Arrays.asList("阿富汗=AFH", "阿根廷=AGT", "Brazil=BRAZIL", "Österreich=OSTERREICH",
                "日本=RB", "中国=ZG", "（其他）=#"), order);
    }
}

package com.cylazo.superoffer.view.country;

import java.util.Comparator;

/**
 * Orders countries by sort code, A to Z, with the "#" group last, as on the side bar.
 */
public class PinyinComparator implements Comparator<CountryItem> {

    @Override
    public int compare(CountryItem a, CountryItem b) {
        // sortCode must not be null.
        boolean aOther = a.sortCode.startsWith("#");
        boolean bOther = b.sortCode.startsWith("#");
        if (aOther != bOther) {
            return aOther ? 1 : -1;
        }
        // Within a group, plain String order applies: "CHAD" sorts before "ZG".
        return a.sortCode.compareTo(b.sortCode);
    }
}

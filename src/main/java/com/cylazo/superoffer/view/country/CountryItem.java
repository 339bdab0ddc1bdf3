package com.cylazo.superoffer.view.country;

/**
 * One country in the picker: its id, name and mobile prefix, the sort code its place in the
 * list is taken from (its first character is the side bar letter, A-Z or #) and the key the
 * search matches.
 */
public class CountryItem {
    public String id;
    public String name;
    public String mobilePrefix;
    public String sortCode;
    /**
     * Not set by the constructor and may stay null; filter then matches by name only.
     */
    public String searchKey;

    public CountryItem(String id, String name, String mobilePrefix, String sortCode) {
        this.id = id;
        this.name = name;
        this.mobilePrefix = mobilePrefix;
        this.sortCode = sortCode;
    }
}

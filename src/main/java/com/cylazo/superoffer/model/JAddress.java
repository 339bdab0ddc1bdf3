/*
 * Address, zipcode and telephone strings, with a check for whether all are blank.
 */
package com.cylazo.superoffer.model;

import android.text.TextUtils;

public class JAddress {
    public String address;
    public String zipcode;
    public String telephone;

    public JAddress(String address, String zipcode, String telephone) {
        this.address = address;
        this.zipcode = zipcode;
        this.telephone = telephone;
    }

    /**
     * True only when all three are null or empty per TextUtils; a telephone alone, with the other
     * two empty, makes it false.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(address) && TextUtils.isEmpty(zipcode) && TextUtils.isEmpty(telephone);
    }
}

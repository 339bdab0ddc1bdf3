package com.cylazo.superoffer.holder;

/**
 * The country picked in CountryActivity: the code of the screen that asked (its "type" extra), the
 * country's id and name, and its phone prefix.
 */
public class RowItem {
  public int code;
  public String countryId;
  public String countryName;
  public String mobilePrefix;

  public RowItem(int code, String countryId, String countryName, String mobilePrefix) {
    this.code = code;
    this.countryId = countryId;
    this.countryName = countryName;
    this.mobilePrefix = mobilePrefix;
  }
}

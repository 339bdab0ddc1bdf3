/*
 * Wraps one public string named value, set by its only constructor.
 */
package com.cylazo.superoffer.holder;

public class TitleHolder {
  public String value;

  public TitleHolder(String value) {
    this.value = value;
  }
}

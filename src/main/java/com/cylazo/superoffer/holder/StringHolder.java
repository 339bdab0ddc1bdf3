/*
 * Wraps one mutable string, given at construction and public afterward.
 */
package com.cylazo.superoffer.holder;

public class StringHolder {
  public String text;

  public StringHolder(String text) {
    this.text = text;
  }
}

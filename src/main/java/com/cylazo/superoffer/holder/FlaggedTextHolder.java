/*
 * Pairs a public boolean flag with a string; both fields stay mutable.
 */
package com.cylazo.superoffer.holder;

public class FlaggedTextHolder {
  public boolean flag;
  public String text;

  public FlaggedTextHolder(boolean flag, String text) {
    this.flag = flag;
    this.text = text;
  }
}

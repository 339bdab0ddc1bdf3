/*
 * Boxes one public boolean flag, set by its only constructor.
 */
package com.cylazo.superoffer.holder;

public class FlagHolder {
  public boolean flag;

  public FlagHolder(boolean flag) {
    this.flag = flag;
  }
}

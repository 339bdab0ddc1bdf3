/*
 * Mutable box for one boolean, given at construction and public afterward.
 */
package com.cylazo.superoffer.holder;

public class ChoiceHolder {
  public boolean flag;

  public ChoiceHolder(boolean flag) {
    this.flag = flag;
  }
}

/*
 * Mutable box for a single int, read and written through its public field.
 */
package com.cylazo.superoffer.holder;

public class CountHolder {
  public int value;

  public CountHolder(int value) {
    this.value = value;
  }
}

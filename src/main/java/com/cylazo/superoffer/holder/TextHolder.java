/*
 * Single mutable string wrapper, identical in shape to StringHolder.
 */
package com.cylazo.superoffer.holder;

public class TextHolder {
  public String text;

  public TextHolder(String text) {
    this.text = text;
  }
}

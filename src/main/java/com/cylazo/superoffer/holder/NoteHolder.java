/*
 * One public string field with no constructor, so text starts null.
 */
package com.cylazo.superoffer.holder;

public class NoteHolder {
  public String text;
}

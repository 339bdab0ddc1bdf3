/*
 * Links an int position with an MTag; both fields stay public and mutable.
 */
package com.cylazo.superoffer.holder;

import com.cylazo.superoffer.model.MTag;

public class TaggedItemHolder {
  public int position;
  public MTag tag;

  public TaggedItemHolder(int position, MTag tag) {
    this.position = position;
    this.tag = tag;
  }
}

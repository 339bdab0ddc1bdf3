/*
 * Boxes one boolean, enabled, which callers may read and change directly.
 */
package com.cylazo.superoffer.holder;

public class ToggleHolder {
  public boolean enabled;

  public ToggleHolder(boolean enabled) {
    this.enabled = enabled;
  }
}

package com.cylazo.superoffer.holder;

/**
 * One display row: an icon resource id, two lines of text and an action string.
 */
public class RowItem {
  public int iconRes;
  public String title;
  public String subtitle;
  public String action;

  public RowItem(int iconRes, String title, String subtitle, String action) {
    this.iconRes = iconRes;
    this.title = title;
    this.subtitle = subtitle;
    this.action = action;
  }
}

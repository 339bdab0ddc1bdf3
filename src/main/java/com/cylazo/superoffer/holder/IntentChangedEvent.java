package com.cylazo.superoffer.holder;

/**
 * A specialty was checked in one of the my-intents lists: selected is the college's row, academic
 * the list's group (1 academic, 0 non-academic), with the college's id and name.
 */
public class IntentChangedEvent {
  public int selected;
  /**
   * Tells the receiver which of the two lists the row belongs to.
   */
  public int academic;
  public String collegeId;
  public String name;

  public IntentChangedEvent(int selected, int academic, String collegeId, String name) {
    this.selected = selected;
    this.academic = academic;
    this.collegeId = collegeId;
    this.name = name;
  }
}

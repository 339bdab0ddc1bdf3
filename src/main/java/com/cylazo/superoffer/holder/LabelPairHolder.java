/*
 * Two public mutable strings, a label and its value, set together.
 */
package com.cylazo.superoffer.holder;

public class LabelPairHolder {
  public String label;
  public String value;

  public LabelPairHolder(String label, String value) {
    this.label = label;
    this.value = value;
  }
}

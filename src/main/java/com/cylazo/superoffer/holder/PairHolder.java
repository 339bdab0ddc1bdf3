/*
 * Same shape as LabelPairHolder: a mutable label string plus value string.
 */
package com.cylazo.superoffer.holder;

public class PairHolder {
  public String label;
  public String value;

  public PairHolder(String label, String value) {
    this.label = label;
    this.value = value;
  }
}

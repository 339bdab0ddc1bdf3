/*
 * One public string field and no constructor, so leftText starts null.
 */
package com.cylazo.superoffer.holder;

public class LabelHolder {
    public String leftText;

}

/*
 * M response carrying one ImInfoBean as its data.
 */
package com.cylazo.superoffer.model;

public class ImBean extends M {
    public ImInfoBean data;
}

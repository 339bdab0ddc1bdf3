/*
 * M response carrying a single Apply record as its data.
 */
package com.cylazo.superoffer.model;

public class ApplyModel extends M {
    public Apply data;

}

/*
 * M response whose data payload is kept as one plain string.
 */
package com.cylazo.superoffer.model;

public class BaseJson extends M {
    public String data;
}

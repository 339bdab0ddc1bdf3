/*
 * M response with an untyped Object data field for callers to cast.
 */
package com.cylazo.superoffer.model;

public class BaseM extends M {
    public Object data;
}

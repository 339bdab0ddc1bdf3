package com.cylazo.superoffer.model;

/**
 * Response whose data is untyped; callers must cast it.
 */
public class MBase extends M {

    public Object data;
}

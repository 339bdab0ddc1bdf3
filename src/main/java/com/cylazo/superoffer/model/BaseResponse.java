package com.cylazo.superoffer.model;

/**
 * A reply whose data the caller does not read: only the code and msg of the envelope.
 */
public class BaseResponse extends M {
}

/*
 * Base response: an int code and a msg string, inherited by the response classes that extend it.
 */
package com.cylazo.superoffer.model;

import java.io.Serializable;

public class M implements Serializable {
    public int code;
    public String msg;
}

/*
 * Holds a single key string. Unlike most models here, it does not extend M.
 */
package com.cylazo.superoffer.model;

public class XGCustom {

    public String key;

}

/*
 * Public id and name strings plus a mobile_prefix string, all mutable.
 */
package com.cylazo.superoffer.model;

public class Bean {
    public String id;
    public String name;

    public String mobile_prefix;

}

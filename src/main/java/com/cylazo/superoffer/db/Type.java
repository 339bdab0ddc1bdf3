/*
 * Named int codes from 3 to 7, each name mapped to a distinct value.
 */
package com.cylazo.superoffer.db;

public class Type {
    public static final int DISCOVER = 3;
    public static final int NEWSLIST = 4;
    public static final int NEWSBANNER = 5;
    public static final int USERTABLE = 6;
    public static final int CLASSIFY = 7;
}

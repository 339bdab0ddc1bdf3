/*
 * M response whose data holds a single app_id string.
 */
package com.cylazo.superoffer.model;

public class MAddApp extends M {

    public DataBean data;
    public static class DataBean {

        public String app_id;

    }


}

/*
 * Holds one app version record: name, integer code and status, description and a url.
 */
package com.cylazo.superoffer.model;

public class MVersion extends M {

    public DataBean data;

    public static class DataBean {

        public String version_name;
        public int version_code;
        public int status;
        public String description;
        public String url;
    }
}

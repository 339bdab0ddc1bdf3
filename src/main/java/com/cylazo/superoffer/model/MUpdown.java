/*
 * One record linking a user and a news id with a type, status and language.
 */
package com.cylazo.superoffer.model;

public class MUpdown extends M {

    public DataBean data;

    public static class DataBean {

        public int uid;
        public String news_id;
        public int type;
        public String status;
        public String language;
    }
}

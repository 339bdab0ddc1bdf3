/*
 * Holds one record linking a user, by id and realname, to a dynamic_id.
 */
package com.cylazo.superoffer.model;

public class MZan extends M {

    public DataBean data;

    public static class DataBean {

        public int id;
        public String dynamic_id;
        public int uid;
        public String realname;
    }
}

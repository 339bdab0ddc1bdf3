/*
 * A list of news tags with its own code and msg fields, without extending M.
 */
package com.cylazo.superoffer.model;

import java.util.List;

public class NewsTags {


    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean {
        public String id;
        public String name;
    }
}

/*
 * A list of news summaries with id, title, date, picture and an integer scan count.
 */
package com.cylazo.superoffer.model;

import java.util.List;

public class MNews extends M {

    public List<DataBean> data;

    public static class DataBean {

        public String id;
        public String title;
        public String date;
        public String picture;
        public int scan;
    }
}

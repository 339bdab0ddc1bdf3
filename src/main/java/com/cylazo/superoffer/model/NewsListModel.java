/*
 * A list of news items. Unlike MNews.DataBean, scan is a String here and an action field is added.
 */
package com.cylazo.superoffer.model;

import java.util.List;

public class NewsListModel extends M {

    public List<DataBean> data;

    public static class DataBean {
        public String id;
        public String title;
        public String date;
        public String scan;
        public String picture;
        public String action;
    }
}

/*
 * Holds one news article with its content, up and down counters and a list of recommended
 * articles.
 */
package com.cylazo.superoffer.model;

import java.util.List;

public class MNewsInfo extends M {

    public DataBean data;

    public static class DataBean {

        public String news_id;
        public String title;
        public String from;
        public String date;
        public String picture;
        public String video;
        public String content;
        public int up;
        public int down;
        public int scan;
        public int is_up;
        public int is_down;
        public String author;

        public List<RecommendBean> recommend;
        public String screenshot;

        public static class RecommendBean {

            public String news_id;
            public String title;
            public String date;
            public String picture;
            /**
             * In RecommendBean the up, down and scan counts are strings, while the article's own
             * counters are ints. They need parsing before any arithmetic.
             */
            public String up;
            public String down;
            public String scan;
        }
    }
}

/*
 * M response whose data holds a suggest block of five Bean lists and a list of tabs. DataBean and
 * its nested types implement Serializable, and Home is Serializable through M. The TabsBean list
 * is the type that AppConfigHolder stores.
 */
package com.cylazo.superoffer.model;

import java.io.Serializable;
import java.util.List;

public class Home extends M {
    public DataBean data;

    public static class DataBean implements Serializable {
        public SuggestBean suggest;
        public List<TabsBean> tabs;

        public static class SuggestBean implements Serializable {
            public List<Bean> services;
            public List<Bean> colleges;
            public List<Bean> location;
            public List<Bean> banner;
            public List<Bean> professionals;

            /**
             * Shared by all five suggest lists and by TabsBean.filters, so any change to its
             * fields affects every one of them.
             */
            public static class Bean implements Serializable {
                public String id;
                public String picture;
                public String leaflet;
                public String image;
                public String name;
                public String shorthand;
                public String badge;
                public String english;
                public String translation;
                public String action;
            }
        }


        /**
         * Each tab's filters reuse SuggestBean.Bean; active is kept as a string, not a boolean.
         */
        public static class TabsBean implements Serializable {

            public String field;
            public String active;
            public String type;
            public String label;
            public List<SuggestBean.Bean> filters;

        }
    }
}

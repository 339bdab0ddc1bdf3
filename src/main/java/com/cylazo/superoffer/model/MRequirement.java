/*
 * A list of requirement sets, each tied to a college, degree and type and holding name-value rows.
 */
package com.cylazo.superoffer.model;

import java.util.List;

public class MRequirement extends M {

    public List<DataBean> data;

    public static class DataBean {

        public int id;
        public int type;
        public int degree_id;
        public String discipline;
        public int college_id;
        public String language;
        public List<ListBean> list;

        /**
         * Each row is a name and value string pair.
         */
        public static class ListBean{
            public String value;
            public String name;
        }
    }
}

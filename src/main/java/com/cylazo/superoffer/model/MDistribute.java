/*
 * Holds one college's international student breakdown: its totals as strings and a list of
 * per-nation counts.
 */
package com.cylazo.superoffer.model;

import java.util.List;

public class MDistribute extends M {

    public DataBean data;

    public static class DataBean {

        public int college_id;
        public String internation_num;
        public String name;
        public String enname;
        public String badge;
        public List<DistributeBean> distribute;

        public static class DistributeBean {

            /**
             * The count for nation_name, held as an int, unlike the string internation_num.
             */
            public int num;
            public String nation_name;
        }
    }
}

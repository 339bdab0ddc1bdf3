/*
 * Holds one college's location profile: city climate, costs, transport counts and neighbouring
 * places grouped by campus.
 */
package com.cylazo.superoffer.model;

import java.util.List;

public class MLocation extends M {

    public DataBean data;

    public static class DataBean {

        public int college_id;
        public String college_name;
        public String city;
        public String humidity;
        public String consumption;
        public HottestBean hottest;
        public ColdestBean coldest;
        public TrafficBean traffic;
        public List<NeighbourBean> neighbour;

        /**
         * HottestBean and ColdestBean have the same month and temperature fields but remain
         * separate types.
         */
        public static class HottestBean {
            public String month;
            public String temperature;
        }

        public static class ColdestBean {

            public String month;
            public String temperature;
        }

        public static class TrafficBean {

            /**
             * Integer counts for each transport kind. Each one stays zero when the JSON omits that
             * field.
             */
            public int plane;
            public int ship;
            public int train;
        }

        public static class NeighbourBean {

            public String campus;
            public List<ItemsBean> items;

            /**
             * Each item pairs a keys string with a values string under its campus.
             */
            public static class ItemsBean {

                public String keys;
                public String values;
            }
        }
    }
}

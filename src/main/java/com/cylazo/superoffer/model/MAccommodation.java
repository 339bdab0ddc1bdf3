/*
 * M response listing regions, each with a name and room types. Each room type has int amenity
 * fields plus a rates string.
 */
package com.cylazo.superoffer.model;

import java.util.List;

public class MAccommodation extends M {

    public List<DataBean> data;

    public static class DataBean {


        public String region_name;
        public List<ListBean> list;


        public static class ListBean {


            public String roomtype;

            /**
             * Amenities are ints rather than booleans, so whatever value arrives is kept as is.
             */
            public int internet_access;
            public int public_kitchen;
            public int public_laundry;
            public int public_bathroom;
            public int separate_bathroom;
            public int public_toilet;
            public int separate_toilet;
            public int air_conditioner;
            public int tv;
            public int landline;



            public String rates;
        }
    }
}

/*
 * M response listing cities, each with an id, name, slogan and leaflet string.
 */
package com.cylazo.superoffer.model;

import java.util.List;

public class MCitys extends M {


    public List<DataBean> data;

    public static class DataBean {

        public String city_id;
        public String name;
        public String slogan;
        public String leaflet;
    }
}

/*
 * A typed list of tag nodes that nest recursively. Each DataBean can hold child DataBean lists in
 * val, cityVal and city_list.
 */
package com.cylazo.superoffer.model;

import java.io.Serializable;
import java.util.List;

public class MTag extends M {

    public int type;

    public List<DataBean> data;

    public static class DataBean implements Serializable {

        public String id;
        public String name;
        public List<DataBean> val;
        public List<DataBean> cityVal;
        public String key;
        public String city_id;
        public String selectId;
        public String selectValue;
        public List<DataBean> city_list;
    }
}

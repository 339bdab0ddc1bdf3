/*
 * M response listing id and name string pairs in a nested DataBean.
 */
package com.cylazo.superoffer.model;

import java.util.List;

public class MChineseLevel extends M {

    public List<DataBean> data;
    public static class DataBean {

        public String id;
        public String name;

    }

}

/*
 * A list of condition entries, each holding type, degree id, name and degree as strings.
 */
package com.cylazo.superoffer.model;

import java.util.List;

public class MCondition extends M {

    public List<DataBean> data;

    public static class DataBean {

        public String type;
        public String degree_id;
        public String name;
        public String degree;
    }
}

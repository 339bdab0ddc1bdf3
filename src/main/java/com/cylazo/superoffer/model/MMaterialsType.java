/*
 * A list of application material types, each with ids, a name, a file path and a required marker.
 */
package com.cylazo.superoffer.model;

import java.util.List;

public class MMaterialsType extends M {

    public List<DataBean> data;

    public static class DataBean {
        public String id;
        public String name;
        public String path;
        public String materials_type;
        public String materials_id;
        public String is_must;//必填 0：否 1：是
        public boolean isChecked;
    }
}

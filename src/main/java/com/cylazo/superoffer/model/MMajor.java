/*
 * A list of majors with degree, duration, teaching language, tuition and college id, mostly stored
 * as strings.
 */
package com.cylazo.superoffer.model;

import java.util.List;

public class MMajor extends M {

    public List<DataBean> data;

    public static class DataBean {

        public String specialty_name;
        public String specialty_id;
        public String degree;
        public String degree_name;
        public int type;
        public String duration;
        public String project_type_name;
        public String project_type;
        public String teach_lang;
        public String college_id;
        public String tuition;
        public String is_intents;
        /**
         * A selection flag that defaults to false on every newly created entry.
         */
        public boolean isChecked;
    }
}

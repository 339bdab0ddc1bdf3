/*
 * Holds one major's full detail: the core fields of MMajor.DataBean plus descriptive text and a
 * list of related majors.
 */
package com.cylazo.superoffer.model;

import java.util.List;

public class MMajorInfo extends M {

    public DataBean data;

    public static class DataBean {

        public String specialty_name;
        /**
         * specialty_id is an int here but a String in MMajor.DataBean, so comparing ids across the
         * two needs a conversion.
         */
        public int specialty_id;
        public String degree_name;
        public String degree;
        public int type;
        public String project_type_name;
        public String project_type;
        public String teach_lang;
        public String academic_type;
        public String college_id;
        public String duration;
        public String tuition;
        public String is_intents;
        public String fzfx;
        public String specialty_picture;
        public String zgkc;
        public List<?> skms;
        public List<MMajor.DataBean> relate;
    }
}

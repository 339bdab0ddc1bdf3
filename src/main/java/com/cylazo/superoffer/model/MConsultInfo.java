/*
 * Holds one consultant's profile as a single DataBean of string fields plus a list of experience
 * entries.
 */
package com.cylazo.superoffer.model;

import java.util.List;

public class MConsultInfo extends M {

    public DataBean data;

    public static class DataBean {

        public String uid;
        public String consultant_id;
        public String hx_id;
        public String name;
        public String avatar;
        public String headline;
        public String intro;
        public String mobile_phone;
        public String email;
        public String phone;
        public String location;
        public String remarks;
        public String working;
        public String chat_id;
        public List<ExperienceBean> experience;

        /**
         * Each experience entry is a key and value pair, both strings, so the list reads as
         * ordered label-value rows.
         */
        public static class ExperienceBean {

            public String experience_key;
            public String experience_value;
        }
    }
}

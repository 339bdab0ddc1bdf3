/*
 * A list of education history entries, each with school, degree, dates and professional field.
 */
package com.cylazo.superoffer.model;

import android.text.TextUtils;

import java.util.List;

public class MExperience extends M {

    public List<DataBean> data;

    public static class DataBean {

        public String id;
        public String uid;
        public String school;
        public String degree;
        public String starttime;
        public String endtime;
        public String professional;

        /**
         * True only when all five of these fields are null or empty. id and uid are not checked.
         */
        public boolean isEmpty(){
            return TextUtils.isEmpty(school)
                    && TextUtils.isEmpty(professional)
                    && TextUtils.isEmpty(starttime)
                    && TextUtils.isEmpty(endtime)
                    && TextUtils.isEmpty(degree);
        }
    }
}

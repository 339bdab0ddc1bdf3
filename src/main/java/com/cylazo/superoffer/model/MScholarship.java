/*
 * A list of scholarships, each with its terms as strings and a nested process object.
 */
package com.cylazo.superoffer.model;

import java.io.Serializable;
import java.util.List;

public class MScholarship extends M {

    public List<DataBean> data;

    public static class DataBean implements Serializable {

        public String id;
        public String college_id;
        public String category;
        public String title;
        public String type;
        public String degree;
        public String application_time;
        public String duration;
        public String project_type;
        public String content;
        public String requested;
        public String address;
        public String account;
        public String material;
        public ProcessBean process;

        /**
         * Wraps the steps in their own object, so the JSON holds them under process.process. It is
         * Serializable so the whole DataBean stays serializable.
         */
        public static class ProcessBean implements Serializable{
            public List<String> process;
        }
    }
}

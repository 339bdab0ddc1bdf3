/*
 * A list of letters, each carrying sender, content, status and the names of a related college and
 * consultant.
 */
package com.cylazo.superoffer.model;

import java.util.List;

public class MLetter extends M {

    public List<DataBean> data;

    public static class DataBean {

        public String id;
        public String uid;
        public String type;
        public String sender;
        public String title;
        public String content;
        public String language;
        public String status;
        public String action;
        public String date;
        public ParameterBean parameter;
        public String college_name;
        public String consultant_name;
        public String consultant_avatar;

        /**
         * Parameters attached to a letter, linking it to an application and a college by id.
         */
        public static class ParameterBean {

            public String application_id;
            public String college_id;
        }
    }
}

/*
 * Holds a user's intended colleges, split into academic and unacademic lists of the same
 * AcademicBean shape. Each college lists its chosen specialties.
 */
package com.cylazo.superoffer.model;

import java.util.List;

public class MMyIntent extends M {

    public DataBean data;

    public static class DataBean {
        public List<AcademicBean> unacademic;
        public List<AcademicBean> academic;

        public static class AcademicBean {

            public String intent_id;
            public String college_id;
            public String name;
            public String location;
            public String uid;
            public String badge;
            public List<SpecialtyListBean> specialty_list;
            /**
             * These are two independent booleans, both false by default, so an entry can be marked
             * for adding and for deleting at the same time.
             */
            public boolean isAddChecked;
            public boolean isDelChecked;

            public static class SpecialtyListBean {

                public String specialty_id;
                public String specialty_name;
                public String degree;
                public String degree_name;
                public String type;
                public String duration;
                public String teach_lang;
                /**
                 * Per-specialty selection flag, separate from the college-level flags.
                 */
                public boolean isChecked;
            }
        }
    }
}

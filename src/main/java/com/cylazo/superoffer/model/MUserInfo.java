/*
 * Holds a user's full profile. DataBean inherits all personal fields and accessors from UserTable
 * and adds lists of education entries and addresses.
 */
package com.cylazo.superoffer.model;

import java.util.List;

public class MUserInfo extends M {

    public DataBean data;

    /**
     * Because DataBean extends UserTable, it is Serializable too, and hsk_score starts as an empty
     * string rather than null.
     */
    public static class DataBean extends UserTable {

        public List<ExperienceBean> experience;
        public List<AddressBean> address;

        public static class ExperienceBean {

            public String id;
            public String uid;
            public String school;
            public String degree;
            public String starttime;
            public String endtime;
            public String professional;
        }

        public static class AddressBean {

            public String id;
            public String uid;
            public String address;
            public String telephone;
            public String zipcode;
            public String type;
        }

    }
}

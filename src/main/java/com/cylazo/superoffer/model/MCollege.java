/*
 * M response listing colleges, with iskey kept as a string. Each college embeds its specialties as
 * MMajor.DataBean entries.
 */
package com.cylazo.superoffer.model;

import java.util.List;

public class MCollege extends M {

    public List<DataBean> data;
    public static class DataBean {

        public String id;
        public String college_id;
        public String name;
        public String enname;
        public String badge;
        public String location;
        public String english;
        public String iskey;
        public List<MMajor.DataBean> specialties;

    }




}

/*
 * M response listing entries with ids, a uid, an int updatetime and an embedded MCollege.DataBean.
 */
package com.cylazo.superoffer.model;

import java.util.List;

public class MCollegeCollect extends M {

    public List<DataBean> data;
    public static class DataBean {

        public String id;
        public String college_id;
        public String uid;
        public int updatetime;
        public MCollege.DataBean college;

    }

}

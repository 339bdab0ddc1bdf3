/*
 * M response whose data groups seven option lists of id and name entries. Its nested Bean is a
 * separate type from model.Bean.
 */
package com.cylazo.superoffer.model;

import java.util.List;

public class MClassify extends M {

    public DataBean data;
    public static class DataBean {
        public List<Bean> englishlevel;
        public List<Bean> chineselevel;
        public List<Bean> xueli;
        public List<Bean> degreenow;
        public List<Bean> religion;
        public List<Bean> marriage;
        public List<Bean> feixueli;

        public static class Bean {

            public String id;
            public String name;



        }
    }
}

/*
 * M response nested three levels deep. Top groups carry an f_name and FListBean entries. Each
 * entry's list_sub sections hold pictures with an int id, name, summary and path.
 */
package com.cylazo.superoffer.model;

import java.util.List;

public class MCityPhoto extends M {

    public List<DataBean> data;
    public static class DataBean {

        public String f_name;
        public List<FListBean> f_list;

        public static class FListBean {

            public String f_name;
            public int index;
            /**
             * isEnd starts false and index starts at 0 unless the payload or a caller sets them.
             */
            public boolean isEnd = false;
            public String name_sub;

            public List<ListSubBean> list_sub;

            public static class ListSubBean {

                public String name_sub_sub;
                public String summary_sub_sub;
                public List<ListSubSubBean> list_sub_sub;

                public static class ListSubSubBean {

                    public int picture_id;
                    public String name;
                    public String summary;
                    public String path;
                }
            }
        }
    }

}

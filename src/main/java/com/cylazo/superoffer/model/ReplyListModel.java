/*
 * A list of replies, each with content, a comment count, picture, creation time and a nested user
 * record.
 */
package com.cylazo.superoffer.model;

import java.util.List;

public class ReplyListModel extends M {

    public List<DataBean> data;

    public static class DataBean {

        public String cid;
        public String content;
        public String reply_user;
        public String comment_count;
        public String picture;
        public String created;
        /**
         * Nested user fields, which stay null when absent from the JSON.
         */
        public UserBean user;

        public static class UserBean {

            public String uid;
            public String username;
            public String avatar;
        }
    }
}

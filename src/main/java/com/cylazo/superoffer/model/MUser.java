/*
 * Holds one user's account data: identity fields, an access token and a nested IMInfo record.
 */
package com.cylazo.superoffer.model;

public class MUser extends M {

    public DataBean data;

    public static class DataBean {

        public String uid;
        public String username;
        public String email;
        public String mobile;
        public String realname;
        public String avatar;
        public String is_enroll;
        public String access_token;
        public String intl;
        /**
         * imInfo is a separate nested object, so it stays null when the JSON has no imInfo key.
         */
        public IMInfo imInfo;

        public static class IMInfo {

            public String uid;
            public String nickname;
            public String username;
            public String birthday;
            public String password;
            public String is_md5;
            public String gender;
            public String created_at;
            public String updated_at;
        }
    }
}

/*
 * M response describing one city: ids, name, slogan, consumption and humidity strings, hottest and
 * coldest month readings, tags, picture strings, and albums of named pictures.
 */
package com.cylazo.superoffer.model;

import java.util.List;

public class MCityInfo extends M {

    public DataBean data;
    public static class DataBean {

        public String city_id;
        public String areas_id;
        public String name;
        public String slogan;

        /**
         * traffic is typed Object, so this class fixes no shape for it; callers must check its
         * runtime type before use.
         */
        public Object traffic;
        public String consumption;
        public HottestBean hottest;
        public ColdestBean coldest;
        public String humidity;
        public List<String> tags;
        public List<AlbumsBean> albums;
        public List<String> picture;

        /**
         * HottestBean and ColdestBean have identical fields but are distinct types and cannot be
         * swapped.
         */
        public static class HottestBean {

            public String month;
            public String temperature;
        }

        public static class ColdestBean {

            public String month;
            public String temperature;
        }

        public static class AlbumsBean {

            public String name;
            /**
             * cover is also Object, unlike the typed pictures list beside it.
             */
            public Object cover;
            public List<PicturesBean> pictures;

            public static class PicturesBean {

                public String name;
                public String intro;
                public String url;
            }
        }
    }

}

/*
 * Holds one college's detail as a tree of public fields filled from JSON. The single DataBean
 * under data carries nested lists of features, tags, album images and consultants. Most scalar
 * values, including ranks and counts, are kept as strings, so callers must parse them before doing
 * arithmetic or numeric comparison.
 */
package com.cylazo.superoffer.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class MCollegeInfo extends M {

    public DataBean data;

    public static class DataBean {

        public String id;
        public String name;
        public String rank_qs;
        public String rank_times;
        public String shorthand;
        public String international;
        public String english;
        public String students;
        public String city;
        public String province;
        public String badge;
        public String proxy_cert;
        public String scholarship;
        public String iskey;
        public String isproxy;
        public String website;
        public String office_website;
        public String media;
        public String longest;
        public String shortest;
        public String screenshot;
        public String bachelor;
        public String professionalsTotal;
        /**
         * These lists stay null unless the parser sets them, so check for null before iterating.
         */
        public List<FeaturesBean> features;
        public List<TagsBean> advantageProfessionals;
        public List<TagsBean> tags;
        public AlbumsPicturesBean albumsPictures;
        public List<Consultant> consultants;
        public int applyMode;
        /**
         * This is a boxed Boolean, so it can be null as well as true or false. Unboxing it
         * straight into a boolean throws NullPointerException when it is unset.
         */
        public Boolean isFavorite;//收藏状态  true-已收藏 false-未收藏

        public static class FeaturesBean implements Serializable {

            public String icon;
            public String name;
            public String type;
            public String fid;
        }

        public static class TagsBean {

            public String name;
            public String id;
        }

        public static class AlbumsPicturesBean {

            public String sum;
            public List<ImagesBean> images;
        }

        public static class ImagesBean {

            /**
             * The JSONField name maps the JSON key id onto idX. Renaming the Java field leaves the
             * mapping intact, but changing the annotation changes which key is read.
             */
            @JSONField(name = "id")
            public int idX;
            public String url;
            public int albums_id;
        }

        public static class Consultant {

            public String id;
            public String uid;
            public String name;
            public String introduction;
            public ImInfoBean imInfo;

        }
    }
}

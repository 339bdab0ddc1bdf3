/*
 * M response listing albums by college id, album id and name; entries are Serializable.
 */
package com.cylazo.superoffer.model;

import java.io.Serializable;
import java.util.List;

public class MAlbums extends M {

    public List<DataBean> data;
    public static class DataBean implements Serializable{

        public String college_id;
        public String album_id;
        public String album_name;

    }

}

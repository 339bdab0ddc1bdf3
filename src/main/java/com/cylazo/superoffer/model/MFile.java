/*
 * A list of file entries with id, owner uid, path and name. Each entry is Serializable.
 */
package com.cylazo.superoffer.model;

import java.io.Serializable;
import java.util.List;

public class MFile extends M {

    public List<DataBean> data;

    public static class DataBean implements Serializable {

        public String id;
        public String uid;
        public String path;
        public String name;
        public boolean isEdit;
    }

}

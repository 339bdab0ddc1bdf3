/*
 * A list of album images, each with numeric ids plus name, path, thumbnail and summary strings.
 */
package com.cylazo.superoffer.model;

import java.util.List;

public class MImage extends M {

    public List<DataBean> data;

    public static class DataBean {
        public int id;
        public int albums_id;
        public String name;
        public String path;
        public String thumb;
        public String summary;
    }
}

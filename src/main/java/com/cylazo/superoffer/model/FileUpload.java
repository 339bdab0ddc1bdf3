/*
 * M response whose data holds three strings: url, thumb and path.
 */
package com.cylazo.superoffer.model;

public class FileUpload extends M {

    public DataBean data;

    public static class DataBean {
        public String url;
        public String thumb;
        public String path;
    }
}

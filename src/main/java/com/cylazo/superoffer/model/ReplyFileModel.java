/*
 * Holds one file path in a nested DataBean under data.
 */
package com.cylazo.superoffer.model;

public class ReplyFileModel extends M{

    public DataBean data;

    public static class DataBean {

        public String path;
    }
}

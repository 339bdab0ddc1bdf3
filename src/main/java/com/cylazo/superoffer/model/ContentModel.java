/*
 * Holds an int type code with content text and a url, all public and set by the constructor.
 */
package com.cylazo.superoffer.model;

public class ContentModel {
    public int type;
    public String content;
    public String url;

    public ContentModel(int type, String content, String url) {
        this.type = type;
        this.content = content;
        this.url = url;
    }
}

/*
 * Wraps a single uploaded file entry, reusing the DataBean shape from MFile.
 */
package com.cylazo.superoffer.model;

public class MUploadFile extends M {

    public MFile.DataBean data;
}

/*
 * Wraps a single reply, reusing the DataBean shape from ReplyListModel.
 */
package com.cylazo.superoffer.model;

public class ReplyModel extends M {

    public ReplyListModel.DataBean data;
}

/*
 * M response that reuses NewsListModel.DataBean as its data type.
 */
package com.cylazo.superoffer.model;

public class ForumDetailModel extends M {
    public NewsListModel.DataBean data;
}

/*
 * Wraps a single letter, reusing the DataBean shape from MLetter for data.
 */
package com.cylazo.superoffer.model;

public class MLetterDetail extends M {

    public MLetter.DataBean data;
}

/*
 * M response whose data is a list of Apply records.
 */
package com.cylazo.superoffer.model;

import java.util.ArrayList;

public class ApplyList extends M {
    public ArrayList<Apply> data;
}

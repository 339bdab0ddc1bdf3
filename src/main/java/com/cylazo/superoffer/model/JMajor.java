/*
 * Major entry: college and specialty ids, academic type, name, an int order, and a degree string
 * that defaults to empty.
 */
package com.cylazo.superoffer.model;

import android.text.TextUtils;

public class JMajor {
    public String college_id;
    public String degree = "";
    public String specialty_id;
    public String academic_type;
    public String name;
    public int order;

    public JMajor() {
    }

    /**
     * degree stays "" when the argument is null or empty, so neither constructor leaves degree
     * null; e.g. passing null keeps "" rather than storing null.
     */
    public JMajor(int order, String name, String college_id, String specialty_id, String academic_type, String degree) {
        this.college_id = college_id;
        this.specialty_id = specialty_id;
        this.academic_type = academic_type;
        this.name = name;
        this.order = order;

        if (!TextUtils.isEmpty(degree)) {
            this.degree = degree;
        }
    }
}

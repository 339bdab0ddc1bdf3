/*
 * Plain value object: four public strings (avatar, college id, college name, name), all set by its
 * one constructor.
 */
package com.cylazo.superoffer.model;

public class AddMsgModel {
    public String avatar;
    public String college_id;
    public String college_name;
    public String name;

    public AddMsgModel(String avatar, String college_id, String college_name, String name) {
        this.avatar = avatar;
        this.college_id = college_id;
        this.college_name = college_name;
        this.name = name;
    }
}

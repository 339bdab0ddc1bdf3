package com.cylazo.superoffer.model;

import java.io.Serializable;

/**
 * Serializable profile of public fields. Every field is a String, including status, gender and
 * is_md5, so numeric or flag values are stored as text.
 */
public class ImInfoBean implements Serializable {

    public String uid;
    public String username;
    public String password;
    public String status;
    public String avatar;
    public String created_at;
    public String updated_at;


    public String is_md5;
    public String media_id;
    public String nickname;
    public String gender;
    public String birthday;
    public String address;
    public String region;
    public String extras;

    public String signature;


}

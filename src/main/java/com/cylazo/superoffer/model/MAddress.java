/*
 * M response listing addresses: int id, uid and type, plus address, telephone and zipcode strings.
 */
package com.cylazo.superoffer.model;

import java.util.List;

public class MAddress extends M {

    public List<DataBean> data;
    public static class DataBean {

        public int id;
        public int uid;
        public int type;
        public String address;
        public String telephone;
        public String zipcode;

    }

}

/*
 * Groups countries under keys, each key carrying a list of CountrysBean rows. CountrysBean also
 * serves as an xUtils database table mapping, so the same objects can be parsed from JSON and
 * stored locally.
 */
package com.cylazo.superoffer.model;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

public class MCountry extends M {

    public List<DataBean> data;

    public static class DataBean {

        public String key;
        public List<CountrysBean> countrys;

        /**
         * Maps to the CountrysBean table. id is the primary key column, so it must be unique per
         * stored row.
         */
        @Table(name = "CountrysBean")
        public static class CountrysBean {

            @Column(name = "id", isId = true)
            public String id;
            @Column(name = "name")
            public String name;
            @Column(name = "mobile_prefix")
            public String mobile_prefix;

            /**
             * The no-argument constructor lets instances be created reflectively before their
             * fields are set.
             */
            public CountrysBean(){}

            public CountrysBean(String id, String name, String mobile_prefix) {
                this.id = id;
                this.name = name;
                this.mobile_prefix = mobile_prefix;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getMobile_prefix() {
                return mobile_prefix;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setMobile_prefix(String mobile_prefix) {
                this.mobile_prefix = mobile_prefix;
            }
        }
    }
}

package com.cylazo.superoffer.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One cached text value per type code (see Type): the guest's profile draft, the classify lists.
 * The type is the key, so each type has at most one row.
 */
@Table(name = "SimpleModel")
public class SimpleModel {

    /**
     * The type code is the primary key.
     */
    @Column(name = "type", isId = true)
    private int type;
    @Column(name = "value")
    private String value;

    /**
     * The database needs a no-argument constructor to build the rows it reads.
     */
    public SimpleModel() {
    }

    public SimpleModel(int type, String value) {
        this.type = type;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

/*
 * Holds the columns shared by every stored task row, which the ORM maps through the field
 * annotations.
 */
package com.milavan.android.zfb.task.model;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

/**
 * Common columns of a queued task row: auto id, task type and processing status (see ITaskDao).
 */
public class BaseTaskModel implements Serializable {

    /**
     * The ORM assigns this id on insert. There is no setter, so a new model reads 0 until the ORM
     * has filled it in.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private long id;

    private int type;

    private int status;

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

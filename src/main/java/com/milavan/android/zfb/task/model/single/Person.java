/*
 * Adds an auto-increment id and a required name to BaseModel's bm column; toString appends
 * BaseModel's text after its own.
 */
package com.milavan.android.zfb.task.model.single;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Conflict;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.enums.AssignType;
import com.litesuits.orm.db.enums.Strategy;

public class Person extends BaseModel {
    private static final long serialVersionUID = 3390965648103688426L;
    @Column("_id")
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    protected long id;
    /**
     * Null names are refused, and a conflict on this column makes the write fail instead of
     * replacing the row.
     */
    @NotNull
    @Conflict(Strategy.FAIL)
    public String name;

    @Override
    public String toString() {
        return "Person{" +
                "id=" + id +
                ", name='" + name + '\'' +
                "} " + super.toString();
    }

}

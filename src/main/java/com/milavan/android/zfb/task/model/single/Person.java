package com.milavan.android.zfb.task.model.single;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Conflict;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.enums.AssignType;
import com.litesuits.orm.db.enums.Strategy;
import com.pnf.dex2jar0;

public class Person extends BaseModel {
    private static final long serialVersionUID = 3390965648103688426L;
    @Column("_id")
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    protected long id;
    /**
     * name must be non-null, and a constraint conflict on it fails the insert.
     */
    @NotNull
    @Conflict(Strategy.FAIL)
    public String name;

    /**
     * The BaseModel form is appended after the Person fields.
     */
    @Override
    public String toString() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        return "Person{" +
                "id=" + id +
                ", name='" + name + '\'' +
                "} " + super.toString();
    }

}

/*
 * Serializable base row whose bm column starts with a fixed text and must not be null; toString
 * prints only bm.
 */
package com.milavan.android.zfb.task.model.single;

import com.litesuits.orm.db.annotation.Check;
import com.litesuits.orm.db.annotation.Ignore;

import java.io.Serializable;

public class BaseModel implements Serializable {
    private static final long serialVersionUID = 923873468857059417L;
    @Check("bm NOT NULL")
    public String bm = "全都有";
    @Ignore
    private String ignore = " 这个属性不会出现在数据库里的。因为被标记了ignore";

    @Override
    public String toString() {
        return "BaseModel{" +
                "bm='" + bm + '\'' +
                '}';
    }
}

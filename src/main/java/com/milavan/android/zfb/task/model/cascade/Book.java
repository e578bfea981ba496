/*
 * Declares the book table with an auto-increment primary key and a name column. The class has no
 * accessors, so its fields are reached only through the ORM.
 */
package com.milavan.android.zfb.task.model.cascade;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * Book row of the LiteOrm cascade sample; User holds a one-to-many list of them.
 */
@Table("book")
public class Book {

    /**
     * The column name _id replaces the field name id in the table.
     */
    @Column("_id")
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private long id;

    private String name;
}

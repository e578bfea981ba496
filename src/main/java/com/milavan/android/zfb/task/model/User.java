/*
 * Maps the LiteOrm table "user": the annotations set column names, constraints and defaults, leave
 * one field out, and link each user to many Book rows.
 */
package com.milavan.android.zfb.task.model;

import com.milavan.android.zfb.task.model.cascade.Book;
import com.litesuits.orm.db.annotation.Check;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.Mapping;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.UniqueCombine;
import com.litesuits.orm.db.enums.AssignType;
import com.litesuits.orm.db.enums.Relation;

import java.util.ArrayList;

/**
 * Uses POJO (Plain Ordinary Java Object) style.
 */
@Table("user")
public class User {

    @Column("_id")
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int id;

    /**
     * Stored in column _index; the check makes the database reject an index of 0 or below.
     */
    @Check("index > 0 ")
    @Column("_index")
    @NotNull
    private int index;

    @NotNull
    private String name;

    @Default("true")
    private Boolean isLogin;

    /**
     * who and mark share combine group 1, so two rows may share who only if mark differs.
     */
    @UniqueCombine(value = 1)
    private String who;
    @UniqueCombine(value = 1)
    private int mark;
    /**
     * Not stored in the table.
     */
    @Ignore
    private String password;
    @Mapping(value = Relation.OneToMany)
    public ArrayList<Book> bookList;

}

/*
 * Manages one SQLite database holding a single table of rows, each with an auto-increment id and a
 * text title, and offers query, insert, delete and update on it. Each method opens the database
 * through getReadableDatabase or getWritableDatabase on every call. onCreate builds the table, and
 * onUpgrade drops it and rebuilds it, so a version bump discards every stored row.
 */
package com.milavan.android.zfb.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME="zfb_db";
    private static final int DATABASE_VERSION=1;
    private static final String TABLE_NAME="task_table";
    /**
     * Public so that callers can read the columns from the Cursor returned by select.
     */
    public static final String FIELD_ID="_id";
    public static final String FIELD_TITLE="sec_Title";
    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because of AUTOINCREMENT, SQLite does not reuse the id of a deleted row for a new one.
        String sql="Create table "+TABLE_NAME+"("+FIELD_ID+" integer primary key autoincrement,"
                +FIELD_TITLE+" text );";
        db.execSQL(sql);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any schema upgrade throws away all existing rows before recreating the empty table.
        String sql=" DROP TABLE IF EXISTS "+TABLE_NAME;
        db.execSQL(sql);
        onCreate(db);

    }
    public Cursor select(){
        SQLiteDatabase db=this.getReadableDatabase();
        // Returns every row ordered newest id first; the caller owns the Cursor and has to close
        // it.
        Cursor cursor=db.query(TABLE_NAME, null, null, null, null, null," "+FIELD_ID+" desc");  //通过db.query来执行插叙 并放回一个cursor
        return cursor;

    }


    public long insert(String Title){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues cv=new ContentValues();
        cv.put(FIELD_TITLE, Title);
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert failed.
        long row= db.insert(TABLE_NAME, null, cv);
        return row;

    }

    public void delete(int id){
        SQLiteDatabase db=this.getWritableDatabase();
        String where=FIELD_ID+"=?";
        // The id is bound as a string selection argument; if no row has that id, nothing is
        // deleted and no error is raised.
        String[] whereValue={Integer.toString(id)};
        db.delete(TABLE_NAME, where, whereValue);
    }

    public void update(int id, String Title){

        SQLiteDatabase db=this.getWritableDatabase();
        String where=FIELD_ID+"=?";
        String[] whereValue={Integer.toString(id)};
        ContentValues cv=new ContentValues();
        cv.put(FIELD_TITLE, Title);
        // Only the title changes; an unknown id updates zero rows silently.
        db.update(TABLE_NAME, cv, where, whereValue);
    }

}

/*
 * Keeps favorite song ids in a local SQLite table with one text column. Each method opens the
 * database, runs a single query, insert or delete, and closes it again.
 */
package com.cytevia.musicmp3player;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseHelper {

    private SQLiteOpenHelper _openHelper;

    DatabaseHelper(Context context) {
        _openHelper = new SimpleSQLiteOpenHelper(context);
    }

    class SimpleSQLiteOpenHelper extends SQLiteOpenHelper {

        SimpleSQLiteOpenHelper(Context context) {
            super(context, "musicplayer.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // There is no unique constraint, so adding the same id twice stores two rows, and
            // delete then removes both.
            db.execSQL("create table favorite (_id TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    boolean isFavorite(long id) {
        SQLiteDatabase db = _openHelper.getReadableDatabase();
        if (db == null)
            return false;

        // The id is matched as its decimal text, the same form that addFavorite and delete write
        // and match, so 42 is looked up as "42".
        Cursor c = db.rawQuery("select * from favorite where _id = ?", new String[] {String.valueOf(id)});
        if (c.getCount() > 0) {
            c.close();
            db.close();
            return true;
        }
        c.close();
        db.close();

        return false;
    }

    long addFavorite(int id) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null)
            return 0;

        ContentValues values = new ContentValues();
        values.put("_id", String.valueOf(id));

        // Returns the new row id, or -1 if the insert fails; 0 is returned above when no database
        // is available.
        long rowId = db.insert("favorite", null, values);
        db.close();
        return rowId;
    }

    void delete(int id) {
        SQLiteDatabase db = _openHelper.getWritableDatabase();
        if (db == null)
            return;

        db.delete("favorite", "_id = ?", new String[] {String.valueOf(id)});
        db.close();
    }
}

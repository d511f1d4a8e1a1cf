/*
 * Keeps the shelf's books and the reader's notes in one SQLite file through a single shared
 * helper. getInstance hands out the helper. onCreate makes the booklist table when the file is
 * first created, and onOpen makes the note table on every open. Book rows are written by
 * insertBook and read back in reading order by queryShelfBooks. Note rows are found by their start
 * and end positions and rewritten through updateNote, which takes its column values from
 * noteValues.
 */
package com.torbedor.iReader.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's database: the books on the shelf.
 */
public class DBAdapter extends SQLiteOpenHelper {
    private static DBAdapter sInstance;
    private static Context sContext;

    private DBAdapter(Context context) {
        super(context, "ireader.db", null, 1);
    }

    public static synchronized DBAdapter getInstance() {
        Context context = APP.getAppContext();
        // A new helper is made whenever the app context differs from the one the current helper
        // was built with, so the helper stays tied to the current context.
        if (sInstance == null || sContext != context) {
            sInstance = new DBAdapter(context);
            sContext = context;
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE booklist (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, path TEXT UNIQUE,"
                + " type INTEGER, readtime INTEGER, bookid INTEGER, downtotalsize INTEGER, readposition TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The notes table: each book's highlights (kind 1) and ideas at a position (kind 2). */
    @Override
    public void onOpen(SQLiteDatabase db) {
        // Runs on every open, not only at creation, so the note table exists in any database file;
        // IF NOT EXISTS makes each repeat a no-op, and the UNIQUE unique_id refuses a second note
        // with the same id.
        db.execSQL("CREATE TABLE IF NOT EXISTS note (id INTEGER PRIMARY KEY AUTOINCREMENT, bookid TEXT, kind INTEGER,"
                + " unique_id TEXT UNIQUE, positionS TEXT, positionE TEXT, summary TEXT, remark TEXT, style INTEGER,"
                + " notetype INTEGER, synced INTEGER)");
    }

    /** The row id of the note between the two positions, -1 when there is none. */
    public long queryNoteIdByUnique(String positionS, String positionE) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id FROM note WHERE positionS = ? AND positionE = ?",
                new String[]{positionS, positionE});
        try {
            // When several notes share both positions, only the first matching row counts.
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }

    /** Writes the highlight's remark, edit time and note type to its row (found by its positions). */
    public void updateHighLightByPostion(BookHighLight highlight, boolean synced) {
        // A highlight with no idea record is saved with note type 0; the where clause's two
        // placeholders take positionS and then positionE, in that order.
        updateNote(highlight, highlight.mIdea == null ? 0 : highlight.mIdea.noteType, synced,
                "positionS = ? AND positionE = ?", highlight.positionS, highlight.positionE);
    }

    public void updateNote(LocalIdeaBean idea, int noteType, boolean synced, String where, String... args) {
        // The ? marks in where are filled from args in order, and SQLite's update changes every
        // row the clause matches.
        getWritableDatabase().update("note", noteValues(idea, noteType, synced), where, args);
    }

    /** A note's remark, style, note type and whether the cloud has it as it is. */
    public static ContentValues noteValues(LocalIdeaBean idea, int noteType, boolean synced) {
        ContentValues values = new ContentValues();
        values.put("remark", idea.remark);
        values.put("style", idea.style);
        values.put("notetype", noteType);
        // Stored as 1 or 0, since SQLite has no boolean column.
        values.put("synced", synced ? 1 : 0);
        return values;
    }

    /** Puts the book on the shelf (once per file path); returns its row id, -1 if it is there already. */
    public long insertBook(BookItem item) {
        ContentValues values = new ContentValues();
        values.put("name", item.mName);
        values.put("path", item.mFile);
        values.put("type", item.mType);
        // The read time is set to now, so a newly added book sorts first on the shelf.
        values.put("readtime", System.currentTimeMillis());
        values.put("bookid", item.mBookID);
        values.put("downtotalsize", item.mDownTotalSize);
        values.put("readposition", item.mReadPosition);
        // CONFLICT_IGNORE on the UNIQUE path makes a second insert of the same file do nothing and
        // return -1, which is also left in item.mID.
        item.mID = getWritableDatabase().insertWithOnConflict("booklist", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        return item.mID;
    }

    /** The shelf's books, the one read last first. */
    public List<BookItem> queryShelfBooks() {
        List<BookItem> list = new ArrayList<>();
        // Books with the same read time come newest row first, by descending id.
        Cursor cursor = getReadableDatabase().query("booklist", null, null, null, null, null, "readtime DESC, id DESC");
        try {
            while (cursor.moveToNext()) {
                BookItem item = new BookItem();
                item.mID = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                item.mName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                item.mFile = cursor.getString(cursor.getColumnIndexOrThrow("path"));
                item.mType = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
                item.mBookID = cursor.getInt(cursor.getColumnIndexOrThrow("bookid"));
                item.mDownTotalSize = cursor.getInt(cursor.getColumnIndexOrThrow("downtotalsize"));
                item.mReadPosition = cursor.getString(cursor.getColumnIndexOrThrow("readposition"));
                list.add(item);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}

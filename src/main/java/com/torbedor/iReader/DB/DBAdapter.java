package com.torbedor.iReader.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.app.APP;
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

    /** Puts the book on the shelf (once per file path); returns its row id, -1 if it is there already. */
    public long insertBook(BookItem item) {
        ContentValues values = new ContentValues();
        values.put("name", item.mName);
        values.put("path", item.mFile);
        values.put("type", item.mType);
        values.put("readtime", System.currentTimeMillis());
        values.put("bookid", item.mBookID);
        values.put("downtotalsize", item.mDownTotalSize);
        values.put("readposition", item.mReadPosition);
        item.mID = getWritableDatabase().insertWithOnConflict("booklist", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        return item.mID;
    }

    /** The shelf's books, the one read last first. */
    public List<BookItem> queryShelfBooks() {
        List<BookItem> list = new ArrayList<>();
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

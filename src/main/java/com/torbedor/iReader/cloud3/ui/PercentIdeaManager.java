package com.torbedor.iReader.cloud3.ui;

import android.database.sqlite.SQLiteDatabase;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.idea.bean.PercentIdeaBean;

/**
 * The device's copy of the notes (ideas at a position, and highlights beside them) in the notes
 * table of DBAdapter.
 */
public class PercentIdeaManager {
    private static final PercentIdeaManager sInstance = new PercentIdeaManager();

    public static PercentIdeaManager getInstance() {
        return sInstance;
    }

    /** An edited idea, to be synced. */
    public void update(PercentIdeaBean idea) {
        DBAdapter.getInstance().updateNote(idea, idea.noteType, false, "unique_id = ?", idea.unique);
    }

    /** Keeps the note as the cloud has it (kind 1 highlight, 2 idea): a new row, or its row brought up to date. */
    public void save(String bookId, int kind, LocalIdeaBean idea, int noteType) {
        android.content.ContentValues values = DBAdapter.noteValues(idea, noteType, true);
        values.put("bookid", bookId);
        values.put("kind", kind);
        values.put("unique_id", idea.unique);
        values.put("positionS", idea.positionS);
        values.put("positionE", idea.positionE);
        values.put("summary", idea.summary);
        SQLiteDatabase db = DBAdapter.getInstance().getWritableDatabase();
        if (db.insertWithOnConflict("note", null, values, SQLiteDatabase.CONFLICT_IGNORE) == -1) {
            db.update("note", values, "unique_id = ?", new String[]{idea.unique});
        }
    }

    public void delete(String unique) {
        DBAdapter.getInstance().getWritableDatabase().delete("note", "unique_id = ?", new String[]{unique});
    }
}

/*
 * A single shared instance posts one note with all its fields. The kind is "1" for a BookHighLight
 * and "2" for anything else. When the server answers with code 0, the note's database row is
 * updated with the same note type and the synced flag set to true.
 */
package com.torbedor.iReader.cloud3.ui;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.account.AccountHelper;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cloud3.vo.CloudNoteBook;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.idea.bean.PercentIdeaBean;

import org.json.JSONObject;

/**
 * Sends an edited note to the cloud; once the cloud has it, its row counts as synced.
 */
public class IdeaSyncManager {
    private static final IdeaSyncManager sInstance = new IdeaSyncManager();

    public static IdeaSyncManager getInstance() {
        return sInstance;
    }

    public void syncIdea(CloudNoteBook book, final LocalIdeaBean idea, String deviceName) {
        // Only highlights carry an Idea record; it supplies both the note type and notesId.
        BookHighLight.Idea record = idea instanceof BookHighLight ? ((BookHighLight) idea).mIdea : null;
        // For example, a PercentIdeaBean uses its own noteType, a highlight uses its record's
        // noteType, and any other note uses 0.
        final int type = idea instanceof PercentIdeaBean ? ((PercentIdeaBean) idea).noteType : record == null ? 0 : record.noteType;
        AccountHelper.post(URL.appendURLParam(URL.URL_NOTE_SYNC), new AccountHelper.Callback() {
            @Override
            public void onResult(int code, JSONObject body, String msg) {
                // The row is chosen by unique_id. A failed post leaves the row unchanged.
                if (code == 0) DBAdapter.getInstance().updateNote(idea, type, true, "unique_id = ?", idea.unique);
            }
        }, "bid", book.mUnique, "kind", idea instanceof BookHighLight ? "1" : "2", "unique", idea.unique, "positionS", idea.positionS,
                "positionE", idea.positionE, "summary", idea.summary, "remark", idea.remark, "style", String.valueOf(idea.style),
                "noteType", String.valueOf(type), "notesId", record == null ? "" : String.valueOf(record.notesId), "device", deviceName);
    }
}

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
        boolean highlight = idea instanceof BookHighLight;
        int noteType = highlight ? (((BookHighLight) idea).mIdea == null ? 0 : ((BookHighLight) idea).mIdea.noteType)
                : ((PercentIdeaBean) idea).noteType;
        final int type = noteType;
        String notesId = highlight && ((BookHighLight) idea).mIdea != null ? String.valueOf(((BookHighLight) idea).mIdea.notesId) : "";
        AccountHelper.post(URL.appendURLParam(URL.URL_NOTE_SYNC), new AccountHelper.Callback() {
            @Override
            public void onResult(int code, JSONObject body, String msg) {
                if (code == 0) DBAdapter.getInstance().updateNote(idea, type, true, "unique_id = ?", idea.unique);
            }
        }, "bid", book.mUnique, "kind", highlight ? "1" : "2", "unique", idea.unique, "positionS", idea.positionS,
                "positionE", idea.positionE, "summary", idea.summary, "remark", idea.remark, "style", String.valueOf(idea.style),
                "noteType", String.valueOf(noteType), "notesId", notesId, "device", deviceName);
    }
}

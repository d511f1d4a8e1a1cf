/*
 * Turns one book's note body from the cloud into two lists. Each entry of "highlights" becomes a
 * BookHighLight and each entry of "percentIdeas" a PercentIdeaBean; both go through the shared
 * read step, then each gets its noteType. Missing keys give empty strings or zero, and a missing
 * array gives an empty list.
 */
package com.torbedor.iReader.cloud3.vo;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.idea.bean.PercentIdeaBean;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A book's notes as the cloud keeps them: {"bookId", "bookName", "highlights": [...],
 * "percentIdeas": [...]}, each note {"unique", "positionS", "positionE", "summary", "remark",
 * "style", "noteType"}.
 */
public class NoteSyncResponse {
    public String bookId;
    public String bookName;
    public ArrayList<BookHighLight> bookHighLights = new ArrayList<>();
    public ArrayList<PercentIdeaBean> percentIdeas = new ArrayList<>();

    public static NoteSyncResponse parse(JSONObject body) {
        NoteSyncResponse rsp = new NoteSyncResponse();
        rsp.bookId = body.optString("bookId");
        rsp.bookName = body.optString("bookName");
        JSONArray list = body.optJSONArray("highlights");
        // The null check in the loop condition lets an absent array yield an empty list rather
        // than a failure.
        for (int i = 0; list != null && i < list.length(); i++) {
            BookHighLight highlight = read(list.optJSONObject(i), new BookHighLight());
            // A highlight keeps its noteType on an attached Idea object, so a fresh one is created
            // for each entry before the type is set; a percent idea keeps the type on itself.
            highlight.mIdea = new BookHighLight.Idea();
            highlight.mIdea.noteType = list.optJSONObject(i).optInt("noteType");
            rsp.bookHighLights.add(highlight);
        }
        list = body.optJSONArray("percentIdeas");
        for (int i = 0; list != null && i < list.length(); i++) {
            PercentIdeaBean idea = read(list.optJSONObject(i), new PercentIdeaBean());
            idea.noteType = list.optJSONObject(i).optInt("noteType");
            rsp.percentIdeas.add(idea);
        }
        return rsp;
    }

    /**
     * Fills the fields both note kinds share and returns the same object, so a caller can create
     * and fill it in one expression. The formatted remark is built by reading the remark text as
     * HTML.
     */
    private static <T extends LocalIdeaBean> T read(JSONObject o, T idea) {
        idea.unique = o.optString("unique");
        idea.positionS = o.optString("positionS");
        idea.positionE = o.optString("positionE");
        idea.summary = o.optString("summary");
        idea.remark = o.optString("remark");
        idea.remarkFormat = ZyEditorHelper.fromHtml(idea.remark);
        idea.style = o.optLong("style");
        return idea;
    }
}

/*
 * Callback that reports an action taken on one note, chosen by the type code.
 */
package com.torbedor.iReader.cloud3.vo;

import com.torbedor.iReader.idea.bean.LocalIdeaBean;

public interface NoteEventListener {
    /** type: 1 delete, 2 edit, 3 share. */
    void onNoteEvent(LocalIdeaBean idea, int type);
}

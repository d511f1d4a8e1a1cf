package com.torbedor.iReader.JNI.runtime;

import com.torbedor.iReader.idea.bean.LocalIdeaBean;

/**
 * A highlight of marked text, and the idea (remark) record that goes with it.
 */
public class BookHighLight extends LocalIdeaBean {
    public Idea mIdea;

    public static class Idea {
        /** 1: public, 2: private. */
        public int noteType;
        /** The note's row in the local notes table. */
        public long notesId;
    }
}

package com.torbedor.iReader.idea.bean;

/**
 * An idea written at a position of the book (as a percentage) rather than on marked text.
 */
public class PercentIdeaBean extends LocalIdeaBean {
    /** 1: public, 2: private. */
    public int noteType;
}

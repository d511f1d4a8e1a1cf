package com.torbedor.iReader.idea.bean;

/**
 * A note made in a book: the marked text (summary) between two positions and the user's remark.
 */
public class LocalIdeaBean {
    public String positionS;
    public String positionE;
    public String unique;
    public String summary;
    /** The remark as stored (HTML); remarkFormat is it as shown. */
    public String remark;
    public CharSequence remarkFormat;
    /** When the note was last edited, in epoch ms. */
    public long style;

    public String getUnique() {
        return unique;
    }
}

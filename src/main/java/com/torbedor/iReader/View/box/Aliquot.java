/*
 * Holds plain public data for one step or option. The constructors set only some fields and leave
 * the other ints at 0 and the name null.
 */
package com.torbedor.iReader.View.box;

/**
 * One cell of an option strip: a label or icon, its background, its id and value.
 */
public class Aliquot {
    public String mName;
    /**
     * 0 means no icon, and Line_SeekBar then shows no drawable.
     */
    public int mSrcId;
    public int mBackgroundId;
    public int mId;
    /**
     * This is the step a Line_SeekBar button adds, so a decreasing step must be negative.
     */
    public int mAliquotValue;
    public int mAliquotColor;
    public int mSrcRightDrawableId;

    public Aliquot(int srcId, int backgroundId, int id) {
        mSrcId = srcId;
        mBackgroundId = backgroundId;
        mId = id;
    }

    public Aliquot(String name, int backgroundId, int id) {
        mName = name;
        mBackgroundId = backgroundId;
        mId = id;
    }

    public Aliquot(String name, int backgroundId, int id, int value) {
        this(name, backgroundId, id);
        mAliquotValue = value;
    }

    public Aliquot(int srcId, String name, int backgroundId, int id) {
        this(name, backgroundId, id);
        mSrcId = srcId;
    }
}

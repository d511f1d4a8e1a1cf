/*
 * Holds a book-store channel's id, name and editable flag and passes it between components through
 * a Parcel. equals and hashCode both use only the id, null included, so lists and sets treat
 * channels with the same id as one, whatever their names.
 */
package com.torbedor.iReader.bookLibrary.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A book-store channel. Two channels are the same when their ids are.
 */
public class Channel implements Parcelable {
    public String id;
    public String name;
    public boolean isEditable = true;

    public Channel() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them; changing one order without the
     * other would scramble the fields.
     */
    protected Channel(Parcel in) {
        id = in.readString();
        name = in.readString();
        // The flag travels as an int, 1 for true and 0 for false.
        isEditable = in.readInt() != 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Channel && (id == null ? ((Channel) o).id == null : id.equals(((Channel) o).id));
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(isEditable ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Channel> CREATOR = new Creator<Channel>() {
        @Override
        public Channel createFromParcel(Parcel in) {
            return new Channel(in);
        }

        @Override
        public Channel[] newArray(int size) {
            return new Channel[size];
        }
    };
}

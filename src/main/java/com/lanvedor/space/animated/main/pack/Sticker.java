/*
 * Parcelable value for one pack sticker: its file name, emoji list and a size. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, so the two must
 * change together.
 */
package com.lanvedor.space.animated.main.pack;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One sticker of a pack: its file name inside the pack folder and its emojis, as the messenger
 * reads them from the provider ("sticker_file_name", "sticker_emoji").
 */
public class Sticker implements Parcelable {

    public String imageFileName;
    public List<String> emojis;
    /**
     * Neither public constructor sets size, so it stays 0 until setSize is called.
     */
    public long size;

    public Sticker() {
    }

    public Sticker(String imageFileName, List<String> emojis) {
        this.imageFileName = imageFileName;
        this.emojis = emojis;
    }

    protected Sticker(Parcel in) {
        imageFileName = in.readString();
        // createStringArrayList gives null when a null list was written, so emojis can come back
        // null.
        emojis = in.createStringArrayList();
        size = in.readLong();
    }

    public static final Creator<Sticker> CREATOR = new Creator<Sticker>() {
        @Override
        public Sticker createFromParcel(Parcel in) {
            return new Sticker(in);
        }

        @Override
        public Sticker[] newArray(int size) {
            return new Sticker[size];
        }
    };

    public String getImageFileName() {
        return imageFileName;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageFileName);
        // A null emoji list is written as null. Otherwise the list is copied into an ArrayList
        // before it is written.
        dest.writeStringList(emojis == null ? null : new ArrayList<>(emojis));
        dest.writeLong(size);
    }
}

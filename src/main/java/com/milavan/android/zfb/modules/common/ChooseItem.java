/*
 * Parcelable id and name pair, so one choice can travel in Intents and Bundles; the Parcel
 * constructor and writeToParcel must keep the same field order.
 */
package com.milavan.android.zfb.modules.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One choice of the choose lists and dialogs: an id and the name shown.
 */
public class ChooseItem implements Parcelable {

    private String id;
    private String name;

    public ChooseItem() {
    }

    protected ChooseItem(Parcel in) {
        // Reads id and then name, the order in which writeToParcel writes them; swapping one side
        // would mix up the two strings.
        id = in.readString();
        name = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    /**
     * Android looks up this static CREATOR to rebuild single items and arrays from a Parcel.
     */
    public static final Creator<ChooseItem> CREATOR = new Creator<ChooseItem>() {
        @Override
        public ChooseItem createFromParcel(Parcel source) {
            return new ChooseItem(source);
        }

        @Override
        public ChooseItem[] newArray(int size) {
            return new ChooseItem[size];
        }
    };
}

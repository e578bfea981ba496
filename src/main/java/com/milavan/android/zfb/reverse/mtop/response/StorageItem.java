/*
 * Holds one storage area's code and display name and carries them through a Parcel. writeToParcel
 * writes the code and then the name, and the Parcel constructor reads them in that same order.
 * Changing one side without the other would swap or misread the fields. Either string may be null,
 * and writeString and readString carry a null through unchanged.
 */
package com.milavan.android.zfb.reverse.mtop.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A storage area of the put-away page (code sent as bigBagNo, name shown).
 */
public class StorageItem implements Parcelable {

    private String storeAreaCode;
    private String storeAreaName;

    public StorageItem() {
    }

    protected StorageItem(Parcel in) {
        storeAreaCode = in.readString();
        storeAreaName = in.readString();
    }

    public String getStoreAreaCode() {
        return storeAreaCode;
    }

    public void setStoreAreaCode(String storeAreaCode) {
        this.storeAreaCode = storeAreaCode;
    }

    public String getStoreAreaName() {
        return storeAreaName;
    }

    public void setStoreAreaName(String storeAreaName) {
        this.storeAreaName = storeAreaName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(storeAreaCode);
        dest.writeString(storeAreaName);
    }

    public static final Creator<StorageItem> CREATOR = new Creator<StorageItem>() {
        @Override
        public StorageItem createFromParcel(Parcel source) {
            return new StorageItem(source);
        }

        @Override
        public StorageItem[] newArray(int size) {
            return new StorageItem[size];
        }
    };
}

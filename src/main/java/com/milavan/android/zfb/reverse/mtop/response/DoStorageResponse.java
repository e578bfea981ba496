/*
 * Holds the storage-area list of a response and lets it pass between Android components as a
 * Parcelable. getData and getResult create empty holders on first use, so callers never receive
 * null, and an empty list stands for no areas. Data writes only its list, and its Parcel
 * constructor reads that list back through StorageItem.CREATOR, so the two sides must stay in
 * step.
 */
package com.milavan.android.zfb.reverse.mtop.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The storage areas of the user's site.
 */
public class DoStorageResponse extends BaseMtopResponse {

    private Data data;

    /**
     * Creating Data lazily means a response whose data was never set still yields an empty Data
     * rather than null.
     */
    @Override
    public Data getData() {
        if (data == null) data = new Data();
        return data;
    }

    public static class Data implements Parcelable {
        private List<StorageItem> result;

        public Data() {
        }

        protected Data(Parcel in) {
            result = in.createTypedArrayList(StorageItem.CREATOR);
        }

        public List<StorageItem> getResult() {
            if (result == null) result = new ArrayList<StorageItem>();
            return result;
        }

        public void setResult(List<StorageItem> result) {
            this.result = result;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Going through getResult writes an empty list instead of null, so the reading side
            // always gets a list back from createTypedArrayList.
            dest.writeTypedList(getResult());
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel source) {
                return new Data(source);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }
}

/*
 * Response holding a list of per-batch detail rows, each with total boxes, scanned boxes and a
 * batch code. Both Data and LoadDetailItem are Parcelable, so the result can be passed between
 * Android components. Data writes its list as a typed list and rebuilds it with
 * LoadDetailItem.CREATOR, which reads each row's fields in the order they were written. The
 * getters create empty containers on demand, so readers need no null checks.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

import java.util.ArrayList;
import java.util.List;

public class DoAllotHandoverDetailResponse extends BaseMtopResponse {
    private Data data;

    /**
     * Lazily creates an empty Data and returns that same instance afterwards, so changes made to
     * it stay visible to later callers.
     */
    @Override
    public Data getData() {
        if (data == null) {
            data = new Data();
        }
        return data;
    }

    public static class Data implements Parcelable {
        private List<LoadDetailItem> result;

        /**
         * Returns a fresh ArrayList when no list was set, or when a parcel carried a null list,
         * and keeps it, so items added to the returned list stick.
         */
        public List<LoadDetailItem> getResult() {
            if (result == null) {
                result = new ArrayList<>();
            }
            return result;
        }

        public void setResult(List<LoadDetailItem> result) {
            this.result = result;
        }

        public Data() {
        }

        /**
         * createTypedArrayList gives null when the written list was null; getResult later turns
         * that into an empty list.
         */
        protected Data(Parcel in) {
            result = in.createTypedArrayList(LoadDetailItem.CREATOR);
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

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(result);
        }
    }

    public static class LoadDetailItem implements Parcelable {
        private long totalBox;
        private long scannedBox;
        private String batchCode;

        public void setBatchCode(String batchCode) {
            this.batchCode = batchCode;
        }

        public void setScannedBox(long scannedBox) {
            this.scannedBox = scannedBox;
        }

        public void setTotalBox(long totalBox) {
            this.totalBox = totalBox;
        }

        public long getScannedBox() {
            return scannedBox;
        }

        public long getTotalBox() {
            return totalBox;
        }

        public String getBatchCode() {
            return batchCode;
        }

        public LoadDetailItem() {
        }

        /**
         * Reads totalBox, scannedBox, then batchCode, matching writeToParcel. Reordering only one
         * side would mix up values: a written totalBox of 12 and scannedBox of 5 would come back
         * swapped.
         */
        protected LoadDetailItem(Parcel in) {
            this.totalBox = in.readLong();
            this.scannedBox = in.readLong();
            this.batchCode = in.readString();
        }

        public static final Creator<LoadDetailItem> CREATOR = new Creator<LoadDetailItem>() {
            @Override
            public LoadDetailItem createFromParcel(Parcel source) {
                return new LoadDetailItem(source);
            }

            @Override
            public LoadDetailItem[] newArray(int size) {
                return new LoadDetailItem[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.totalBox);
            dest.writeLong(this.scannedBox);
            dest.writeString(this.batchCode);
        }
    }
}

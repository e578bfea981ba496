/*
 * Response carrying the total and scanned box counts of a handover in a Parcelable Data, so the
 * counts can be passed between Android components. getData returns an empty Data, with both counts
 * 0, when none was set.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

public class DoAllotHandoverResponse extends BaseMtopResponse {
    private Data data;

    @Override
    public Data getData() {
        if (data == null) {
            data = new Data();
        }
        return data;
    }

    public static class Data implements Parcelable {
        private long totalBox;
        private long scannedBox;

        public long getTotalBox() {
            return totalBox;
        }

        public void setTotalBox(long totalBox) {
            this.totalBox = totalBox;
        }

        public long getScannedBox() {
            return scannedBox;
        }

        public void setScannedBox(long scannedBox) {
            this.scannedBox = scannedBox;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes totalBox before scannedBox, and the Parcel constructor reads them in the same
         * order, so with 10 total and 4 scanned the rebuilt Data again has 10 and 4.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.totalBox);
            dest.writeLong(this.scannedBox);
        }

        public Data() {
        }

        protected Data(Parcel in) {
            this.totalBox = in.readLong();
            this.scannedBox = in.readLong();
        }

        /**
         * Parcel needs this to recreate Data; it delegates to the Parcel constructor.
         */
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

/*
 * A response type whose payload, Data, carries two long counters: a total and a scanned count.
 * getData builds the payload on demand. Data implements Parcelable, so the two counts can be
 * written to an Android Parcel and read back into a new Data.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

public class DoAllotHandoverUnloadBoxResponse extends BaseMtopResponse
{
    private Data data;

    /**
     * Creates an empty Data the first time it is needed. Callers then get an object whose counts
     * read 0 instead of null.
     */
    @Override
    public Data getData()
    {
        if (data == null) {
            data = new Data();
        }
        return data;
    }

    public static class Data implements Parcelable
    {
        private long    amount;               //总数
        private long    scannedAmount;        //已扫描数

        public Data() {
        }

        public long getAmount()
        {
            return amount;
        }

        public long getScannedAmount()
        {
            return scannedAmount;
        }

        public void setAmount(long amount)
        {
            this.amount = amount;
        }

        public void setScannedAmount(long scannedAmount)
        {
            this.scannedAmount = scannedAmount;
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            // The write order here, amount then scannedAmount, must match the read order in the
            // Parcel constructor, or the two counts come back swapped.
            dest.writeLong(this.amount);
            dest.writeLong(this.scannedAmount);
        }

        protected Data(Parcel in)
        {
            this.amount = in.readLong();
            this.scannedAmount = in.readLong();
        }

        /**
         * Android uses this static CREATOR to rebuild Data from a Parcel and to allocate Data
         * arrays of a given size.
         */
        public static final Parcelable.Creator<Data> CREATOR = new Parcelable.Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel source)
            {
                return new Data(source);
            }

            @Override
            public Data[] newArray(int size)
            {
                return new Data[size];
            }
        };
    }
}

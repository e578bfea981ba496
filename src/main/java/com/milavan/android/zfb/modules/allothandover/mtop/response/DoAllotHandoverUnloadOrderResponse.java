/*
 * A response type whose Data payload carries a total and a scanned count as longs. getData creates
 * the payload when absent. Data implements Parcelable, and the counts are written and read in one
 * fixed order.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

public class DoAllotHandoverUnloadOrderResponse extends BaseMtopResponse
{
    private Data data;  //业务数据

    /**
     * Creates and keeps an empty Data if none was set, so the result is non-null with both counts
     * at 0.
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
        private long    amount;               //包裹总数
        private long    scannedAmount;        //已扫描包裹数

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
            // Writes amount before scannedAmount. Reading in any other order in the Parcel
            // constructor would swap the values.
            dest.writeLong(this.amount);
            dest.writeLong(this.scannedAmount);
        }

        protected Data(Parcel in)
        {
            this.amount = in.readLong();
            this.scannedAmount = in.readLong();
        }

        /**
         * Android calls this static CREATOR to rebuild Data from a Parcel and to allocate Data
         * arrays.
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

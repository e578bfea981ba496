/*
 * Response for loading by load order. Data carries weight and volume figures, batch and box
 * counts, and a list of load orders, each with total and scanned box counts and a load order code.
 * Data and its rows are both Parcelable, so the whole payload can be passed between Android
 * components and rebuilt. getData and getLoadOrderList create empty objects on demand.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

import java.util.LinkedList;
import java.util.List;

public class DoAllotHandoverLoadOrderResponse extends BaseMtopResponse {
    private Data data;

    /**
     * Lazily creates an empty Data and keeps it, so every count reads zero and the list reads
     * empty when the response carried no data.
     */
    @Override
    public Data getData() {
        if (data == null) {
            data = new Data();
        }
        return data;
    }

    public static class Data implements Parcelable {
        //体积
        private double volume;

        //总体积
        private double totalVolume;

        //重量
        private double weight;

        //总重量
        private double totalWeight;

        //总批量
        private long totalBatch;

        //剩余单量
        private long remainBatch;

        //剩余件量
        private long remainBox;

        private List<LoadOrderItem> loadOrderList;

        public Data() {
        }

        public double getWeight() {
            return weight;
        }

        public void setWeight(double weight) {
            this.weight = weight;
        }

        public double getTotalWeight() {
            return totalWeight;
        }

        public void setTotalWeight(double totalWeight) {
            this.totalWeight = totalWeight;
        }

        public double getVolume() {
            return volume;
        }

        public void setVolume(double volume) {
            this.volume = volume;
        }

        public double getTotalVolume() {
            return totalVolume;
        }

        public void setTotalVolume(double totalVolume) {
            this.totalVolume = totalVolume;
        }

        public long getTotalBatch() {
            return totalBatch;
        }

        public void setTotalBatch(long totalBatch) {
            this.totalBatch = totalBatch;
        }

        public long getRemainBatch() {
            return remainBatch;
        }

        public void setRemainBatch(long remainBatch) {
            this.remainBatch = remainBatch;
        }

        public long getRemainBox() {
            return remainBox;
        }

        public void setRemainBox(long remainBox) {
            this.remainBox = remainBox;
        }

        /**
         * Stores a new empty LinkedList when none was set, or when a parcel brought back a null
         * list, so additions to the returned list persist.
         */
        public List<LoadOrderItem> getLoadOrderList() {
            if (loadOrderList == null) {
                loadOrderList = new LinkedList<>();
            }
            return loadOrderList;
        }

        public void setLoadOrderList(List<LoadOrderItem> loadOrderList) {
            this.loadOrderList = loadOrderList;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the doubles and then the longs in an order that differs from the field
         * declarations: weight, totalWeight, volume, totalVolume, totalBatch, remainBatch,
         * remainBox, then the list. The Parcel constructor must read the same sequence; swapping
         * weight and volume on one side only would silently exchange their values.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeDouble(this.weight);
            dest.writeDouble(this.totalWeight);
            dest.writeDouble(this.volume);
            dest.writeDouble(this.totalVolume);
            dest.writeLong(this.totalBatch);
            dest.writeLong(this.remainBatch);
            dest.writeLong(this.remainBox);
            // A null list is written as a null marker, and createTypedArrayList in the constructor
            // then yields null rather than an empty list.
            dest.writeTypedList(this.loadOrderList);
        }

        /**
         * Example: with weight 2.5 and volume 0.8, the parcel holds 2.5, then totalWeight, then
         * 0.8. Reading in this same order restores each value to its own field.
         */
        protected Data(Parcel in) {
            this.weight = in.readDouble();
            this.totalWeight = in.readDouble();
            this.volume = in.readDouble();
            this.totalVolume = in.readDouble();
            this.totalBatch = in.readLong();
            this.remainBatch = in.readLong();
            this.remainBox = in.readLong();
            this.loadOrderList = in.createTypedArrayList(LoadOrderItem.CREATOR);
        }

        /**
         * Lets Parcel and Bundle rebuild Data; createFromParcel delegates to the Parcel
         * constructor above.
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

    /**
     * Per-load-order row; its fields are parcelled as totalBox, scannedBox, then loadOrderCode.
     */
    public static class LoadOrderItem implements Parcelable {

        //总件量
        private long totalBox;
        //已经解包件量
        private long scannedBox;
        // 运单号
        private String loadOrderCode;

        public LoadOrderItem() {
        }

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

        public String getLoadOrderCode() {
            return loadOrderCode;
        }

        public void setLoadOrderCode(String loadOrderCode) {
            this.loadOrderCode = loadOrderCode;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Must stay in step with the Parcel constructor. A row with totalBox 30 and scannedBox 12
         * is written as 30, 12, then the code, and read back the same way.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.totalBox);
            dest.writeLong(this.scannedBox);
            dest.writeString(this.loadOrderCode);
        }

        protected LoadOrderItem(Parcel in) {
            this.totalBox = in.readLong();
            this.scannedBox = in.readLong();
            this.loadOrderCode = in.readString();
        }

        public static final Creator<LoadOrderItem> CREATOR = new Creator<LoadOrderItem>() {
            @Override
            public LoadOrderItem createFromParcel(Parcel source) {
                return new LoadOrderItem(source);
            }

            @Override
            public LoadOrderItem[] newArray(int size) {
                return new LoadOrderItem[size];
            }
        };
    }
}

/*
 * Response for loading by batch. Data carries weight and volume figures, batch and box counts, and
 * a list of batches, each with total and scanned box counts and a batch code. Only the batch rows
 * are Parcelable; Data itself is a plain holder. getData and getBatchList create empty objects on
 * demand, so a response without data still yields zeros and an empty list.
 */
package com.milavan.android.zfb.modules.allothandover.mtop.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

import java.util.LinkedList;
import java.util.List;

public class DoAllotHandoverLoadBatchResponse extends BaseMtopResponse {
    private Data data;

    /**
     * Creates and keeps an empty Data when none was set, so every count reads 0 and every double
     * reads 0.0 instead of failing on null.
     */
    @Override
    public Data getData() {
        if (data == null) {
            data = new Data();
        }
        return data;
    }

    public static class Data {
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

        //已接单件
        private long deliveryBox;

        //已撤单件
        private long cancelBox;


        /**
         * Rows for each batch; the field stays null until it is set or first read through
         * getBatchList.
         */
        private List<LoadBatchItem> batchList;

        public long getCancelBox() {
            return cancelBox;
        }

        public long getDeliveryBox() {
            return deliveryBox;
        }

        public void setCancelBox(long cancelBox) {
            this.cancelBox = cancelBox;
        }

        public void setDeliveryBox(long deliveryBox) {
            this.deliveryBox = deliveryBox;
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
         * Replaces a null list with an empty LinkedList and stores it, so a caller may append to
         * the returned list and see those rows on the next call.
         */
        public List<LoadBatchItem> getBatchList() {
            if (batchList == null) {
                batchList = new LinkedList<>();
            }
            return batchList;
        }

        public void setBatchList(List<LoadBatchItem> batchList) {
            this.batchList = batchList;
        }
    }

    /**
     * Batch row that can be put into a Parcel or Bundle; its three fields travel in the fixed
     * order totalBox, scannedBox, batchCode.
     */
    public static class LoadBatchItem implements Parcelable {
        //总件量
        private long totalBox;

        //已经解包件量
        private long scannedBox;

        // 批次号
        private String batchCode;

        public LoadBatchItem() {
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

        public String getBatchCode() {
            return batchCode;
        }

        public void setBatchCode(String batchCode) {
            this.batchCode = batchCode;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order must match the Parcel constructor below. For a row with totalBox 20,
         * scannedBox 8 and batch code B, the parcel holds 20, 8, B, and the constructor reads them
         * back in that order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.totalBox);
            dest.writeLong(this.scannedBox);
            dest.writeString(this.batchCode);
        }

        protected LoadBatchItem(Parcel in) {
            this.totalBox = in.readLong();
            this.scannedBox = in.readLong();
            this.batchCode = in.readString();
        }

        /**
         * Parcel uses this to rebuild single rows and typed lists of rows, so it must stay public,
         * static and named CREATOR.
         */
        public static final Creator<LoadBatchItem> CREATOR = new Creator<LoadBatchItem>() {
            @Override
            public LoadBatchItem createFromParcel(Parcel source) {
                return new LoadBatchItem(source);
            }

            @Override
            public LoadBatchItem[] newArray(int size) {
                return new LoadBatchItem[size];
            }
        };
    }
}

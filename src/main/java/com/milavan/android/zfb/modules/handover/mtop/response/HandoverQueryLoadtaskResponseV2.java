/*
 * Holds the reply to the paged load-task query: Data wraps a list of LoadOrderItem entries, one
 * per load order. getData, getResult and getSealList create and store empty objects when nothing
 * was set, so callers can iterate without null checks. LoadOrderItem is Parcelable, and
 * writeToParcel and its Parcel constructor must handle the fields in the same order.
 */
package com.milavan.android.zfb.modules.handover.mtop.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

import java.util.LinkedList;
import java.util.List;

public class HandoverQueryLoadtaskResponseV2 extends BaseMtopResponse {
    private Data data;

    @Override
    public Data getData() {
        if (data == null) {
            data = new Data();
        }
        return data;
    }

    public static class Data {
        private List<LoadOrderItem> result;

        public void setResult(List<LoadOrderItem> result) {
            this.result = result;
        }

        public List<LoadOrderItem> getResult() {
            // The created list is kept, so later calls return the same list and any items added
            // through it remain.
            if (result == null) {
                result = new LinkedList<>();
            }
            return result;
        }
    }

    public static class LoadOrderItem implements Parcelable{
        private String loadOrderCode;
        //司机姓名
        private String driverName;
        //司机手机号
        private String driverPhone;
        //车牌号
        private String driverLicense;
        //包裹数
        private int packageSum;
        //铅封数
        private long sealNum;
        /**
         * Stored as a plain string exactly as set; this class does no parsing or format check.
         */
        private String operateTime;
        private List<String> sealList;

        public String getLoadOrderCode() {
            return loadOrderCode;
        }

        /**
         * sealNum is a separate count and is not derived from sealList, so the two can disagree.
         */
        public long getSealNum() {
            return sealNum;
        }

        public String getDriverLicense() {
            return driverLicense;
        }

        public String getDriverName() {
            return driverName;
        }

        public void setLoadOrderCode(String loadOrderCode) {
            this.loadOrderCode = loadOrderCode;
        }

        public void setDriverLicense(String driverLicense) {
            this.driverLicense = driverLicense;
        }

        public void setDriverName(String driverName) {
            this.driverName = driverName;
        }

        public void setSealNum(long sealNum) {
            this.sealNum = sealNum;
        }

        public void setOperateTime(String operateTime) {
            this.operateTime = operateTime;
        }

        public String getOperateTime() {
            return operateTime;
        }

        public void setPackageSum(int packageSum) {
            this.packageSum = packageSum;
        }

        public int getPackageSum() {
            return packageSum;
        }

        public void setSealList(List<String> sealList) {
            this.sealList = sealList;
        }

        public List<String> getSealList() {
            // A null list is replaced by a stored empty LinkedList, so a missing seal list reads
            // as zero seal codes.
            if (sealList == null) {
                sealList = new LinkedList<>();
            }
            return sealList;
        }

        public void setDriverPhone(String driverPhone) {
            this.driverPhone = driverPhone;
        }

        public String getDriverPhone() {
            return driverPhone;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order defines the parcel layout: sealNum, license, name, code, packageSum,
            // operateTime, phone, sealList. A field added or moved here needs the same change in
            // the Parcel constructor, or later values land in the wrong fields.
            dest.writeLong(this.sealNum);
            dest.writeString(this.driverLicense);
            dest.writeString(this.driverName);
            dest.writeString(this.loadOrderCode);
            dest.writeInt(this.packageSum);
            dest.writeString(this.operateTime);
            dest.writeString(this.driverPhone);
            // A null list is written as length -1, which createStringArrayList reads back as null;
            // getSealList then turns that into an empty list.
            dest.writeStringList(this.sealList);
        }

        public LoadOrderItem() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them; outside code reaches it
         * through CREATOR.
         */
        protected LoadOrderItem(Parcel in) {
            this.sealNum = in.readLong();
            this.driverLicense = in.readString();
            this.driverName = in.readString();
            this.loadOrderCode = in.readString();
            this.packageSum = in.readInt();
            this.operateTime = in.readString();
            this.driverPhone = in.readString();
            this.sealList = in.createStringArrayList();
        }

        /**
         * Android requires this static CREATOR on a Parcelable. It rebuilds an item through the
         * Parcel constructor and sizes arrays for typed array reads.
         */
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

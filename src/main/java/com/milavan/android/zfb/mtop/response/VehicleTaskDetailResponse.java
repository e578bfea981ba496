/*
 * Holds a vehicle task detail result as a Parcelable Data payload, so it can be written to and
 * read from an Android Parcel. The outer class extends BaseOutDo and returns Data through a
 * covariant getData. Data writes its ten fields in writeToParcel and reads them back in the Parcel
 * constructor in the same order. The CREATOR field is what Android uses to rebuild single
 * instances and arrays.
 */
package com.milavan.android.zfb.mtop.response;

import android.os.Parcel;
import android.os.Parcelable;


import mtopsdk.mtop.domain.BaseOutDo;

public class VehicleTaskDetailResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * A static nested class, so CREATOR can construct it without an enclosing
     * VehicleTaskDetailResponse instance.
     */
    public static class Data implements Parcelable {
        /**
         * These explicit initialisers equal the Java defaults; the Parcel constructor overwrites
         * every one of them.
         */
        private String driverLicense = null;
        private double weightSum = 0.0;
        private double volumeSum = 0.0;
        private String shipTime = null;
        private String shipperCodeTxt = null;
        private int packageSum = 0;
        private String driverName = null;
        private String driverPhone = null;
        private String sealOrder = null;
        private String loadOrderCode = null;

        /**
         * Reads fields in exactly the order writeToParcel writes them. A Parcel carries no field
         * names, so swapping two reads, or adding a field to only one method, shifts every later
         * value.
         */
        protected Data(Parcel in) {
            driverLicense = in.readString();
            weightSum = in.readDouble();
            volumeSum = in.readDouble();
            shipTime = in.readString();
            shipperCodeTxt = in.readString();
            packageSum = in.readInt();
            driverName = in.readString();
            driverPhone = in.readString();
            sealOrder = in.readString();
            loadOrderCode = in.readString();
        }

        /**
         * Android looks up this public static CREATOR field to rebuild Data from a Parcel;
         * newArray only allocates an array of nulls of the requested size.
         */
        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };

        public String getDriverLicense() {
            return driverLicense;
        }

        public void setDriverLicense(String driverLicense) {
            this.driverLicense = driverLicense;
        }

        public double getWeightSum() {
            return weightSum;
        }

        public void setWeightSum(double weightSum) {
            this.weightSum = weightSum;
        }

        public double getVolumeSum() {
            return volumeSum;
        }

        public void setVolumeSum(double volumeSum) {
            this.volumeSum = volumeSum;
        }

        public String getShipTime() {
            return shipTime;
        }

        public void setShipTime(String shipTime) {
            this.shipTime = shipTime;
        }

        public String getShipperCodeTxt() {
            return shipperCodeTxt;
        }

        public void setShipperCodeTxt(String shipperCodeTxt) {
            this.shipperCodeTxt = shipperCodeTxt;
        }

        public int getPackageSum() {
            return packageSum;
        }

        public void setPackageSum(int packageSum) {
            this.packageSum = packageSum;
        }

        public String getDriverName() {
            return driverName;
        }

        public void setDriverName(String driverName) {
            this.driverName = driverName;
        }

        public String getDriverPhone() {
            return driverPhone;
        }

        public void setDriverPhone(String driverPhone) {
            this.driverPhone = driverPhone;
        }

        public String getSealOrder() {
            return sealOrder;
        }

        public void setSealOrder(String sealOrder) {
            this.sealOrder = sealOrder;
        }

        public String getLoadOrderCode() {
            return loadOrderCode;
        }

        public void setLoadOrderCode(String loadOrderCode) {
            this.loadOrderCode = loadOrderCode;
        }

        /**
         * Returns 0 because no file descriptors are written into the parcel.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * flags is not used. The order here must match the Parcel constructor: a readString for
         * each writeString, readDouble for the two sums and readInt for packageSum.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(driverLicense);
            dest.writeDouble(weightSum);
            dest.writeDouble(volumeSum);
            dest.writeString(shipTime);
            dest.writeString(shipperCodeTxt);
            dest.writeInt(packageSum);
            dest.writeString(driverName);
            dest.writeString(driverPhone);
            dest.writeString(sealOrder);
            dest.writeString(loadOrderCode);
        }
    }

}

/*
 * Holds one seal record: operator, operator name, load order code, seal code and sealed state. It
 * is Parcelable so a record can be passed between Android components. writeToParcel and the Parcel
 * constructor must handle the fields in the same order.
 */
package com.milavan.ntms.app.zpb.bizmodule.seal.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SealData implements Parcelable {

    public String sealOperate;
    public String sealOperatorName;
    public String loadOrderCode;
    public String sealCode;
    public boolean unSealed;

    @Override
    public String toString() {
        return "SealData{" +
                "sealOperate='" + sealOperate + '\'' +
                ", sealOperatorName='" + sealOperatorName + '\'' +
                ", loadOrderCode='" + loadOrderCode + '\'' +
                ", sealCode='" + sealCode + '\'' +
                ", unSealed=" + unSealed +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sealOperate);
        dest.writeString(this.sealOperatorName);
        dest.writeString(this.loadOrderCode);
        dest.writeString(this.sealCode);
        // The boolean goes into the parcel as one byte, 1 for true and 0 for false; the
        // constructor turns any nonzero byte back into true.
        dest.writeByte(this.unSealed ? (byte) 1 : (byte) 0);
    }

    public SealData() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; reordering either side would
     * put values into the wrong fields.
     */
    protected SealData(Parcel in) {
        this.sealOperate = in.readString();
        this.sealOperatorName = in.readString();
        this.loadOrderCode = in.readString();
        this.sealCode = in.readString();
        this.unSealed = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild single instances and arrays, and
     * SealCodeList uses it to read its list back from a parcel.
     */
    public static final Creator<SealData> CREATOR = new Creator<SealData>() {
        @Override
        public SealData createFromParcel(Parcel source) {
            return new SealData(source);
        }

        @Override
        public SealData[] newArray(int size) {
            return new SealData[size];
        }
    };
}

/*
 * Summary of one abnormal record: content, status and type codes with their descriptions, creation
 * time, id, waybill number, reply count and detail images, plus a new-reply flag. Ids and counts
 * are kept as strings. writeToParcel writes nine strings, one string list and one byte, and the
 * Parcel constructor reads them back in the same order. CREATOR connects Android's unparcelling to
 * that constructor.
 */
package com.milavan.ntms.app.zpb.model.abnormal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AbnormalData implements Parcelable{

    /**
     * Android looks up this field by name; createFromParcel rebuilds the object through the
     * protected Parcel constructor, which consumes the fields in write order.
     */
    public static final Creator<AbnormalData> CREATOR = new Creator<AbnormalData>() {
        @Override
        public AbnormalData createFromParcel(Parcel source) {
            return new AbnormalData(source);
        }

        @Override
        public AbnormalData[] newArray(int size) {
            return new AbnormalData[size];
        }
    };

    public String exceptionContent;
    public String exceptionStatus;
    public String exceptionStatusDesc;
    public String exceptionType;
    public String exceptionTypeDesc;
    public String gmtCreate;
    /**
     * Unlike the conversation entries, where ids are Long, the record id here is a String and is
     * written with writeString, so null and any text round-trip unchanged.
     */
    public String id;
    public String waybillNo;
    public String replyNumber;
    /**
     * May be null; the writeStringList and createStringArrayList pair turns a null list back into
     * null.
     */
    public List<String> exceptionDetailImageList;
    //是否有新回复
    public boolean haveNewReplay;

    @Override
    public String toString() {
        return "AbnormalData{" +
                "exceptionContent='" + exceptionContent + '\'' +
                ", exceptionStatus='" + exceptionStatus + '\'' +
                ", exceptionStatusDesc='" + exceptionStatusDesc + '\'' +
                ", exceptionType='" + exceptionType + '\'' +
                ", exceptionTypeDesc='" + exceptionTypeDesc + '\'' +
                ", gmtCreate='" + gmtCreate + '\'' +
                ", id='" + id + '\'' +
                ", waybillNo='" + waybillNo + '\'' +
                ", replyNumber='" + replyNumber + '\'' +
                ", exceptionDetailImageList=" + exceptionDetailImageList +
                ", haveNewReplay=" + haveNewReplay +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 signals that no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is a contract with the Parcel constructor. Inserting or reordering a
        // line here without the same change there makes every later field read the wrong slot.
        dest.writeString(this.exceptionContent);
        dest.writeString(this.exceptionStatus);
        dest.writeString(this.exceptionStatusDesc);
        dest.writeString(this.exceptionType);
        dest.writeString(this.exceptionTypeDesc);
        dest.writeString(this.gmtCreate);
        dest.writeString(this.id);
        dest.writeString(this.waybillNo);
        dest.writeString(this.replyNumber);
        dest.writeStringList(this.exceptionDetailImageList);
        // The flag is packed as a single byte: 1 for true, 0 for false.
        dest.writeByte(this.haveNewReplay ? (byte) 1 : (byte) 0);
    }

    public AbnormalData() {
    }

    protected AbnormalData(Parcel in) {
        this.exceptionContent = in.readString();
        this.exceptionStatus = in.readString();
        this.exceptionStatusDesc = in.readString();
        this.exceptionType = in.readString();
        this.exceptionTypeDesc = in.readString();
        this.gmtCreate = in.readString();
        this.id = in.readString();
        this.waybillNo = in.readString();
        this.replyNumber = in.readString();
        this.exceptionDetailImageList = in.createStringArrayList();
        // Any non-zero byte counts as true, which matches the 1 written for true.
        this.haveNewReplay = in.readByte() != 0;
    }
}

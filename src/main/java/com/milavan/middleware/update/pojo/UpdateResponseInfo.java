/*
 * Parcelable copy of the update library's ResponseUpdateInfo: nine string fields describing an
 * update package, copied field by field from and back to the library type and written to a Parcel
 * in declaration order.
 */
package com.milavan.middleware.update.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.update4mtl.data.ResponseUpdateInfo;

public class UpdateResponseInfo implements Parcelable {

    /**
     * 升级包名称
     */
    public String name;

    /**
     * 升级包大小
     */
    public String size;

    /**
     * 升级包版本
     */
    public String version;

    /**
     * 优先级
     */
    public String pri;

    /**
     * 升级描述
     */
    public String info;

    /**
     * 升级包下载地址
     */
    public String url;

    /**
     * 升级包md5校验
     */
    public String md5;

    /**
     * 增量升级差异包url
     */
    public String patchUrl;

    /**
     * 差异包size
     */
    public String patchSize;

    public UpdateResponseInfo() {
    }

    /**
     * Copies every field by reference; info must not be null, since its fields are read without a
     * check.
     */
    public UpdateResponseInfo(ResponseUpdateInfo info) {
        this.name = info.name;
        this.size = info.size;
        this.version = info.version;
        this.pri = info.pri;
        this.info = info.info;
        this.url = info.url;
        this.md5 = info.md5;
        this.patchUrl = info.patchUrl;
        this.patchSize = info.patchSize;
    }

    /**
     * Builds a fresh ResponseUpdateInfo each call, so changing the result does not alter this
     * object's fields, though the strings themselves are shared.
     */
    public ResponseUpdateInfo convert2ResponseUpdateInfo() {
        ResponseUpdateInfo info = new ResponseUpdateInfo();
        info.name = this.name;
        info.size = this.size;
        info.version = this.version;
        info.pri = this.pri;
        info.info = this.info;
        info.url = this.url;
        info.md5 = this.md5;
        info.patchUrl = this.patchUrl;
        info.patchSize = this.patchSize;
        return info;
    }

    /**
     * Lets Android rebuild instances and arrays of this type when unparcelling.
     */
    public static final Creator<UpdateResponseInfo> CREATOR = new Creator<UpdateResponseInfo>() {
        @Override
        public UpdateResponseInfo createFromParcel(Parcel source) {
            return new UpdateResponseInfo(source);
        }

        @Override
        public UpdateResponseInfo[] newArray(int size) {
            return new UpdateResponseInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the nine strings in a fixed order that the Parcel constructor reads back one for one;
     * adding a field means adding it at the same position in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.size);
        dest.writeString(this.version);
        dest.writeString(this.pri);
        dest.writeString(this.info);
        dest.writeString(this.url);
        dest.writeString(this.md5);
        dest.writeString(this.patchUrl);
        dest.writeString(this.patchSize);
    }

    /**
     * readString returns null where null was written, so unset fields survive the round trip as
     * null.
     */
    protected UpdateResponseInfo(Parcel in) {
        this.name = in.readString();
        this.size = in.readString();
        this.version = in.readString();
        this.pri = in.readString();
        this.info = in.readString();
        this.url = in.readString();
        this.md5 = in.readString();
        this.patchUrl = in.readString();
        this.patchSize = in.readString();
    }
}

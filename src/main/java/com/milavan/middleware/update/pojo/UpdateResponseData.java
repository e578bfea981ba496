/*
 * Parcelable mirror of the update library's ResponseData; the constructors and
 * convert2ResponseData copy the flag and wrap or unwrap the nested info in both directions.
 */
package com.milavan.middleware.update.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.update4mtl.data.ResponseData;

public class UpdateResponseData implements Parcelable {

    public boolean hasAvailableUpdate;
    public UpdateResponseInfo info;

    public UpdateResponseData() {

    }

    /**
     * A null responseData leaves the object at its defaults: no available update and null info.
     */
    public UpdateResponseData(ResponseData responseData) {
        if (responseData != null) {
            info = new UpdateResponseInfo(responseData.updateInfo);
            hasAvailableUpdate = responseData.hasAvailableUpdate;
        }
    }

    public ResponseData convert2ResponseData() {
        ResponseData responseData = new ResponseData();
        responseData.hasAvailableUpdate = hasAvailableUpdate;
        // A missing info converts to a null updateInfo rather than an empty one.
        responseData.updateInfo = (info == null ? null : info.convert2ResponseUpdateInfo());
        return responseData;
    }

    public static final Creator<UpdateResponseData> CREATOR = new Creator<UpdateResponseData>() {
        @Override
        public UpdateResponseData createFromParcel(Parcel source) {
            return new UpdateResponseData(source);
        }

        @Override
        public UpdateResponseData[] newArray(int size) {
            return new UpdateResponseData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean travels as one byte and is read back in the same order, byte then info, by
        // the Parcel constructor; reordering either side breaks decoding.
        dest.writeByte(this.hasAvailableUpdate ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.info, flags);
    }

    protected UpdateResponseData(Parcel in) {
        this.hasAvailableUpdate = in.readByte() != 0;
        this.info = in.readParcelable(UpdateResponseInfo.class.getClassLoader());
    }
}

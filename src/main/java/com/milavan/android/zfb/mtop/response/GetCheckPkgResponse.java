/*
 * Reply with a batch's sampling state: the batch number, the checked and unchecked package counts,
 * and the list of unchecked package numbers. Data implements Parcelable by hand, writing the four
 * fields in a fixed order and reading them back in that same order.
 */
package com.milavan.android.zfb.mtop.response;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * 批次抽验情况；Data 经 Bundle 传给发车页
 */
public class GetCheckPkgResponse extends BaseOutDo {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Parcelable {
        public String batchNo;
        public int checkPgkCount;
        public int noCheckPgkCount;
        public List<String> noCheckPgkNoList;

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                // Reads must follow writeToParcel exactly (String, int, int, String list).
                // Swapping two lines would shift every later value.
                Data data = new Data();
                data.batchNo = in.readString();
                data.checkPgkCount = in.readInt();
                data.noCheckPgkCount = in.readInt();
                data.noCheckPgkNoList = in.createStringArrayList();
                return data;
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(batchNo);
            dest.writeInt(checkPgkCount);
            dest.writeInt(noCheckPgkCount);
            // A null list is written as a length of -1, which createStringArrayList reads back as
            // null.
            dest.writeStringList(noCheckPgkNoList);
        }
    }
}

/*
 * Request and response types for the MTOP seal-list API. Request carries the station and the load
 * order code, and Response wraps a SealCodeList whose result holds SealData entries. SealCodeList
 * is Parcelable: it writes the list with writeTypedList and reads it back through
 * SealData.CREATOR, so a fetched list can be passed between Android components.
 */
package com.milavan.ntms.app.zpb.bizmodule.seal.model.mtop;

import android.os.Parcel;
import android.os.Parcelable;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zpb.bizmodule.seal.model.SealData;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopViewSealList {

    /**
     * The annotation names the API and the Response class that the reply is converted into.
     */
    @MtopApi(api = "mtop.milavan.tms.trans.trunk.viewseallist", clazz = Response.class)
    public static class Request extends BaseRequest {
        public long stationId;// 分仓ID
        public String loadOrderCode;// (code) 订单号
        public int stationType;// 站点类型

        @Override
        public String toString() {
            return "Request{" +
                    "stationId=" + stationId +
                    ", loadOrderCode='" + loadOrderCode + '\'' +
                    ", stationType=" + stationType +
                    '}';
        }
    }

    public static class Response extends BaseOutDo {

        @Override
        public SealCodeList getData() {
            if (data == null) {
                data = new SealCodeList();
            }
            return data;
        }
        public SealCodeList data;

        @Override
        public String toString() {
            return "Response{" +
                    "data=" + data +
                    '}';
        }

        public static class SealCodeList implements Parcelable {

            public List<SealData> result;

            /**
             * Replaces a null list with a new empty ArrayList and stores it, so later calls return
             * that same list and items added to it stay in result.
             */
            public List<SealData> getResult() {
                if (this.result == null) {
                    this.result = new ArrayList<>();
                }
                return result;
            }

            @Override
            public String toString() {
                return "SealCodeList{" +
                        "result=" + result +
                        '}';
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // writeTypedList writes the element count and then each SealData through its own
                // writeToParcel; a null list is written as a marker that createTypedArrayList
                // reads back as null.
                dest.writeTypedList(this.result);
            }

            public SealCodeList() {
            }

            protected SealCodeList(Parcel in) {
                // Must use SealData.CREATOR because the elements were written as SealData; any
                // other creator would misread the parcel.
                this.result = in.createTypedArrayList(SealData.CREATOR);
            }

            /**
             * Android uses this CREATOR to rebuild SealCodeList instances and arrays from a
             * parcel.
             */
            public static final Creator<SealCodeList> CREATOR = new Creator<SealCodeList>() {
                @Override
                public SealCodeList createFromParcel(Parcel source) {
                    return new SealCodeList(source);
                }

                @Override
                public SealCodeList[] newArray(int size) {
                    return new SealCodeList[size];
                }
            };
        }
    }
}

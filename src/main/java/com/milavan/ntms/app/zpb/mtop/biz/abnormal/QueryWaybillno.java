/*
 * Pairs a request carrying one waybill number with a response whose data is a single string. The
 * MtopApi annotation on Request names the API and Response as the type its reply is read into.
 * Response.getData turns a null value into an empty string, while toString prints the raw field.
 */
package com.milavan.ntms.app.zpb.mtop.biz.abnormal;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

import mtopsdk.mtop.domain.BaseOutDo;

public class QueryWaybillno {

    @MtopApi(api ="mtop.milavan.tms.wireless.facade.exception.querywaybillno",
             clazz = Response.class )
    public static class Request extends BaseRequest {
        public String waybillNo;  // 单号

        @Override
        public String toString() {
            return "Request{" +
                    "waybillNo='" + waybillNo + '\'' +
                    '}';
        }
    }

    public static class Response extends BaseOutDo {
        public String data;

        @Override
        public String getData() {
            if(data == null)
                data = "";
            return data;
        }

        @Override
        public String toString() {
            return "Response{" +
                    "data=" + data +
                    '}';
        }
    }
}

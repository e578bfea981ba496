/*
 * Request and response types for the MTOP seal-operation API. The MtopApi annotation on Request
 * names the API and the Response class to convert replies into. SealDataSourceMtop.doSealOperation
 * fills a Request, sends it, and emits the converted Response.
 */
package com.milavan.ntms.app.zpb.bizmodule.seal.model.mtop;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopDoSeal {

    @MtopApi(api = "mtop.milavan.tms.trans.trunk.sealOperation", clazz = Response.class)
    public static class Request extends BaseRequest {
        public long stationId;// 分仓ID
        public String loadOrderCode;// 订单号
        public int stationType;// 站点类型
        public int operationType;// 1施封 , 2撤封
        public String sealCode; // 铅封号
        public long sealOperate;// 施封时间戳

        @Override
        public String toString() {
            return "Request{" +
                    "stationId=" + stationId +
                    ", loadOrderCode='" + loadOrderCode + '\'' +
                    ", stationType=" + stationType +
                    ", operationType=" + operationType +
                    ", sealCode='" + sealCode + '\'' +
                    ", sealOperate=" + sealOperate +
                    '}';
        }
    }

    public static class Response extends BaseOutDo {
        @Override
        public Result getData() {
            if (data == null) {
                data = new Result();
            }
            return data;
        }
        public Result data;

        @Override
        public String toString() {
            return "Response{" +
                    "data=" + data +
                    '}';
        }

        /**
         * Holds the single string the operation API returns as its result.
         */
        public static class Result {
            public String result;

            public String getResult() {
                // Returns an empty string instead of null when no result was sent, so callers can
                // compare or show it without a null check.
                return result == null ? new String() : result;
            }

            @Override
            public String toString() {
                return "Result{" +
                        "result=" + result +
                        '}';
            }
        }
    }

}

/*
 * Holds string constants in nested holder classes: operation action names, reason types, a flow
 * type, an offline-account suffix and permission codes. DmsOperateAction is an inner class, but
 * its members are compile-time constants, so they are read as ClientDefine.DmsOperateAction.NAME
 * without any instance. No class here has methods; callers compare strings against these values.
 */
package com.milavan.android.zfb.utils;

public class ClientDefine {
    public final class DmsOperateAction {
        /**
         * Each action's value is exactly its constant name, spelling included, so changing either
         * the name or the text changes what comparisons against it match.
         */
        public static final String BATCH_TAKING = "BATCH_TAKING";
        public static final String TAKEING = "TAKEING";
        public static final String BACKWARD_RECEIVE = "BACKWARD_RECEIVE";
        public static final String BATCH_RECEIVE = "BATCH_RECEIVE";
        //包裹撤销
        public static final String CANCEL_PACKAGE = "CANCEL_PACKAGE";

        public static final String WEIGHTING = "WEIGHTING";
        public static final String RECEIVE = "RECEIVE"; // 配送收件
        public static final String VEHICLE = "VEHICLE";
        public static final String DISPATCH = "DISPATCH";
        public static final String CANCEL_DISPATCH = "CANCEL_DISPATCH";
        public static final String BACKWARD_CONSIGMENT = "BACKWARD_CONSIGMENT";
        public static final String BACKWARD_ACCESS = "BACKWARD_ACCESS";
        public static final String PACKAGING = "PACKAGING";
        public static final String CANCEL_VEHICLE = "CANCEL_VEHICLE";
        public static final String FORCE_RECEIVE = "FORCE_RECEIVE";
        public static final String FASTER_DISPATCH = "FASTER_DISPATCH";
        public static final String DISPATCHGAGIN_SEND_SITE = "DISPATCHGAGIN_SEND_SITE";
        public static final String DISPATCHAGAIN_2_RETURNGOODS = "DISPATCHAGAIN_2_RETURNGOODS";
        public static final String RETURNGOODS_SIGN = "RETURNGOODS_SIGN";
        public static final String RETURNGOODS_SEND_MERCHANT = "RETURNGOODS_SEND_MERCHANT";
        public static final String RECEIVE_DISPATCH = "RECEIVE_DISPATCH";
        public static final String RETURNGOODS_2_DISPATCHAGAIN = "RETURNGOODS_2_DISPATCHAGAIN";
        public static final String RETURNGOODS_REJECT = "RETURNGOODS_REJECT";
        public static final String BACKWARD_TRANSFER_RDC = "BACKWARD_TRANSFER_RDC";
        public static final String DISPATCH_VEHICLE = "DISPATCH_VEHICLE";// 装车
        /**
         * Carries the same comment as DISPATCH_VEHICLE but a different value, so the two do not
         * compare equal.
         */
        public static final String LST_OUTBOUND = "LST_OUTBOUND";// 装车
        public static final String LST_INBOUND = "LST_INBOUND";//卸车
        public static final String TMS_ACCEPT = "TMS_ACCEPT";
        //打印面单
        public static final String PRINT_SURFACE = "PRINT_SURFACE";
        //打印路由
        public static final String PRINT_ROUTER = "PRINT_ROUTER";
        public static final String BACKWARD_RECEIVE_V2 = "BACKWARD_RECEIVE_V2";

    }

    public static class ReasonType {
        /**
         * Values here also equal their constant names.
         */
        public static final String BackWardToSite = "BackWardToSite";//反馈给网点
        public static final String BackWardToConsumer = "BackWardToConsumer";//反馈给用户
        public static final String RejectReceivedBySite = "RejectReceivedBySite";//网点拒收
        public static final String DispathAgain = "DispathAgain";//再配
    }

    public static class FlowType {
        /**
         * A string "0", not the int 0, so comparisons must be against text.
         */
        public static final String SiteType = "0";//网点
    }

    public static class Offline {
        /**
         * A suffix that starts with an underscore.
         */
        public static final String OFFLINE_USER = "_offline";//离线账号
    }

    public static class PermissionCode {
        /**
         * Unlike the action constants, these values differ from their names, so lookups must use
         * the values.
         */
        public static final String PG_OFFLINE = "rfoffline";
        public static final String PAGE_DELIVER_OFF_LINE = "rfOfflineConsign";
        public static final String PAGE_DELIVER_OFF_LINE_DATA = "rfOfflineConsignQuery";
    }
}

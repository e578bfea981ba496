/*
 * Holds string keys for analytics reporting: P_ constants are page names, all starting with
 * "Page_TMS_" except P_LOGIN_WELCOME, and C_ constants are lowercase control names ending in
 * "_click". As interface fields they are implicitly public static final compile-time constants, so
 * their values are copied into the code that uses them. UTUtils.callEvent uses C_MOBILE_CLICK as
 * the control name of its hit.
 */
package com.milavan.middleware.common.config.annotation;

/**
 * 上报事件关键字
 *
 */
public interface UTEvents {

    /**
     * Each value is the exact name sent in reports, so changing one splits that page's data
     * between the old name and the new one.
     */
    String P_ABNORMAL = "Page_TMS_Abnormal";

    String P_ARRIVE_SITE = "Page_TMS_ArriveSite";

    String P_CHANGE_PWD = "Page_TMS_ChangePassword";

    String P_CHOOSENODE = "Page_TMS_ChooseNode";

    String P_HOME = "Page_TMS_Home";

    String P_HOME_CROWD = "Page_TMS_Crowdsourcing";

    String P_HOME_EDIT = "Page_TMS_HomeEdit";

    String P_LOGIN_ACCOUNT = "Page_TMS_Login";

    String P_LOGIN_SUCCESS = "Page_TMS_LoginSuccess";

    String P_LOGIN_WELCOME = "Page_LoginWelcome";

    /**
     * The value keeps its spelling, "Page_TMS_NewAddresss", because the reported name must match
     * exactly.
     */
    String P_MAKE_PROXY_POI = "Page_TMS_NewAddresss";

    String P_MASTER_PICK = "Page_TMS_MasterPick";

    String P_MESSAGE = "Page_TMS_Message";

    String P_MORE_TRACK = "Page_TMS_MoreWaybill";

    String P_NAVIGATION = "Page_TMS_Navigation";

    String P_PASSWORD = "Page_TMS_Password";

    String P_PICK = "Page_TMS_Pick";

    String P_QRCODE_SHARE = "Page_TMS_QRCode";

    String P_RETURN = "Page_TMS_Return";

    String P_SCAN_SEARCH = "Page_TMS_ScanSearch";

    String P_SEAL_UNSEAL = "Page_TMS_SEAL_UNSEAL";

    String P_SEND_EXCEPTION = "Page_TMS_SendAbnormal";

    String P_SEND_LIST = "Page_TMS_SendTask";

    String P_SEND_MAP = "Page_TMS_SendTaskMap";

    String P_SEND_SUCCESS = "Page_TMS_Sent";

    String P_SIDELEFT = "Page_TMS_LeftSide";

    String P_SIGN = "Page_TMS_Sign";

    String P_SIGN_ADDITION = "Page_TMS_SignAddition";

    String P_SITE_DATA = "Page_TMS_SiteData";

    String P_SMS_CHIOCE = "Page_TMS_SMS";

    String P_TODAY_DATA = "Page_TMS_TodayData";

    String P_TRACK = "Page_TMS_Trace";

    String P_TRACK_SEARCH = "Page_TMS_TrackSearch";

    String P_TRANSFER = "Page_TMS_Transfer";

    String P_VOICE_SEARCH = "Page_TMS_VoiceSearch";

    String P_WIRELESS_DATA = "Page_TMS_WIRELESS_DATA";

    String P_WELCOME = "Page_TMS_Welcome";

    String P_WILLBILL_DETAIL = "Page_TMS_WaybillDetail";

    String P_WILLBILL_SEARCH = "Page_TMS_WaybillSearch";

    String P_ABNORMAL_LIST = "Page_TMS_ABNORMAL_LIST";

    /**
     * Control names start here; each pairs with a page name in a control hit, as
     * UTUtils.controlEvent does.
     */
    String C_SWITCH_NODE_CLICK = "switch_node_click";
    
    String C_FINISH_CLICK = "finish_click";

    String C_AVATAR_CLICK = "avatar_click";

    String C_ITEM_CLICK = "item_click";

    String C_NEW_CLICK = "new_click";

    String C_OPERATION_CLICK = "operation_click";

    String C_SEARCH_CLICK = "search_click";

    String C_SCAN_CLICK = "scan_click";

    String C_VOICE_CLICK = "voice_click";

    String C_MAP_CLICK = "map_click";

    String C_CHANGE_PWD_CLICK = "change_password_click";

    String C_SIGN_CLICK = "sign_click";

    String C_IMAGE_CLICK = "image_click";
    
    /**
     * C_CALL_CLICK and C_MOBILE_CLICK are separate keys; callEvent reports with the latter.
     */
    String C_CALL_CLICK = "call_click";

    String C_MOBILE_CLICK = "show_mobile_click";
}

/*
 * Turns navigation requests into NaviEvent objects posted on the default greenrobot EventBus, so a
 * caller asks for a screen without holding a reference to whatever shows it. Each method except
 * quitApp builds a fresh event, sets its type and, where there is data, packs its arguments into
 * objs in parameter order, and the subscriber must read them back by index. Only back fills num.
 * quitApp ends the process directly instead of posting anything.
 */
package com.milavan.android.zfb.manager;

import com.milavan.android.zfb.mtop.response.DoReturnDmsRdcResponse;
import com.milavan.android.zfb.mtop.response.DogetsitelistResponse;
import com.milavan.android.zfb.mtop.response.DoquerycarriersResponse;
import com.milavan.android.zfb.mtop.response.GetDeliverOtherRasonResponse;
import com.milavan.android.zfb.mtop.response.QueryrdcflowtypeResponse;
import com.milavan.android.zfb.mtop.response.RegGetreasonResponse;

import de.greenrobot.event.EventBus;

import java.util.List;

public class NaviManager {

    /**
     * Tag a NaviEvent subscriber switches on. Each posting method below uses exactly one constant,
     * and the two RETURN_ constants let the return flow reuse the same payload layout as its
     * forward counterpart.
     */
    public static enum NaviType {
        NAVI_BACK_TO_HOME,
        NAVI_BACK,
        NAVI_UNUSUAL_TYPE,
        NAVI_UNUSUAL_REASON,
        NAVI_SITE_CHOOSE,
        RETURN_NAVI_SITE_CHOOSE,
        NAVI_RDC_CHOOSE,
        NAVI_CARRIER_CHOOSE,
        NAVI_FLOW_TYPE_CHOOSE,
        NAVI_LOGIN,
        NAVI_OTHER_DELIVER,
        NAVI_OTHER_RECEIVER,
        RETURN_NAVI_OTHER_RECEIVER,
        NAVI_BLUETOOTH,
        NAVI_CHECK_WEITHT,
        NAVI_WARE_HANDOVER,
        NAVI_WARE_INFOS,
    }

    /**
     * Plain mutable carrier. Fields a method does not set keep their Java defaults, so backToHome,
     * relogin, showBloothDevices and showWareInfoListFragment post num 0 and objs null.
     */
    public static class NaviEvent {
        public NaviType type;
        public int num;
        /**
         * Positional payload whose layout depends on type, for example showSiteChoose puts data at
         * 0, reason at 1, errorOrder at 2 and permission at 3.
         */
        public Object[] objs;
    }

    public static void backToHome() {
        NaviEvent event = new NaviEvent();
        event.type = NaviType.NAVI_BACK_TO_HOME;
        EventBus.getDefault().post(event);
    }

    public static void quitApp() {
        // Exits with status 0 without posting an event, so no subscriber is told before the
        // process ends.
        System.exit(0);
    }

    public static void back(int num) {
        // Counts below 1 post nothing, so back(0) or back(-1) is a silent no-op while back(2)
        // posts NAVI_BACK with num 2.
        if (num >= 1) {
            NaviEvent event = new NaviEvent();
            event.type = NaviType.NAVI_BACK;
            event.num = num;
            EventBus.getDefault().post(event);
        }
    }

    public static void showUnusualType() {
        NaviEvent event = new NaviEvent();
        event.type = NaviType.NAVI_UNUSUAL_TYPE;
        EventBus.getDefault().post(event);
    }

    public static void showUnusualReason(RegGetreasonResponse.ErrorType type) {
        NaviEvent event = new NaviEvent();
        event.type = NaviType.NAVI_UNUSUAL_REASON;
        // A single-element payload, so the chosen error type is read from objs[0].
        event.objs = new Object[]{type};
        EventBus.getDefault().post(event);
    }

    /**
     * 选择站点
     */
    public static void showSiteChoose(DogetsitelistResponse.Data data, String reason, String errorOrder, PermissionManager.Permission permission) {
        NaviEvent event = new NaviEvent();
        event.type = NaviType.NAVI_SITE_CHOOSE;
        event.objs = new Object[]{data, reason, errorOrder, permission};
        EventBus.getDefault().post(event);
    }

    /**
     * 选择站点
     */
    public static void showReturnSiteChoose(DogetsitelistResponse.Data data, String reason, String errorOrder, PermissionManager.Permission permission) {
        NaviEvent event = new NaviEvent();
        event.type = NaviType.RETURN_NAVI_SITE_CHOOSE;
        // Same four-slot layout as showSiteChoose; only the type differs, so one subscriber can
        // parse both and still tell the return flow apart.
        event.objs = new Object[] {data, reason, errorOrder, permission};
        EventBus.getDefault().post(event);
    }

    public static void showRdcChoose(DoReturnDmsRdcResponse.Data data, String errorOrder, PermissionManager.Permission permission) {
        NaviEvent event = new NaviEvent();
        event.type = NaviType.NAVI_RDC_CHOOSE;
        // Three slots with no reason, so errorOrder sits at index 1 and permission at 2, unlike
        // the site chooser.
        event.objs = new Object[]{data, errorOrder, permission};
        EventBus.getDefault().post(event);
    }

    public static void showCarrierChoose(DoquerycarriersResponse.Data data, String errorOrder) {
        NaviEvent event = new NaviEvent();
        event.type = NaviType.NAVI_CARRIER_CHOOSE;
        // errorOrder is at index 1 here.
        event.objs = new Object[]{data, errorOrder};
        EventBus.getDefault().post(event);
    }

    public static void showFlowType(QueryrdcflowtypeResponse.Data data) {
        NaviEvent event = new NaviEvent();
        event.type = NaviType.NAVI_FLOW_TYPE_CHOOSE;
        event.objs = new Object[]{data};
        EventBus.getDefault().post(event);
    }

    public static void relogin() {
        NaviEvent event = new NaviEvent();
        event.type = NaviType.NAVI_LOGIN;
        EventBus.getDefault().post(event);
    }

    public static void showOtherDeliverType(List<GetDeliverOtherRasonResponse.DeliverOtherType> data) {
        NaviEvent event = new NaviEvent();
        event.type = NaviType.NAVI_OTHER_DELIVER;
        // The whole list goes into objs[0] rather than being spread across the array.
        event.objs = new Object[]{data};
        EventBus.getDefault().post(event);
    }

    public static void showOtherReceiverType(List<GetDeliverOtherRasonResponse.DeliverOtherType> data) {
        NaviEvent event = new NaviEvent();
        event.type = NaviType.NAVI_OTHER_RECEIVER;
        event.objs = new Object[]{data};
        EventBus.getDefault().post(event);
    }

    public static void showReturnOtherReceiverType(List<GetDeliverOtherRasonResponse.DeliverOtherType> data) {
        NaviEvent event = new NaviEvent();
        event.type = NaviType.RETURN_NAVI_OTHER_RECEIVER;
        event.objs = new Object[]{data};
        EventBus.getDefault().post(event);
    }

    public static void showBloothDevices(){
        NaviEvent event = new NaviEvent();
        event.type = NaviType.NAVI_BLUETOOTH;
        EventBus.getDefault().post(event);
    }

    public static void showCheckWeightFragment(String title, String weitht) {
        NaviEvent event = new NaviEvent();
        event.type = NaviType.NAVI_CHECK_WEITHT;
        // The array is really a String[] with the title at 0 and the weight text at 1. Storing a
        // non-String into these objs later would throw ArrayStoreException.
        event.objs = new String[]{title, weitht};
        EventBus.getDefault().post(event);
    }

    public static void showWareHandoverFragment(String areaNo) {
        NaviEvent event = new NaviEvent();
        event.type = NaviType.NAVI_WARE_HANDOVER;
        // A one-slot String[] holding the area number at index 0.
        event.objs = new String[]{areaNo};
        EventBus.getDefault().post(event);
    }

    public static void showWareInfoListFragment() {
        NaviEvent event = new NaviEvent();
        event.type = NaviType.NAVI_WARE_INFOS;
        EventBus.getDefault().post(event);
    }

}

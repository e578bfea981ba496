/*
 * Turns the permission codes in a login response into a 64-bit mask of page bits, and answers
 * which pages and page groups the user may open. setPermission must run first. It rebuilds the
 * static mask and copies server titles onto the shared Permission and PageGroup constants, so
 * those titles are process-wide state. getPermissionList then works out the visible pages and
 * stores them for getClassByTitle and isTitleCorrect; on an offline login it picks only the
 * offline pages. Each Permission owns one bit and a fragment class, and each PageGroup ORs its
 * members' bits into one mask used for group tests.
 */
package com.milavan.android.zfb.manager;

import android.text.TextUtils;

import com.milavan.android.zfb.fragment.AdvanceSetPackageFragment;
import com.milavan.android.zfb.fragment.CollectParcelBatchFragment;
import com.milavan.android.zfb.fragment.CollectParcelCPFragment;
import com.milavan.android.zfb.fragment.CollectParcelFragment;
import com.milavan.android.zfb.fragment.DeliverCancelFragment;
import com.milavan.android.zfb.fragment.DeliverFastFragment;
import com.milavan.android.zfb.fragment.DeliverLoadCarFragment;
import com.milavan.android.zfb.fragment.DeliverNormalFragment;
import com.milavan.android.zfb.fragment.DeliverOtherFragment;
import com.milavan.android.zfb.fragment.DeliverRetailLoadCarFragment;
import com.milavan.android.zfb.fragment.LoadCarCancelFragment;
import com.milavan.android.zfb.fragment.LoadCarFragment;
import com.milavan.android.zfb.fragment.OfflineDeliverFragment;
import com.milavan.android.zfb.fragment.OfflineDeliverMonitorFragment;
import com.milavan.android.zfb.fragment.QueryFragment;
import com.milavan.android.zfb.fragment.ReceiveForceFragment;
import com.milavan.android.zfb.fragment.ReceiveRetailFragment;
import com.milavan.android.zfb.fragment.ReceiveWayBillBatchFragment;
import com.milavan.android.zfb.fragment.ReceiveWayBillFragment;
import com.milavan.android.zfb.fragment.ReceiveWayBillOtherFragment;
import com.milavan.android.zfb.fragment.ReturnDmsBackwardDispatchAgainFragment;
import com.milavan.android.zfb.fragment.ReturnDmsBackwardOtherReciveFragment;
import com.milavan.android.zfb.fragment.ReturnDmsBackwardReturnGoodsMerchantFragment;
import com.milavan.android.zfb.fragment.ReturnDmsBackwardReturnGoodsRejectFragment;
import com.milavan.android.zfb.fragment.ReturnDmsBackwardReturnGoodsSignFragment;
import com.milavan.android.zfb.fragment.ReturnDmsBackwardTransferRdcFragment;
import com.milavan.android.zfb.fragment.SearchScanFragment;
import com.milavan.android.zfb.fragment.SetPackageCancelFragment;
import com.milavan.android.zfb.fragment.SetPackageFragment;
import com.milavan.android.zfb.fragment.UnusualAppendFragment;
import com.milavan.android.zfb.fragment.UnusualCarrierFragment;
import com.milavan.android.zfb.fragment.UnusualChangeSiteFragment;
import com.milavan.android.zfb.fragment.UnusualRegisterFragment;
import com.milavan.android.zfb.fragment.WeightFragment;
import com.milavan.android.zfb.fragment.cross_border.CrossBorderFragment;
import com.milavan.android.zfb.fragment.cross_border.CrossBorderLoadCarFragment;
import com.milavan.android.zfb.fragment.handover.SendVehicleFragment;
import com.milavan.android.zfb.fragment.handover.TransitionListFragment;
import com.milavan.android.zfb.fragment.handover.UnLoadTruckScanLoadIdFragment;
import com.milavan.android.zfb.fragment.handover.UnlockSealFragment;
import com.milavan.android.zfb.fragment.warehandover.CheckHandoverFragment;
import com.milavan.android.zfb.modules.allothandover.AllotCancelLoadOrderScanFragment;
import com.milavan.android.zfb.modules.allothandover.AllotHandlerCodeFragment;
import com.milavan.android.zfb.modules.allothandover.AllotLoadOrderScanFragment;
import com.milavan.android.zfb.modules.allothandover.AllotUnloadCancelOrderScanFragment;
import com.milavan.android.zfb.modules.allothandover.AllotUnloadOrderScanFragment;
import com.milavan.android.zfb.modules.handover.HandoverArriveScanFragment;
import com.milavan.android.zfb.modules.handover.HandoverDepartScanFragment;
import com.milavan.android.zfb.mtop.response.LoginResponse;
import com.milavan.android.zfb.reverse.fragment.BackwardDownwardshelfFragment;
import com.milavan.android.zfb.reverse.fragment.BackwardInterceptFragment;
import com.milavan.android.zfb.reverse.fragment.BackwardRejectionFragment;
import com.milavan.android.zfb.reverse.fragment.BackwardSignFragment;
import com.milavan.android.zfb.reverse.fragment.BackwardUpwardshelfFragment;
import com.milavan.android.zfb.utils.DebugLog;
import com.milavan.android.zfb.utils.SettingUtil;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.ntms.app.zpb.bizmodule.abnormal.list.AbnormalFragment;
import com.milavan.ntms.app.zpb.bizmodule.seal.scan.SealScanFragmentV2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All state lives in static fields, so every caller sees the permissions of the last setPermission
 * call.
 */
public class PermissionManager {

    /**
     * 每页显示的最大模块数
     */
    public static final int MAX_MODULE_PER_PAGE = 1;

    /**
     * Maps a title to its fragment class and is filled only by getClassByTitle. setPermission does
     * not clear it, so a title resolved once keeps that class on later lookups.
     */
    public static HashMap<String, Class> sCache = new HashMap<>();

    /**
     * Rebuilt as a new list on every getPermissionList call.
     */
    private static List<Permission> list;

    //实际授权权限
    private static long mPermission;


    /**
     * Pages found by the last getPermissionList call. It is null after setPermission until
     * getPermissionList or needShowGroup runs again, and the title lookups search only this list.
     */
    private static List<Permission> mGrantPermissions;

    /**
     * Raw granted bitmask; bit n set means the Permission whose value is 1 << n is allowed.
     */
    private static long getPermission() {
        return mPermission;
    }

    /**
     * Rebuilds the granted mask and the titles from the server entries. Callers should call
     * getPermissionList afterwards, because the visible-page list is dropped here.
     */
    public static void setPermission(List<LoginResponse.Permission> list) {
        // Both resets come first, so permissions from an earlier login never leak into this one.
        mPermission = 0l;
        mGrantPermissions = null;
        // MAX_MODULE_PER_PAGE is 1, so a null or empty list leaves the mask at 0. In that case the
        // daily-environment grants below are skipped too.
        if (null == list || list.size() < PermissionManager.MAX_MODULE_PER_PAGE) {
            mPermission = Permission.PAGE_NO_PERMISSION.getValue();
        } else {
            // Each server entry is tested against every constant. One code can match more than one
            // constant: "item_handover" matches both PAGE_TRANSITION and PAGE_SUBTRANSITION, which
            // sets bits 34 and 35 and gives both constants the server's title.
            for (LoginResponse.Permission p : list) {
                for (Permission penum : Permission.values()) {
                    if (penum.matchPermission(p.getCode())) {
                        //更新授权的权限
                        mPermission |= penum.getValue();
                        //更新授权的权限标题
                        penum.setTitle(p.getTitle());
                        // Runs only for a matched constant, so the fragment choice for the depart
                        // and unlock pages follows the setting as it is at login time.
                        penum.updateInternalMessage();
                    }else {
                        // 更新本地权限，与授权权限无关
                        if (penum.isLocalPermission()) {
                            // Every constant shown is declared with localPermission false, either
                            // explicitly or by default, so this branch adds bits only for a
                            // constant built with true.
                            mPermission |= penum.getValue();
                        }
                    }
                }
                //更新授权的模块（一级标题）
                for (PageGroup pg : PageGroup.values()) {
                    // A group gets its title only from a server entry whose code equals the group
                    // code. Otherwise its title stays as before, which is null at first.
                    if (pg.matchPageGroup(p.getCode())) {
                        //更新授权的模块标题
                        pg.setTitle(p.getTitle());
                    }
                }
            }

            // In the daily environment, five pages are granted whatever the server sent. Their
            // fixed titles overwrite any title the server gave, but this still needs a non-empty
            // list.
            if (AppMtopManager.isEnvDaily()){
                PageGroup.PG_WARE_DELIVERY_TOOL.setTitle("仓配交接");
                mPermission |= Permission.PAGE_TRUNK_SEARCH.getValue();
                Permission.PAGE_TRUNK_SEARCH.setTitle("交接查询");
                mPermission |= Permission.PAGE_WARE_DELIVERY_TOOL.getValue();
                Permission.PAGE_WARE_DELIVERY_TOOL.setTitle("仓配交接");
                mPermission |= Permission.PAGE_TRUNK_SUBLOADCAR.getValue();
                Permission.PAGE_TRUNK_SUBLOADCAR.setTitle("干线装车");
                //测试跨境
                mPermission |= Permission.PAGE_SET_CROSS_BORDER.getValue();
                Permission.PAGE_SET_CROSS_BORDER.setTitle("跨境组包");
                mPermission |= Permission.PAGE_DELIVERY_CROSS_BORDER.getValue();
                Permission.PAGE_DELIVERY_CROSS_BORDER.setTitle("发货交接");
                PageGroup.PG_CROSS_BORDER.setTitle("跨境");

            }
        }
    }

    /**
     * 判断单个页面权限
     */
    public static boolean checkPermission(Permission pagePermission) {
        // Example: with the mask set to (1 << 21), checkPermission(PAGE_LOAD_CAR) is true and
        // checkPermission(PAGE_LOAD_CAR_CANCEL) is false.
        return pagePermission.checkPermission(PermissionManager.getPermission());
    }

    /**
     * 获取所有有权限的页面列表
     */
    public synchronized static List<Permission> getPermissionList() {
        list = new ArrayList<Permission>();
        // Reads the mask once, so the whole loop works from one snapshot.
        long permission = getPermission();
        for (Permission p : Permission.values()) {
            // On an offline login, both PAGE_DELIVER_OFF_LINE and PAGE_DELIVER_OFF_LINE_DATA match
            // this substring test, since their codes share the prefix. They are listed without
            // checking any bit. On an online login they are left out even when granted.
            if (p.code.contains("rfOfflineConsign") && LoginManager.getOfflineLoginState()) {
                list.add(p);
            } else if (!p.code.contains("rfOfflineConsign") && p.checkPermission(permission) && !LoginManager.getOfflineLoginState()) {
                list.add(p);
            }

        }
        // Publishing the list here is what makes getClassByTitle and isTitleCorrect return
        // results.
        mGrantPermissions = list;
        return list;
    }

    /**
     * Has the side effect of rebuilding mGrantPermissions. It is true only for an online login
     * with two or more visible pages.
     */
    public static boolean needShowGroup(){
        List<Permission> list = getPermissionList();
        return (list.size() > 1) && !LoginManager.getOfflineLoginState();
    }

    public synchronized static List<PageGroup> getPermissionGroup() {

        List<PageGroup> list = new ArrayList<>();

        long permission = PermissionManager.getPermission();

        // Groups come back in PageGroup declaration order.
        for (PageGroup p : PageGroup.values()) {
            // On an offline login, PG_OFFLINE is the only group, and its title is forced to a
            // fixed text whatever the server sent.
            if (p.code.equals("rfoffline") && LoginManager.getOfflineLoginState()) {
                p.setTitle("离线发货");
                list.add(p);
            } else if (!p.code.equals("rfoffline") && !LoginManager.getOfflineLoginState() && p.containPermission(permission) && !list.contains(p)) {
                list.add(p);
            }

        }
        return list;
    }

    public static List<Permission> getPermissionInGroup(PageGroup pg) {

        List<Permission> list = new ArrayList<>();
        // Masking with the group's bits keeps only pages of this group. For example, for
        // PG_LOAD_CAR with the mask (1 << 21) | (1 << 3), only bit 21 survives, so the result is
        // [PAGE_LOAD_CAR].
        long permission = getPermission() & pg.getPermissions();
        // Results follow Permission declaration order, not the order of the group's member array,
        // and the offline state is not checked here.
        for (Permission p : Permission.values()) {
            // Logs every constant's title, granted or not; titles never set are null.
            DebugLog.d(p.getTitle());
            if (p.checkPermission(permission)) {
                list.add(p);
            }
        }

        return list;
    }


    /**
     * 获取跳转的页面对象
     */
    public static Class getClassByTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return null;
        }
        // A cache hit returns before mGrantPermissions is checked, so a cached title still
        // resolves after setPermission has cleared the list.
        Class cls = sCache.get(title);

        if (cls != null) {
            return cls;
        }

        // No visible-page list yet means getPermissionList has not run since the last
        // setPermission.
        if (mGrantPermissions == null || mGrantPermissions.size() == 0) {
            return null;
        }
        for (Permission p : mGrantPermissions) {
            // Entries without a fragment are skipped. So for "item_handover" the title resolves to
            // PAGE_SUBTRANSITION's fragment rather than to PAGE_TRANSITION, whose class is null.
            // Several pages use TransitionListFragment, so only the title tells them apart.
            if (p.getClazz() != null && p.getTitle().equals(title)) {
                // Only successful lookups are cached; a miss is searched again next time.
                sCache.put(title, p.getClazz());
                return p.getClazz();
            }
        }
        return null;
    }

    /**
     * Unlike getClassByTitle, this checks only the title: it uses no cache and ignores whether a
     * fragment class exists.
     */
    public static boolean isTitleCorrect(String title) {

        if (TextUtils.isEmpty(title)) {
            return false;
        }

        if (mGrantPermissions == null || mGrantPermissions.size() == 0) {
            return false;
        }
        // The first entry whose title equals the argument gives true.
        for (Permission p : mGrantPermissions) {
            if (p.getTitle().equals(title)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 权限模块（一级标题）：模块编码及其包含的页面权限
     */
    public enum PageGroup {
        /**
         * Every constant uses the code-and-pages constructor, so its title is null until
         * setPermission matches its code, the daily branch sets it, or getPermissionGroup sets the
         * offline title.
         */
        PG_COLLECT_PARCEL("rfTakeManager", Permission.PAGE_COLLECT_PARCEL, Permission.PAGE_COLLECT_PARCEL_BATCH, Permission.PAGE_RECEIVE_CP),
        PG_RECEIVE("rfReceive", Permission.PAGE_RECEIVE_WAY_BILL, Permission.PAGE_RECEIVE_FORCE, Permission.PAGE_RECEIVE_OHTHER, Permission.PAGE_RECEIVE_BATCH, Permission.PAGE_RECEIVE_WEIGHT),
        PG_SET_PKG("rfPackage", Permission.PAGE_SET_PACKAGE, Permission.PAGE_SET_PACKAGE_CANCEL, Permission.PAGE_ADVANCE_SET_PACKAGE),
        PG_DELIVER("rfSendGoods", Permission.PAGE_DELIVER_NORMAL, Permission.PAGE_DELIVER_FAST, Permission.PAGE_DELIVER_CANCEL, Permission.PAGE_DELIVER_LOAD_CAR, Permission.PAGE_DELIVER_OTHER),
        PG_LOAD_CAR("rfLoading", Permission.PAGE_LOAD_CAR, Permission.PAGE_LOAD_CAR_CANCEL),
        PG_QUERY("rfQuery", Permission.PAGE_QUERY),
        PG_UNUSUAL("rfExcp", Permission.PAGE_UNUSUAL_REGISTER, Permission.PAGE_UNUSUAL_APPEND, Permission.PAGE_UNUSUAL_CHANGE_SITE, Permission.PAGE_UNUSUAL_CARRIER, Permission.PAGE_ABNORMAL_SUBMIT),
        PG_OFFLINE("rfoffline", Permission.PAGE_DELIVER_OFF_LINE, Permission.PAGE_DELIVER_OFF_LINE_DATA),
        PG_DMS_BACKWARD("rfDmsBackward", Permission.PAGE_DMS_BACKWARD_OTHER_RECIVE, Permission.PAGE_DMS_BACKWARD_RETURN_GOODS_MERCHANT, Permission.PAGE_DMS_BACKWARD_DISPATCH_AGAIN, Permission.PAGE_DMS_BACKWARD_TRANSFER_RDC, Permission.PAGE_DMS_BACKWARD_RETURN_GOODS_SIGN, Permission.PAGE_DMS_BACKWARD_RETURN_GOODS_REJECT, Permission.PAGE_BACKWARD_INTERCEPT, Permission.PAGE_BACKWARD_SIGN, Permission.PAGE_BACKWARD_REJECTION, Permission.PAGE_BACKWARD_UPWARDSHELF, Permission.PAGE_BACKWARD_DOWNWARDSHELF),
        /**
         * PAGE_ALLOT is a group constant despite its page-style name.
         */
        PAGE_ALLOT("transRFCJDB", Permission.PAGE_ALLOT_HANDOVER, Permission.PAGE_ALLOT_HANDOVER_CANCEL, Permission.PAGE_ALLOT_UNLOADVEHICLE, Permission.PAGE_ALLOT_UNLOADVEHICLE_CANCEL, Permission.PAGE_ALLOT_CODE),
        PG_TRANSITION("m_handover", Permission.PAGE_SUBTRANSITION, Permission.PAGE_SUBLOADCAR, Permission.PAGE_SUBSENDCAR, Permission.PAGE_SUBTRANSITIONLOADCAR, Permission.PAGE_SUBTRANSUNLOCK, Permission.PAGE_TRUNK_SUBLOADCAR,Permission.PAGE_TRUNK_SEARCH,Permission.PAGE_SUBUNLOADCAR,Permission.PAGE_SEAL_UNSEAL),
        PG_CROSS_BORDER("dmsAppGsdp",Permission.PAGE_DELIVERY_CROSS_BORDER,Permission.PAGE_SET_CROSS_BORDER),
        PG_WARE_DELIVERY_TOOL("g_outhandover",Permission.PAGE_WARE_DELIVERY_TOOL),
        PG_RF_LST("dmsRFLST",Permission.PAGE_DELIEVER_RETAIL,Permission.PAGE_RECEIVE_RETAIL)
        ;

        /**
         * Stays false for every constant shown, since none uses the constructor that sets it.
         */
        private boolean localPermission = false;
        private String title;
        private String code;
        /**
         * Member pages in declaration order; getFirstPermission returns element 0.
         */
        private Permission[] permissionArray;
        /**
         * Starts at 0, the value of PAGE_NO_PERMISSION. The constructor then ORs in each member's
         * bit.
         */
        private long permissions = Permission.PAGE_NO_PERMISSION.getValue();


        /**
         * Sets the title and local flag up front; the ordering and mask rules match the shorter
         * constructors.
         */
        PageGroup(String title, String code, boolean localPermission, Permission... permissions) {
            this.title = title;
            this.code = code;
            this.localPermission = localPermission;
            if (permissions == null) {
                permissionArray = new Permission[]{};
            } else {
                permissionArray = permissions;
            }
            for (Permission p : permissions) {
                this.permissions |= p.getValue();
            }
        }


        /**
         * Like the constructor above, but localPermission keeps its default false.
         */
        PageGroup(String title, String code, Permission... permissions) {
            this.title = title;
            this.code = code;
            if (permissions == null) {
                permissionArray = new Permission[]{};
            } else {
                permissionArray = permissions;
            }
            for (Permission p : permissions) {
                this.permissions |= p.getValue();
            }
        }


        /**
         * This constructor builds every group: title and localPermission keep their defaults, and
         * only the code and member pages are set.
         */
        PageGroup(String code, Permission... permissions) {
            this.code = code;
            if (permissions == null) {
                permissionArray = new Permission[]{};
            } else {
                permissionArray = permissions;
            }
            // Example: PG_LOAD_CAR ORs bits 21 and 22, so its mask is (1 << 21) | (1 << 22).
            for (Permission p : permissions) {
                this.permissions |= p.getValue();
            }
        }

        /**
         * Needs a non-null page, at least one member and a shared bit. A page with value 0 is
         * never contained.
         */
        public boolean containPermission(Permission permission) {
            return permission != null && permissionArray.length >= 1 && (0l != (permissions & permission.getValue()));
        }

        public boolean isLocalPermission() {
            return localPermission;
        }

        /**
         * True when the argument shares any bit with the group mask. getPermissionGroup passes the
         * whole granted mask, so a single granted member is enough.
         */
        public boolean containPermission(long permission) {
            return (0l != (permissions & permission));
        }

        public int size() {
            // Counts member pages, not set bits, and gives 0 when there is no array.
            return permissionArray == null ? 0 : permissionArray.length;
        }

        /**
         * Returns null for a group with no members instead of throwing.
         */
        public Permission getFirstPermission() {
            return permissionArray != null && permissionArray.length > 0 ? permissionArray[0] : null;
        }

        public String getTitle() {
            return title;
        }

        public String getCode() {
            return code;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public long getPermissions() {
            return permissions;
        }

        /**
         * Exact, case-sensitive comparison against the group code; a null argument gives false.
         */
        public boolean matchPageGroup(String code){
            return this.code.equals(code);
        }
    }

    /**
     * 权限定义
     * 2^n的左移编号、对应的页面Fragment、权限编码
     */
    public enum Permission {
        /**
         * Value 0 also serves as the empty mask; checkPermission compares against it.
         */
        PAGE_NO_PERMISSION(0l, null,""),
        PAGE_DELIVERY_CROSS_BORDER(1l << 0, CrossBorderLoadCarFragment.class, "dmsAppGsdpDispatch"),
        PAGE_SET_CROSS_BORDER(1l << 2, CrossBorderFragment.class, "dmsAppGsdpPackageGroup"),
        PAGE_RECEIVE_WAY_BILL(1l << 3, ReceiveWayBillFragment.class, "rfOrderReceive1"),
        PAGE_RECEIVE_FORCE(1l << 4, ReceiveForceFragment.class, "rfForceReceive"),
        PAGE_RECEIVE_OHTHER(1l << 5, ReceiveWayBillOtherFragment.class, "otherReceive1"),
        PAGE_RECEIVE_WEIGHT(1l << 6, WeightFragment.class, "weight"),
        PAGE_RECEIVE_BATCH(1l << 7, ReceiveWayBillBatchFragment.class, "rfBatchReceive"),
        PAGE_RECEIVE_CP(1l << 8, CollectParcelCPFragment.class, "rfCPTMSAccept"),
        PAGE_COLLECT_PARCEL(1l << 9, CollectParcelFragment.class, "rfWaybillTake"),
        PAGE_COLLECT_PARCEL_BATCH(1l << 10, CollectParcelBatchFragment.class, "rfBatchTaking"),
        PAGE_SET_PACKAGE(1l << 11, SetPackageFragment.class, "rfJibaoManager1"),
        PAGE_SET_PACKAGE_CANCEL(1l << 12, SetPackageCancelFragment.class, "rfQuitJibao"),
        PAGE_ADVANCE_SET_PACKAGE(1l << 13, AdvanceSetPackageFragment.class, "manualScanpackage"),
        PAGE_DELIVER_NORMAL(1l << 14, DeliverNormalFragment.class, "rfConsignMent"),
        PAGE_DELIVER_CANCEL(1l << 15, DeliverCancelFragment.class, "rfCancelConsign"),
        PAGE_DELIVER_LOAD_CAR(1l << 16, DeliverLoadCarFragment.class, "consignmentVechile"),
        PAGE_DELIVER_OTHER(1l << 17, DeliverOtherFragment.class, "rfOtherGoodsSend"),
        PAGE_DELIVER_FAST(1l << 18, DeliverFastFragment.class, "rfFastConsign"),
        PAGE_DELIVER_OFF_LINE(1l << 19, OfflineDeliverFragment.class, "rfOfflineConsign"),
        PAGE_DELIVER_OFF_LINE_DATA(1l << 20, OfflineDeliverMonitorFragment.class, "rfOfflineConsignQuery"),
        PAGE_LOAD_CAR(1l << 21, LoadCarFragment.class, "createEir"),
        PAGE_LOAD_CAR_CANCEL(1l << 22, LoadCarCancelFragment.class, "quitVehicle"),
        PAGE_QUERY(1l << 23, QueryFragment.class, "rfQueryList"),
        PAGE_UNUSUAL_REGISTER(1l << 24, UnusualRegisterFragment.class, "rfExcepRegister"),
        PAGE_UNUSUAL_APPEND(1l << 25, UnusualAppendFragment.class, "rfManualAddCode"),
        PAGE_UNUSUAL_CHANGE_SITE(1l << 26, UnusualChangeSiteFragment.class, "rfmodifySite"),
        PAGE_UNUSUAL_CARRIER(1l << 27, UnusualCarrierFragment.class, "rfModifyCarrier"),
        PAGE_DMS_BACKWARD_TRANSFER_RDC(1l << 28, ReturnDmsBackwardTransferRdcFragment.class, "rfDmsBackwardTransferRdc"),
        PAGE_DMS_BACKWARD_OTHER_RECIVE(1l << 29, ReturnDmsBackwardOtherReciveFragment.class, "rfDmsBackwardOtherRecive"),
        PAGE_DMS_BACKWARD_RETURN_GOODS_MERCHANT(1l << 30, ReturnDmsBackwardReturnGoodsMerchantFragment.class, "rfDmsBackwardReturnGoodsMerchant"),
        PAGE_DMS_BACKWARD_RETURN_GOODS_SIGN(1l << 31, ReturnDmsBackwardReturnGoodsSignFragment.class, "rfDmsBackwardReturnGoodsSign"),
        PAGE_DMS_BACKWARD_RETURN_GOODS_REJECT(1l << 32, ReturnDmsBackwardReturnGoodsRejectFragment.class, "rfDmsBackwardReturnGoodsReject"),
        PAGE_DMS_BACKWARD_DISPATCH_AGAIN(1l << 33, ReturnDmsBackwardDispatchAgainFragment.class, "rfDmsBackwardDispatchAgain"),


        /**
         * Shares its code with PAGE_SUBTRANSITION but has no fragment, so a granted
         * "item_handover" sets both bits while only the next constant can be opened by title.
         */
        PAGE_TRANSITION(1l << 34,null,"item_handover"),
        PAGE_SUBTRANSITION(1l << 35,TransitionListFragment.class,"item_handover"),
        PAGE_SUBLOADCAR(1l<<36,TransitionListFragment.class,"item_loading"),
        /**
         * This fragment is the default until updateInternalMessage picks one by the handover
         * setting.
         */
        PAGE_SUBSENDCAR(1l<<37,HandoverDepartScanFragment.class,"item_depart"),
        PAGE_SUBTRANSITIONLOADCAR(1l<<38,TransitionListFragment.class,"item_handoverloading"),
        /**
         * As with the depart page, the fragment given here is replaced after a login match, based
         * on the handover setting.
         */
        PAGE_SUBTRANSUNLOCK(1l<<39,HandoverArriveScanFragment.class,"item_unlock"),
        PAGE_TRUNK_SUBLOADCAR(1l<<40,TransitionListFragment.class,"transRfScheduleList"),
        PAGE_TRUNK_SEARCH(1l<<41,SearchScanFragment.class,"i_handoverquery"),
        PAGE_WARE_DELIVERY_TOOL(1l<<42,CheckHandoverFragment.class,"i_outhandover"),
        PAGE_RECEIVE_RETAIL(1l << 43, ReceiveRetailFragment.class, "dmsRFLSTRecieve"),
        PAGE_DELIEVER_RETAIL(1l << 44, DeliverRetailLoadCarFragment.class, "dmsRFLSTDispatch"),
        PAGE_ABNORMAL_SUBMIT(1l << 45, AbnormalFragment.class, "excepReport"),
        /**
         * These pages start with built-in titles, which a matching server entry in setPermission
         * replaces.
         */
        PAGE_BACKWARD_INTERCEPT(1l << 46, BackwardInterceptFragment.class, "dmsRfInterceptRegister", "拦截", false),
        PAGE_BACKWARD_SIGN(1l << 51, BackwardSignFragment.class, "dmsRfInverseSign", "逆向签收", false),
        PAGE_BACKWARD_REJECTION(1l << 52, BackwardRejectionFragment.class, "dmsRfInverseReject", "逆向拒收", false),
        PAGE_BACKWARD_UPWARDSHELF(1l << 53, BackwardUpwardshelfFragment.class, "dmsRfPutaway", "商品上架", false),
        PAGE_BACKWARD_DOWNWARDSHELF(1l << 54, BackwardDownwardshelfFragment.class, "dmsRfSoldOut", "商品下架", false),
        PAGE_ALLOT_HANDOVER(1l << 55, AllotLoadOrderScanFragment.class, "db_handover", "交接", false),
        PAGE_ALLOT_HANDOVER_CANCEL(1l << 56, AllotCancelLoadOrderScanFragment.class, "db_cancelHandover", "取消交接", false),
        PAGE_ALLOT_UNLOADVEHICLE(1l << 57, AllotUnloadOrderScanFragment.class, "db_unload", "卸车", false),
        PAGE_ALLOT_UNLOADVEHICLE_CANCEL(1l << 58, AllotUnloadCancelOrderScanFragment.class, "db_cancelUnload", "取消卸车", false),
        PAGE_ALLOT_CODE(1l << 59, AllotHandlerCodeFragment.class, "db_handoverCode", "交接码", false),
        PAGE_SEAL_UNSEAL(1l << 47, SealScanFragmentV2.class, "transStationSeal"),
        /**
         * Bits run up to 60, and bit 1 and bits 48 to 50 are unassigned. A long only holds bits 0
         * to 63, so a new page must take a free bit below 64 that no other constant uses.
         */
        PAGE_SUBUNLOADCAR(1l << 60, UnLoadTruckScanLoadIdFragment.class, "item_unloading");


        /**
         * A single bit, unique per constant, so one long holds all grants.
         */
        long value;
        /**
         * Fragment opened for the page; it may be null, and updateInternalMessage can replace it
         * at runtime.
         */
        Class clazz;
        /**
         * Server code matched exactly by matchPermission. Codes are not unique, so one code can
         * grant several constants.
         */
        String code;
        /**
         * Mutable and shared by all users of the constant; setPermission overwrites it on each
         * login that matches the code.
         */
        String title;
        boolean localPermission = false;


        Permission(long value, Class clazz, String code) {
            this.value = value;
            this.clazz = clazz;
            this.code = code;
        }

        /**
         * Sets a built-in title without touching localPermission, which keeps its default false.
         */
        Permission(long value, Class clazz, String code,String title) {
            this.value = value;
            this.clazz = clazz;
            this.code = code;
            this.title = title;
        }

        /**
         * The nine constants with built-in titles use this form and pass false.
         */
        Permission(long value, Class clazz, String code,String title,boolean localPermission) {
            this.value = value;
            this.clazz = clazz;
            this.code = code;
            this.title = title;
            this.localPermission = localPermission;
        }

        /**
         * Changes the shared constant, so the new title is seen by every later lookup until the
         * next matching login.
         */
        public void setTitle(String name) {
            this.title = name;
        }

        /**
         * Only the constants whose codes are "item_depart" or "item_unlock" swap fragments,
         * choosing by SettingUtil.isNewHandover(). Any other constant keeps its class.
         */
        public void updateInternalMessage(){
            if (matchPermission(PAGE_SUBSENDCAR.getCode())){
                if (SettingUtil.isNewHandover()){
                    clazz = HandoverDepartScanFragment.class;
                }else{
                    clazz = SendVehicleFragment.class;
                }
            }else if (matchPermission(PAGE_SUBTRANSUNLOCK.getCode())){
                if (SettingUtil.isNewHandover()){
                    clazz = HandoverArriveScanFragment.class;
                }else{
                    clazz = UnlockSealFragment.class;
                }
            }

        }

        public boolean isLocalPermission(){
            return localPermission;
        }

        /**
         * True when this page's bit is present in the given mask. For PAGE_NO_PERMISSION it is
         * always false, because its value is 0.
         */
        public boolean checkPermission(long permission) {
            return PAGE_NO_PERMISSION.value != (this.value & permission);
        }

        public long getValue() {
            return value;
        }

        public String getTitle() {
            return title;
        }

        public Class getClazz() {
            return clazz;
        }

        public String getCode(){
            return code;
        }

        /**
         * An exact, case-sensitive match; a null argument gives false.
         */
        public boolean matchPermission(String code){
            return this.code.equals(code);
        }

        /**
         * Returns the first match in declaration order, so "item_handover" yields PAGE_TRANSITION,
         * not PAGE_SUBTRANSITION. An unknown code gives null.
         */
        public static Permission getPermissionByCode(String code){
            for (Permission permission : Permission.values()){
                if (permission.matchPermission(code)){
                    return permission;
                }
            }
            return null;
        }

    }

}

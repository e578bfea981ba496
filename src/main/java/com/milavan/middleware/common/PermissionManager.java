/*
 * Turns the server's permission list into a bitmask of menu pages and answers which pages the user
 * may open. setPermission clears the state, ORs in the bit of each PermissionDef whose code
 * matches a server permission (copying that permission's product id and title), applies the page
 * order and enable flags saved in preferences, and then adds default bits. Each constant's
 * checkPermission tests its bit against the mask and the selected distribution center's product
 * id, and the list methods filter and sort the constants with that test. All state is static and
 * the enum constants carry mutable fields, so every change is seen app-wide.
 */
package com.milavan.middleware.common;

import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.entity.user.DistCenter;
import com.milavan.middleware.common.entity.user.Permission;
import com.milavan.middleware.common.entity.user.UserData;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.middleware.common.utils.SPUtils;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.umbra.common.util.Duo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class PermissionManager {
    /**
     * Bundle key under which saveInfo and restoreInfo keep the server list.
     */
    private static final String   KEY_PERMISSION = "key_permission";

    /**
     * Cache for getPermissionList; clearPermission sets it to null so the list is rebuilt after
     * the mask changes.
     */
    private static List<PermissionDef>        mGrantPermissions;

    private static List<Permission>           mServerPermissions;

    /**
     * Preference key for the saved menu layout, read by initPrefPermission as comma-separated
     * code:order:enabled entries.
     */
    private final static String               PERMISSION_PREF_KEY = "appmain_menu_edit";

    /**
     * Bitmask of granted pages, in which each PermissionDef owns one bit.
     */
    private static long                       mPermission;

    /**
     * Because size() is an int, a list can never exceed Integer.MAX_VALUE, so needShowGroup always
     * returns false with this value.
     */
    public static final int                   MAX_MODULE_PER_PAGE = Integer.MAX_VALUE;


    /**
     * These codes are compared with Permission.getCode from the server and serve as the keys of
     * the saved menu layout.
     */
    public interface KeyDef{
        String KEY_ARRIVER = "doSiteArrived";

        String KEY_RECEIVE = "doPostPick";

        String KEY_RECEIVE_ADMIN = "doMasterPostPick";

        String KEY_SEND = "sendTask";

        String KEY_REJECT = "doReturns";

        String KEY_TRANSFER = "doTransfer";

        String KEY_CROWD_SOURCING = "crowdsourcing";

        String KEY_TODAY_DATA = "todayData";

        String KEY_SITE_DATA = "siteDailyReport";

        String KEY_ABNORMAL = "excepReport";

        String KEY_SMS_GROUP_SEND = "smsGroupSend";

        String KEY_ZYB_SUPPLIER_TRANS = "supplierTransport";

        String KEY_ZYB_SUPPLIER_EXCEPTION = "supplierException";

        String KEY_ZYB_SUPPLIER_RECV = "supplierLoad";


        String KEY_ZYB_DELIVERY_VEHICLE = "deliverLoadVehicle";

        String KEY_ZYB_DELIVERY_SIGN = "deliverSign";

        String KEY_ZYB_DELIVERY_EXCEPTION = "deliverException";

        String KEY_ZYB_DISPATCH_VEHICLE = "dispatcherVehicle";

        String KEY_ZYB_DISPATCH_PLAT = "dispatcherPlatform";


        String KEY_ZYB_DELIVERY_VEHICLE_MANAGER = "deliverLoadVehicleManager";

        String	KEY_ZYB_CHECK_STORE_CODE	=	"item_depart";

        String KEY_DUMP_INFO = "dumpInfo";

        String KEY_MENU_EDIT = "editInfo";

        String KEY_APPS_SCAN_EMPOWER = "apps_scan_empower";

        String KEY_WIRELESS_DATA = "tmsStatisticDataView";

        String KEY_POS = "pos";

        String KEY_SEAL_UNSEAL = "transStationSeal";
    }

    /**
     * Each constant pairs one bit, shifted from 0 up to 0x23, with a server code. From 0x1F upward
     * the shifts use 1L, so the value is a positive long rather than a wrapped int.
     */
    public enum PermissionDef implements KeyDef,Comparator<PermissionDef> {
        PAGE_NO_PERMISSION(0x00, ""),
        // 进入到达
        PAGE_ARRIVER(1 << 0x00, KeyDef.KEY_ARRIVER),
        // 进入领件
        PAGE_RECEIVE(1 << 0x01, KeyDef.KEY_RECEIVE),
        // 领件-超级管理员
        PAGE_RECEIVE_ADMIN(1 << 0x02, KeyDef.KEY_RECEIVE_ADMIN),
        // 发件
        PAGE_SEND(1 << 0x03, KeyDef.KEY_SEND),
        // 退件
        PAGE_REJECT(1 << 0x04, KeyDef.KEY_REJECT),
        // 转运
        PAGE_TRANSFER(1 << 0x05, KeyDef.KEY_TRANSFER),
        // 进入众包
        PAGE_CROWDSOURCING(1 << 0x06, KeyDef.KEY_CROWD_SOURCING),
        // 当日取件
        PAGE_TODAY_DATA(1 << 0x07, KeyDef.KEY_TODAY_DATA),
        // 网点日报
        PAGE_SITE_DATA(1 << 0x08, KeyDef.KEY_SITE_DATA),
        // 异常上报
        PAGE_ABNORMAL(1 << 0x09, KeyDef.KEY_ABNORMAL, "异常上报"),
        // 短信群发
        PAGE_SMS_SEND_GROUP(1 << 0x0A, KeyDef.KEY_SMS_GROUP_SEND, "短信群发"),

        // 取件装车
        PAGE_ZYB_DELIVERY_VEHICLE(1 << 0x0B, KeyDef.KEY_ZYB_DELIVERY_VEHICLE),

        // 送件签收
        PAGE_ZYB_DELIVERY_SIGN(1 << 0x0C, KeyDef.KEY_ZYB_DELIVERY_SIGN),

        // 送件异常
        PAGE_ZYB_DELIVERY_EXCEPTION(1 << 0x0D, KeyDef.KEY_ZYB_DELIVERY_EXCEPTION),

        // 调度--绑定车辆数量
        PAGE_ZYB_DISPATCH_VEHICLE(1 << 0x0E, KeyDef.KEY_ZYB_DISPATCH_VEHICLE),

        // 调度--分配接货点
        PAGE_ZYB_DISPATCH_PLAT(1 << 0x0F, KeyDef.KEY_ZYB_DISPATCH_PLAT),

        // 供应商 -- 发车
        PAGE_ZYB_SUPPLIER_TRANS(1 << 0x10, KeyDef.KEY_ZYB_SUPPLIER_TRANS),

        // 供应商 -- 开通供应商发车 -- 异常
        PAGE_ZYB_SUPPLIER_EXCEPTION(1 << 0x11, KeyDef.KEY_ZYB_SUPPLIER_EXCEPTION),

        // 供应商 -- 开通取件装车 -- 接货
        PAGE_ZYB_SUPPLIER_RECV(1 << 0x12, KeyDef.KEY_ZYB_SUPPLIER_RECV),

        // 整车发车
        PAGE_ZYB_DELIVERY_VEHICLE_MANAGER(1 << 0x13, KeyDef.KEY_ZYB_DELIVERY_VEHICLE_MANAGER),
        //退件验货—站点编码
        PAGE_ZYB_CHECK_STORE_CODE(1 << 0x14, KeyDef.KEY_ZYB_CHECK_STORE_CODE),
        //调试信息
        PAGE_DUMP_INFO(1 << 0x1E, KeyDef.KEY_DUMP_INFO, XCommonManager.getString(R.string.main_debug_info)),
        PAGE_MENU_EDIT(1L << 0x1F, KeyDef.KEY_MENU_EDIT, XCommonManager.getString(R.string.main_menu_edit)),
        // 应用扫码授权
        PAGE_APPS_SCAN_EMPOWER(1L << 0x20, KeyDef.KEY_APPS_SCAN_EMPOWER),
        // 无线数据
        PAGE_WIRELESS_DATA(1L << 0x21, KeyDef.KEY_WIRELESS_DATA, "无线数据"),
        // POS
        PAGE_POS(1L << 0x22, KeyDef.KEY_POS, "POS"),
        // 封签扫描
        PAGE_SEAL_UNSEAL(1L << 0x23, KeyDef.KEY_SEAL_UNSEAL, "封签扫描");

        long value;
        private Integer count;
        private int progress;
        String code;
        String title;
        /**
         * Starts true and is overwritten from the saved layout; disabled pages stay granted but
         * are left out of getEnablePermissionList.
         */
        boolean enable = true;
        /**
         * Copied from the matching server permission in setPermission; most pages require it to
         * equal the selected center's product id.
         */
        int productId;
        boolean showRemind = false;

        /**
         * Sort key for the outer comparator; it starts as the bit value and is replaced by the
         * saved order.
         */
        private int idx;

        public void setIdx(int idx) {
            this.idx = idx;
        }

        PermissionDef(long value, String code, String title) {
            this.value = value;
            this.code = code;

            this.title = title;
            // The default order follows bit order: PAGE_SEND (1 << 3) gets idx 8, ahead of
            // PAGE_REJECT's 16, until saved preferences replace it.
            this.idx = (int) (value);
        }

        PermissionDef(long value, String code) {
            this(value, code, null);
        }

        public void setTitle(String title){
            this.title = title;

        }

        /**
         * tmpP is this constant's bit when it is set in the mask, and 0 otherwise.
         */
        public boolean checkPermission(long permission) {
            long tmpP = value & permission;

            boolean result = false;
            // An unset bit (0) never passes, so PAGE_NO_PERMISSION, whose value is 0, and
            // PAGE_TODAY_DATA are always false.
            if (PermissionDef.PAGE_NO_PERMISSION.getValue() == tmpP || PermissionDef.PAGE_TODAY_DATA.getValue() == tmpP) {
                result = false;
            } else if (tmpP == PermissionDef.PAGE_MENU_EDIT.getValue()
                    || tmpP == PermissionDef.PAGE_DUMP_INFO.getValue()) {
                result = true;
            } else if (tmpP == PermissionDef.PAGE_POS.getValue()) {
                // POS is shown only on the device checked by isLanDiPosP990, whatever the server
                // sent.
                if (isLanDiPosP990()) {
                    result = true;
                }
            } else {
                DistCenter distCenter = UserManager.getSelectDistCenter();

                int pid = 0;
                if (distCenter == null) {
                    pid = 0;
                } else {
                    pid = distCenter.getProductId();
                }

                // Wireless data and seal scanning need a selected distribution center; abnormal
                // report and group SMS also need one but ignore product ids.
                if (PermissionDef.PAGE_WIRELESS_DATA.getValue()  == tmpP && distCenter == null) {
                    result = false;
                } else if (PermissionDef.PAGE_SEAL_UNSEAL.getValue()  == tmpP && distCenter == null) {
                    result = false;
                } else if (PermissionDef.PAGE_SEAL_UNSEAL.getValue()  == tmpP || PermissionDef.PAGE_WIRELESS_DATA.getValue()  == tmpP || PermissionDef.PAGE_ABNORMAL.getValue()  == tmpP || PermissionDef.PAGE_SMS_SEND_GROUP.getValue()  == tmpP) {
                    if (tmpP == value && distCenter != null) {
                        result = true;
                    }
                } else {
                    // Example: PAGE_SEND granted with productId 5 passes when the selected center
                    // has product 5 and fails for 7. With no center, pid is 0, so it passes only
                    // if productId is 0.
                    result = (tmpP == value && pid == productId);
                }

            }

            return result;
        }

        /**
         * Exact, case-sensitive comparisons of the build brand, model and manufacturer against
         * fixed strings.
         */
        public static boolean isLanDiPosP990() {
            return (Build.BRAND.equals("LANDI") && Build.MODEL.equals(
                    "P990") && Build.MANUFACTURER.equals("LANDI"));
        }

        /**
         * Sorts by idx descending, the reverse of the outer comparator; the list methods here sort
         * with the outer one.
         */
        @Override
        public int compare(PermissionDef lhs, PermissionDef rhs) {
            return rhs.idx < lhs.idx ? -1 : (rhs.idx == lhs.idx ? 0 : 1);
        }

        public int getProgress() {
            return progress;
        }

        /**
         * count is an Integer and may be passed as null.
         */
        public void setProgress(int progress, Integer count) {
            this.progress = progress;
            this.count = count;
        }

        public long getValue(){
            return value;
        }

        public String getTitle() {
            return title;
        }

        public String getCode() {
            return code;
        }

        public Integer getCount() {
            return count;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public boolean isEnable() {
            return enable;
        }

        /**
         * Exact, case-sensitive match; a null argument gives false.
         */
        public boolean matchPermission(String code) {
            return this.code.equals(code);
        }


        public boolean isShowRemind() {
            return showRemind;
        }

        public void setShowRemind(boolean showRemind) {
            this.showRemind = showRemind;
        }
    }

    private static long getPermission() {
        return mPermission;
    }

    /**
     * Ascending idx, so the enabled and editable lists follow the saved menu order.
     */
    private static final Comparator<PermissionDef> comparator = new Comparator<PermissionDef>() {
        @Override
        public int compare(PermissionDef lhs, PermissionDef rhs) {
            return lhs.idx < rhs.idx ? -1 : (lhs.idx == rhs.idx ? 0 : 1);
        }
    };

    /**
     * Clearing first drops the cached grant list, so getPermissionList rebuilds it from the new
     * mask.
     */
    public static void setPermission(List<Permission> permissions) {
        clearPermission();
        mServerPermissions = permissions;
        if (Config.showLog() && permissions != null) {
            for (Permission permission : permissions) {
                LogUtil.d("server permission " + permission);
            }
        }

        mPermission = 0;
        final ArrayMap<String, String[]> arrayMap = initPrefPermission();
        if (permissions != null && permissions.size() > 0) {
            // Every constant is visited for each server permission, and the saved order and enable
            // flags are applied only inside this loop, so they are not reapplied when the server
            // list is null or empty.
            for (Permission permission : permissions) {
                for (PermissionDef penum : PermissionDef.values()) {
                    try {
                        // Example: a saved entry "doSiteArrived:3:false" gives PAGE_ARRIVER idx 3
                        // and disables it. Boolean.parseBoolean treats any text other than "true"
                        // (ignoring case) as false.
                        String[] args = arrayMap.get(penum.getCode());
                        if (args != null && args.length == 3) {
                            penum.setIdx(Integer.parseInt(args[1]));
                            penum.setEnable(Boolean.parseBoolean(args[2]));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Placed in finally, so the page is still granted when its saved entry
                        // fails to parse, for example a non-numeric order.
                        if (penum.matchPermission(permission.getCode())) {
                            mPermission |= penum.getValue();
                            // If two server permissions share a code, the later one's product id
                            // and title win.
                            penum.productId = permission.getProductId();
                            penum.setTitle(permission.getTitle());
                        }
                    }
                }
            }
        }
        // Defaults are added after the server bits, so they are present even when the list is null
        // or empty.
        setDefaultPermission();
    }

    public static void savePermission(String str) {
        // The string is stored as given; it should use the code:order:enabled format that
        // initPrefPermission reads.
        SPUtils.instance().putString(PERMISSION_PREF_KEY, str);
    }

    private static ArrayMap<String, String[]> initPrefPermission() {
        ArrayMap<String, String[]> arrayMap = new ArrayMap<>();
        String permission = SPUtils.instance().getString(PERMISSION_PREF_KEY, "");
        if (!TextUtils.isEmpty(permission)) {
            // Entries are split on commas, then colons. Entries without exactly three parts are
            // skipped, and a later entry with the same code replaces an earlier one.
            String[] args = permission.split("[,]");
            int size = args.length;
            for (int i = 0; i < size; i++) {
                String[] value = args[i].split("[:]");
                if (value.length == 3) {
                    arrayMap.put(value[0], value);
                }
            }
        }
        return arrayMap;
    }

    private static void setDefaultPermission() {
        // 默认添加模块排序权限
        mPermission |= PermissionDef.PAGE_MENU_EDIT.getValue();
        if (PermissionDef.isLanDiPosP990()) {
            PermissionDef.PAGE_POS.setTitle("POS");
            mPermission |= PermissionDef.PAGE_POS.getValue();
        }
        // 测试环境加入调试信息
        if (AppMtopManager.isEnvDaily()) {
            mPermission |= PermissionDef.PAGE_DUMP_INFO.getValue();
        }
    }

    public static void clearPermission() {
        mGrantPermissions = null;
        // Only the cache and the mask are reset; mServerPermissions and the per-constant fields
        // keep their values.
        mPermission = PermissionDef.PAGE_NO_PERMISSION.getValue();
    }

    public static boolean checkPermission(PermissionDef pagePermission) {
         return pagePermission.checkPermission(getPermission());
    }

    /**
     * The list is cached until clearPermission and the same instance is returned to every caller.
     * It holds every constant that passes checkPermission, in declaration order, regardless of
     * enable.
     */
    public static synchronized List<PermissionDef> getPermissionList() {
        List<PermissionDef> temps;
        if (mGrantPermissions != null) {
            temps = mGrantPermissions;
        } else {
            temps = new ArrayList<>();
            PermissionDef[] permissionDefs = PermissionDef.values();
            long permission = getPermission();
            for (PermissionDef p : permissionDefs) {
                if (p.checkPermission(permission)) {
                    temps.add(p);
                }
            }
            mGrantPermissions = temps;
        }
        return temps;
    }

    /**
     * Sorted by the saved order; disabled pages and the three listed constants are left out.
     * values() returns a new array on each call, so sorting does not affect other callers.
     */
    public static List<PermissionDef> getEnablePermissionList() {
        List<PermissionDef> temps = new ArrayList<>();
        long permission = getPermission();
        PermissionDef[] permissionDefs = PermissionDef.values();
        Arrays.sort(permissionDefs,comparator);

        for (PermissionDef p : permissionDefs) {
            switch (p) {
                // 不显示单功能
                case PAGE_NO_PERMISSION:
                case PAGE_TODAY_DATA:
                case PAGE_APPS_SCAN_EMPOWER:
                    break;
                default:
                    if (p.checkPermission(permission) && p.enable) {
                        temps.add(p);
                    }
                    break;
            }
        }
        return temps;
    }

    /**
     * Splits granted pages into enabled and disabled lists for the menu editor. It also leaves out
     * the debug and menu-edit pages, so those cannot be reordered or hidden.
     */
    public static Duo<List<PermissionDef>, List<PermissionDef>> getEditablePermissionList() {
        List<PermissionDef> enable = new ArrayList<>();
        List<PermissionDef> disenable = new ArrayList<>();
        long permission = getPermission();
        PermissionDef[] permissionDefs = PermissionDef.values();
        Arrays.sort(permissionDefs,comparator);
        for (PermissionDef p : permissionDefs) {
            switch (p) {
                // 不显示单功能
                case PAGE_NO_PERMISSION:
                case PAGE_TODAY_DATA:
                case PAGE_APPS_SCAN_EMPOWER:
                case PAGE_DUMP_INFO:
                case PAGE_MENU_EDIT:
                    break;
                default:
                    if (p.checkPermission(permission)) {
                        if (p.enable) {
                            enable.add(p);
                        } else {
                            disenable.add(p);
                        }
                    }
                    break;
            }
        }
        return new Duo<>(enable, disenable);
    }

    public static boolean needShowGroup() {
        return getPermissionList().size() > MAX_MODULE_PER_PAGE;
    }

    // 清除供应商和非供应商重复权限代码
    public static void clearRepeatPermissions(UserData userData) {
        if(userData == null || userData.getPermissions() == null || userData.getPermissions().size() == 0) return ;
        Permission mUnnormalR1 = null;
        Permission mUnnormalR2 = null;
        Permission mReceivePermisson = null;
        Permission mReceiveAdminPermission = null;

        // The user's own list is changed in place.
        List<Permission> list = userData.getPermissions();
        for(int i=0,size=list.size();i<size;i++) {
            Permission temp = list.get(i);
            if (temp == null) continue;
            if (PermissionDef.PAGE_ZYB_SUPPLIER_EXCEPTION.matchPermission(temp.getCode())) {
                mUnnormalR1 = temp;
            } else if (PermissionDef.PAGE_ZYB_SUPPLIER_TRANS.matchPermission(temp.getCode())){
                mUnnormalR2 = temp;
            } else if(PermissionDef.PAGE_RECEIVE.matchPermission(temp.getCode())) {
                mReceivePermisson = temp;
            } else if (PermissionDef.PAGE_RECEIVE.matchPermission(temp.getCode())) {
                mReceivePermisson = temp;
            } else if (PermissionDef.PAGE_RECEIVE_ADMIN.matchPermission(temp.getCode())) {
                mReceiveAdminPermission = temp;
            }
        }
        // When both supplier codes are present, the supplier-exception entry is removed and
        // supplier transport is kept.
        if (mUnnormalR1 != null && mUnnormalR2 != null) {
            userData.getPermissions().remove(mUnnormalR1);
        }
        // Receive-admin takes precedence, so plain receive is removed when both are present.
        if (mReceiveAdminPermission != null && mReceivePermisson != null) {
            userData.getPermissions().remove(mReceivePermisson);
        }
    }

    /**
     * Returns the code of the first server permission whose product id equals the selected
     * center's (0 when none is selected). It returns null when there is no list or no match.
     */
    public static String getDefaultPermission() {

        if (mServerPermissions == null || mServerPermissions.size() == 0) return null;

        int tempId = 0;
        DistCenter center = UserManager.getSelectDistCenter();
        tempId = center == null ? 0 : center.getProductId();

        String code = null;
        for (int i=0,size=mServerPermissions.size();i<size;i++) {
            Permission permission = mServerPermissions.get(i);
            if (permission == null || permission.getCode() == null)
                continue;

            if (tempId == permission.getProductId()) {
                code = permission.getCode();
                break;
            }
        }
        return code;
    }

    public static void saveInfo(Bundle outState) {
        if (outState != null && mServerPermissions != null) {
            // The copy into ArrayList<Parcelable> compiles only because Permission is Parcelable;
            // it lets restoreInfo rebuild the mask after the activity is recreated.
            outState.putParcelableArrayList(KEY_PERMISSION, new ArrayList<Parcelable>(mServerPermissions));
        }
    }

    public static void restoreInfo(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_PERMISSION)) {
                mServerPermissions = savedInstanceState.getParcelableArrayList(KEY_PERMISSION);
                // Reruns the whole mapping, including the saved layout, from the restored list.
                setPermission(mServerPermissions);
            }
        }
    }

    public static List<Permission> getServerPermissions() {
        // Returns the stored list itself, so changes made by a caller affect the next
        // setPermission or saveInfo.
        return mServerPermissions;
    }
}

/*
 * Keeps the logged-in user's data and the selected distribution center as static state. It also
 * saves the session, its expiry, the last chosen center and a product id in the SecurityGuard
 * dynamic data store. setUserData runs after login: it adds a placeholder transport center when
 * needed, builds a grouped list with title rows for each user, and restores the previously chosen
 * center. The isZpb/isZyb/isZfb checks read the selected center's productId. saveInfo and
 * restoreInfo copy the state to and from a Bundle, while login names and a WeChat id go to SPUtils
 * preferences.
 */
package com.milavan.middleware.common.entity.user;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.milavan.middleware.common.R;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.cache.ReasonCache;
import com.milavan.middleware.common.config.UTUtils;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.middleware.common.utils.SPUtils;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.umbra.common.util.Duo;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class UserManager {

    /**
     * 14 days in milliseconds, 1,209,600,000; the L suffix makes the last multiplication run in
     * long.
     */
    public static final long MAX_AUTO_LOGIN_DURATION = 14 * 24 * 3600 * 1000L;//两周的自动登录有效期

    private static final String KEY_SESSION_VALID_DATE = "key_session_valid_date";

    private static final String KEY_LOGIN_INFO = "key_login_info";

    private static final String KEY_DISTCENTER = "key_login_distcenter";

    private static final String KEY_ISAGGREGATE = "key_isaggregate";

    private static final String KEY_SESSION = "key_login_session2";

    private static final String KEY_TMS_PRODUCT_ID = "key_login_tms_product_id";

    private static final String KEY_LOGIN_USER_NAME = "key_login_user_name";

    /**
     * Maps the user id as a string to the grouped center list, title rows included. setUserData
     * clears it first, so it holds at most one user's list.
     */
    private static ArrayMap<String, List<DistCenter>> mDists = new ArrayMap<>();

    private static final int GID_SITE = 0, GID_DISTPATCH = 1, GID_TRANSCATE = 2;
    public static final int APP_TYPE_ZFB = 0;
    public static final int APP_TYPE_ZPB = 1;
    public static final int APP_TYPE_ZYB = 2;

    private static final int PID_SITE = 1, PID_DISTPATCH = 0, PID_TRANSCATE = 2;
    private static UserData mLoginInfo;

    /**
     * Set to true by setUserData and by setSelectDistCenter when the selection really changes;
     * nothing in this class resets it.
     */
    public static boolean changed = false;
    private static boolean isAggregate = false;

    private static DistCenter mSelectDistCenter;

    private static String cnsdkSession;
    private static boolean emptyUser;

    private UserManager() {
    }


    private static boolean hasZYBPermission(List<Permission> permissions, int productId) {
        if (permissions == null || permissions.size() == 0) {
            return false;
        } else {
            for (Permission permission : permissions) {
                if (permission.getProductId() == productId) {
                    return true;
                }
            }

            return false;
        }
    }

    private static boolean hasZYBDistCenter(List<DistCenter> distCenters, int productId) {
        if (distCenters == null || distCenters.size() == 0) {
            return false;
        } else {
            for (DistCenter d : distCenters) {
                if (d.getProductId() == productId) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Orders centers by group id, so site (0) comes before dispatch (1), which comes before
     * transport (2). The subtraction is safe for these small ids.
     */
    private static final Comparator comparator = new Comparator<DistCenter>() {
        @Override
        public int compare(DistCenter o1, DistCenter o2) {
            return o1.getGroupId() - o2.getGroupId();
        }
    };


    /**
     * Expects userData and its user info to be non-null; both are read before any check.
     */
    public static void setUserData(UserData userData) {
        mDists.clear();
        mLoginInfo = userData;
        changed = true;
        String userid = String.valueOf(mLoginInfo.getUserInfo().getUserId());
        DistCenter currentDistCenter;
        // 有运输权限但没有运输站点时，补一个虚拟的运输站点
        if (hasZYBPermission(userData.getPermissions(), UserManager.APP_TYPE_ZYB) && !hasZYBDistCenter(userData.getDistCenters(),
                UserManager.APP_TYPE_ZYB)) {
            currentDistCenter = new DistCenter();
            if (mLoginInfo.getDistCenters() == null) {
                mLoginInfo.setDistCenters(new ArrayList<DistCenter>());
            }

            List<DistCenter> distCenters = mLoginInfo.getDistCenters();
            currentDistCenter.setId(-2L);
            currentDistCenter.productId = UserManager.APP_TYPE_ZYB;
            currentDistCenter.setName("运输");
            distCenters.add(currentDistCenter);
        }


        final int len = mLoginInfo.getDistCenters().size();
        // The extra 64 slots hold the group title rows inserted among the real centers.
        DistCenter[] arrays = new DistCenter[len + 64];
        DistCenter[] newDists = new DistCenter[len];
        int idx = 0, nidx = 0;
        int pid = -1;
        Duo<Integer, String> duo = null;
        // Reads the "id:name" string that saveDistCenter wrote for this user. It must come after
        // mLoginInfo is assigned, because the key contains the user id.
        String lastDist = getDistcenterValue();
        int lastDistid = 0;
        String lastDistname = null;
        if (!TextUtils.isEmpty(lastDist)) {
            // A name that contains ':' gives more than two parts, and then no previous choice is
            // restored.
            String[] value = lastDist.split("[:]");
            if (value != null && value.length == 2) {
                try {
                    // If the id fails to parse, lastDistid stays 0 but the name is still kept, so
                    // only a center with id 0 and that name can match.
                    lastDistid = Integer.parseInt(value[0]);
                    lastDistname = value[1];
                } catch (Exception e) {
                    e.printStackTrace();
                    lastDistname = value[1];
                } finally {
                    lastDistname = value[1];
                }
            }

        }


        for (DistCenter dist : mLoginInfo.getDistCenters()) {
            // The previous selection is restored only on an exact id and name match. An earlier
            // mSelectDistCenter is left as it is when nothing matches.
            if (dist.getId() == lastDistid && dist.getName().equals(lastDistname)) {
                mSelectDistCenter = dist;
            }
            // 产品类型变化时插入分组标题
            while (dist.getProductId() != pid) {
                pid = dist.getProductId();
                DistCenter distTitle = new DistCenter();
                duo = getGroupTitle(pid);
                distTitle.setGroupId(duo.m1);
                distTitle.setName(duo.m2);
                arrays[idx++] = distTitle;
            }
            // duo is null only if the first center's product id is -1; such centers keep their own
            // group id.
            if (duo != null) {
                dist.setGroupId(duo.m1);
            }
            arrays[idx++] = dist;
            newDists[nidx++] = dist;
        }
        // newDists holds only the real centers, placeholder included, sorted by group; it replaces
        // the user's list below.
        Arrays.sort(newDists, 0, nidx, comparator);

        // Arrays.sort is stable for objects, so each title stays ahead of its own centers. For
        // [0,0,1,2] the result is site title, site center, dispatch title, two dispatch centers,
        // transport title, transport center.
        Arrays.sort(arrays, 0, idx, comparator);


        DistCenter[] dest = new DistCenter[idx];
        System.arraycopy(arrays, 0, dest, 0, idx);
        // Arrays.asList gives a fixed-size list; adding to this list or to the one set on
        // mLoginInfo throws UnsupportedOperationException.
        List<DistCenter> dists = Arrays.asList(dest);
        mDists.put(userid, dists);

        mLoginInfo.setDistCenters(Arrays.asList(newDists));


        // With no restored choice, index 1 is taken: the center that followed the first title of
        // the lowest group after the stable sort.
        if (mSelectDistCenter == null && dists.size() >= 2) {
            mSelectDistCenter = dists.get(1);
        }
    }


    public static boolean isSessionExpire() {
        IDynamicDataStoreComponent comp = SecurityGuardManager.getInstance(XCommonManager
                .getContext()).getDynamicDataStoreComp();
        long validDate = comp.getLong(KEY_SESSION_VALID_DATE);
        long nowDate = System.currentTimeMillis();
        // Expired once the current time passes the stored expiry timestamp.
        return nowDate > validDate;
    }


    public static void saveSession() {
        UserData data = mLoginInfo;
        if (data != null) {
            IDynamicDataStoreComponent comp = SecurityGuardManager.getInstance(XCommonManager
                    .getContext()).getDynamicDataStoreComp();
            // An empty session removes the stored session and expiry instead of saving them.
            if (data != null && !TextUtils.isEmpty(data.getSession())) {
                comp.putString(KEY_SESSION, data.getSession());
                if (data.getValidDate() > 0) {
                    comp.putLong(KEY_SESSION_VALID_DATE, data.getValidDate());
                } else {
                    // Without a server-given expiry, auto-login lasts 14 days from now.
                    comp.putLong(KEY_SESSION_VALID_DATE, System.currentTimeMillis()
                            + MAX_AUTO_LOGIN_DURATION);
                }
            } else {
                comp.removeString(KEY_SESSION);
                comp.removeLong(KEY_SESSION_VALID_DATE);
            }
        }
    }

    public static String getLocalSession() {
        IDynamicDataStoreComponent comp = SecurityGuardManager.getInstance(XCommonManager
                .getContext()).getDynamicDataStoreComp();
        return comp.getString(KEY_SESSION);
    }

    public static void clearSession() {
        IDynamicDataStoreComponent comp = SecurityGuardManager.getInstance(XCommonManager
                .getContext()).getDynamicDataStoreComp();
        comp.removeString(KEY_SESSION);
        comp.removeLong(KEY_SESSION_VALID_DATE);
    }

    public static void saveTmsProductId(int tmsProductId) {
        IDynamicDataStoreComponent comp = SecurityGuardManager.getInstance(XCommonManager
                .getContext()).getDynamicDataStoreComp();
        // Stored in the same dynamic data store as the session, so it is independent of
        // mLoginInfo.
        comp.putInt(KEY_TMS_PRODUCT_ID, tmsProductId);
    }


    /**
     * 获取当前用户的tms_product_id
     */
    public static int getTmsProductId() {
        IDynamicDataStoreComponent comp = SecurityGuardManager.getInstance(XCommonManager
                .getContext()).getDynamicDataStoreComp();
        int tmsProductId = comp.getInt(KEY_TMS_PRODUCT_ID);
        return tmsProductId;

    }


    /**
     * 记录站点切换时，最后一次选择的站点.
     */
    private static void saveDistCenter(DistCenter distCenter) {
        IDynamicDataStoreComponent comp = SecurityGuardManager.getInstance(XCommonManager
                .getContext()).getDynamicDataStoreComp();
        // The key is made per user, for example key_login_distcenter_42, and the value is
        // "id:name", which setUserData parses. It needs mLoginInfo to be set.
        comp.putString(KEY_DISTCENTER + "_" + mLoginInfo.getUserInfo().getUserId(), distCenter
                .getId() + ":" + distCenter.getName());

    }

    /**
     * 获取保存的最后一次选择的站点.
     */
    private static String getDistcenterValue() {
        IDynamicDataStoreComponent comp = SecurityGuardManager.getInstance(XCommonManager
                .getContext()).getDynamicDataStoreComp();
        return comp.getString(KEY_DISTCENTER + "_" + mLoginInfo.getUserInfo().getUserId());
    }


    /**
     * mDists and isAggregate are left alone, but getAllDistCenter returns null until setUserData
     * runs again.
     */
    public static void clear(boolean cleanLocalSession) {
        mLoginInfo = null;
        mSelectDistCenter = null;
        if (cleanLocalSession) {
            clearSession();
        }
        ReasonCache.clearReason();

        cnsdkSession = null;
    }

    public static String getSession() {
        return mLoginInfo == null ? null : mLoginInfo.getSession();
    }

    public static DistCenter getSelectDistCenter() {
        return mSelectDistCenter;
    }


    public static boolean isZpb() {
        // With no selection the product counts as ZPB, so isZpb is true and isZyb and isZfb are
        // false.
        int id = mSelectDistCenter == null ? UserManager.APP_TYPE_ZPB : mSelectDistCenter
                .productId;
        return id == UserManager.APP_TYPE_ZPB;
    }

    public static boolean isZyb() {
        int id = mSelectDistCenter == null ? UserManager.APP_TYPE_ZPB : mSelectDistCenter
                .productId;
        return id == UserManager.APP_TYPE_ZYB;
    }

    public static boolean isZfb() {
        int id = mSelectDistCenter == null ? UserManager.APP_TYPE_ZPB : mSelectDistCenter
                .productId;
        return id == UserManager.APP_TYPE_ZFB;
    }

    public static void setSelectDistCenter(DistCenter distCenter) {

        // changed is true on the first selection or when the id differs; picking the same id again
        // sets it to false.
        if (mSelectDistCenter == null) {
            changed = true;
        } else {
            changed = mSelectDistCenter.getId() != distCenter.getId();
        }
        mSelectDistCenter = distCenter;
        saveDistCenter(distCenter);
        if (mSelectDistCenter != null) {
            // Reaches getUserInfo().getLoginId() and, through saveDistCenter, the user id, so a
            // user must be logged in and distCenter must be non-null.
            UTUtils.eventUtdid(AppMtopManager.getUtdid(), mSelectDistCenter.getName(), getUserInfo().getLoginId());
        }
    }


    /**
     * 返回所有的站点
     */
    public static List<DistCenter> getAllDistCenter() {
        if (mLoginInfo == null) {
            return null;
        }
        String userid = String.valueOf(mLoginInfo.getUserInfo().getUserId());
        return mDists.get(userid);
    }

    /**
     * Maps product ids to groups: product 0 goes to dispatch (group 1), product 2 to transport
     * (group 2), and product 1 or any other id to site (group 0).
     */
    private static Duo<Integer, String> getGroupTitle(int productId) {
        switch (productId) {
            case PID_DISTPATCH:
                return new Duo<>(GID_DISTPATCH, XCommonManager.getString(R.string
                        .main_area_title_dispatch));
            case PID_TRANSCATE:
                return new Duo<>(GID_TRANSCATE, XCommonManager.getString(R.string
                        .main_area_title_transcate));
            case PID_SITE:
            default:
                return new Duo<>(GID_SITE, XCommonManager.getString(R.string.main_area_title_site));
        }
    }

    public static UserData getUserData() {
        return mLoginInfo;
    }

    public static UserInfo getUserInfo() {
        return mLoginInfo == null ? null : mLoginInfo.getUserInfo();
    }


    public static boolean isAggregate() {
        return isAggregate;
    }

    public static void setIsAggregate(boolean isAggregate) {
        UserManager.isAggregate = isAggregate;
    }

    public static long getUserId() {
        // Returns 0 when no user or no user info is present.
        return mLoginInfo == null || mLoginInfo.getUserInfo() == null ? 0 : mLoginInfo
                .getUserInfo().getUserId();
    }

    public static List<Permission> getPermissions() {
        return mLoginInfo == null ? null : mLoginInfo.getPermissions();
    }

    public static void saveInfo(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable(KEY_LOGIN_INFO, mLoginInfo);
            savedInstanceState.putParcelable(KEY_DISTCENTER, mSelectDistCenter);
            savedInstanceState.putBoolean(KEY_ISAGGREGATE, isAggregate());
        }
    }

    public static void restoreInfo(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Fields already in memory take priority over the Bundle; only missing ones are
            // restored. The grouped list in mDists is not rebuilt here.
            if (mSelectDistCenter == null) {
                mSelectDistCenter = savedInstanceState.getParcelable(KEY_DISTCENTER);
            }
            if (mLoginInfo == null) {
                mLoginInfo = savedInstanceState.getParcelable(KEY_LOGIN_INFO);
            }
            // Always overwritten; Bundle.getBoolean gives false when the key is absent.
            isAggregate = savedInstanceState.getBoolean(KEY_ISAGGREGATE);

        }
    }

    //保存输入记录
    public static void saveLoginUserName(String user) {
        if (StringUtils.isBlank(user)) {
            return;
        }
        ArrayList<String> users = getLoginUserNames();
        // Removing the name first keeps one copy of it, which then moves to the front, so the list
        // stays ordered from most to least recent.
        if (users.contains(user)) {
            users.remove(user);
        }
        users.add(0, user);
        SPUtils.instance().putStringArray(KEY_LOGIN_USER_NAME, users.toArray(new String[users.size()]));
    }


    //保存微信的userId
    public static void saveWxUserId(String userId) {
        SPUtils.instance().putString("wx_userid", userId);
    }

    public static void clearWxUserId() {
        LogUtil.d("logout clear wxuserid");
        // Stores an empty string rather than removing the key, so getWxUserId then returns "" and
        // not null.
        saveWxUserId("");
    }

    public static String getWxUserId() {
        return SPUtils.instance().getString("wx_userid", null);
    }


    //保存输入记录
    public static void saveLoginUserName(String[] users) {
        if (users != null) {
            SPUtils.instance().putStringArray(KEY_LOGIN_USER_NAME, users);
        }
    }

    //获取输入记录
    public static ArrayList<String> getLoginUserNames() {
        String[] users = SPUtils.instance().getStringArray(KEY_LOGIN_USER_NAME);
        // Copied into an ArrayList because Arrays.asList is fixed-size and saveLoginUserName needs
        // to remove and insert.
        ArrayList<String> userList = new ArrayList<String>(Arrays.asList(users));
        return userList;
    }

    public static String getCnsdkSession() {
        return cnsdkSession;
    }

    public static void setCnsdkSession(String cnsdkSession) {
        UserManager.cnsdkSession = cnsdkSession;
    }

    public static boolean isEmptyUser() {
        return emptyUser;
    }

    public static void setEmptyUser(boolean emptyUser) {
        UserManager.emptyUser = emptyUser;
    }
}

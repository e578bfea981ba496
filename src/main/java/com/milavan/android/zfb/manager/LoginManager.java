/*
 * Holds the app-wide login state in static fields and drives both online and offline login. Online
 * login sends an mtop request. Offline login rebuilds a LoginResponse from JSON saved earlier
 * under the user name and swaps its permissions for two fixed offline ones. Either path ends in
 * intUserInfo, which fills the static user, permission, dist-center and session fields, mirrors
 * them into UserManager and PermissionManager, then fetches the warehouse list with the new
 * session. Credentials and the last response are stored through EncryptUtils under keys suffixed
 * with the user name.
 */
package com.milavan.android.zfb.manager;

import com.alibaba.fastjson.JSON;
import com.milavan.android.zfb.CApplication;
import com.milavan.android.zfb.fragment.HomeFragment;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.LoginRequest;
import com.milavan.android.zfb.mtop.request.WareHouseListRequest;
import com.milavan.android.zfb.mtop.response.LoginResponse;
import com.milavan.android.zfb.mtop.response.WareHouseListResponse;
import com.milavan.android.zfb.utils.EncryptUtils;
import com.milavan.middleware.common.config.UTUtils;
import com.milavan.middleware.common.entity.user.DistCenter;
import com.milavan.middleware.common.entity.user.UserData;
import com.milavan.middleware.common.entity.user.UserInfo;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.middleware.utils.MD5Util;
import com.milavan.middleware.utils.NetworkUtil;
import com.milavan.middleware.utils.StringUtils;

import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

import rx.Subscription;

/**
 * 登录管理
 */
public class LoginManager {

    /**
     * Handles of the running login and warehouse requests; each is cancelled before a new request
     * of its kind replaces it.
     */
    private static Subscription mLoginSubscription;
    private static Subscription mWareHouseSubscription;
    private static LoginResponse.UserInfo mUserInfo;
    private static List<LoginResponse.Permission> mPermission;
    private static List<LoginResponse.DistCenter> mDistCenter;
    private static List<WareHouseListResponse.WareHouse> mWareHouse;
    /**
     * Set only by intUserInfo and cleared by logout; the request builders in the manager classes
     * read it through getSession.
     */
    private static String mSession;

    /**
     * The password and response keys get the user name appended, so each account has its own
     * entries, while the user-name key is single and holds the last saved name.
     */
    private static final String KEY_LOGIN_USER_NAME = "key_login_user_name";
    private static final String KEY_LOGIN_USER_PASSWORD = "key_login_user_password";
    private static final String KEY_LOGIN_USER_LOGIN_RESPONSE = "key_login_user_login_response";

    /**
     * 选择的配送中心
     */
    private static WareHouseListResponse.WareHouse mSelectWareHouse;
    private static LoginResponse.DistCenter mSelectDistCenter;
    /**
     * Chooses the branch in login and is passed on to onLoginSuccess; logout does not reset it.
     */
    private static Boolean mOfflineLoginState = false;

    /**
     * 登录监听
     */
    public interface OnLoginListener {
        public void onLoginSuccess(LoginResponse result, boolean offline);

        public void onLoginFail(MtopResponse mtopResponse);
    }


    /**
     * 请求登录
     *
     * @param userName 用户名
     * @param password 密码
     */
    public static void login(final String userName, final String password, final OnLoginListener listener) {
        // Offline, the password is not used here: the stored response for userName, with its
        // permissions replaced, stands in for a server reply.
        if (getOfflineLoginState()) {
            LoginResponse loginResponse = queryLoginResponse(userName, true);
            if (loginResponse == null || loginResponse.getData() == null) {
                if (listener != null) {
                    listener.onLoginFail(null);
                }
                return;
            }
            intUserInfo(loginResponse, listener);
        } else {
            // Cancel any earlier login so that its late reply cannot run intUserInfo after this
            // one.
            if (mLoginSubscription != null && !mLoginSubscription.isUnsubscribed()) {
                mLoginSubscription.unsubscribe();
            }
            mLoginSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getLoginRequest(userName, password)), new MtopMgr.MtopTransformer(), new MtopMgr.MtopSubscriber<LoginResponse>(LoginResponse.class) {
                @Override
                protected void onResult(LoginResponse result) {
                    if (result != null && result.getData() != null) {
                        intUserInfo(result, listener);
                    } else {
                        if (listener != null) {
                            listener.onLoginFail(null);
                        }
                    }
                }

                @Override
                public void onError(final Throwable e) {
                    super.onError(e);

                    // Only mtop failures reach the listener, carrying the raw MtopResponse; other
                    // error types end the request with no callback.
                    if (e != null && e instanceof MtopMgr.MtopException) {
                        MtopMgr.MtopException mTopException = (MtopMgr.MtopException) e;
                        if (listener != null) {
                            listener.onLoginFail(mTopException.getMtopResponse());
                        }
                    }
                }
            });
        }

    }

    /**
     * Needs mSession to be set, since the request carries it. The first warehouse returned becomes
     * the selection, replacing any earlier choice; a null or empty list leaves the selection as it
     * was.
     */
    public static void requestWarehouse() {
        if (mWareHouseSubscription != null && !mWareHouseSubscription.isUnsubscribed()) {
            mWareHouseSubscription.unsubscribe();
        }
        mWareHouseSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getQueryWareHouseRequest()), new MtopMgr.MtopTransformer(), new MtopMgr.MtopSubscriber<WareHouseListResponse>(WareHouseListResponse.class) {

            @Override
            protected void onResult(WareHouseListResponse result) {
                WareHouseListResponse.Data data = result.getData();
                mWareHouse = data.getResult();
                if (mWareHouse != null && mWareHouse.size() > 0) {
                    setSelectWareHouse(mWareHouse.get(0));
                }
            }


        });
    }

    private static WareHouseListRequest getQueryWareHouseRequest() {
        WareHouseListRequest request = new WareHouseListRequest();
        request.setSession(mSession);
        return request;
    }


    /**
     * Order matters here: mUserInfo must be set before setSelectDistCenter so the tracking event
     * can include the login id, and mSession must be set before requestWarehouse, which reads it.
     * A blank session still fills all the state but is reported as a failure.
     */
    private static void intUserInfo(LoginResponse result, OnLoginListener listener) {
        // 登录响应含 session，不整体写入日志
        LogUtil.i("loginResponse received");
        LoginResponse.Data data = result.getData();
        mUserInfo = data.getUserInfo();
        if (mPermission != null) {
            mPermission.clear();
        }
        mPermission = data.getPermissions();
        mDistCenter = data.getDistCenters();
        mSession = data.getSession();
        UserData userData = new UserData();
        userData.setSession(data.getSession());
        UserInfo userInfo = new UserInfo();
        // Long.parseLong throws NumberFormatException for a non-numeric user id, which ends the
        // method before the listener is called.
        userInfo.setUserId(Long.parseLong(mUserInfo.getUserId()));
        userInfo.setName(mUserInfo.getName());
        userInfo.setLoginId(mUserInfo.getLoginId());
        userData.setUserInfo(userInfo);
        // 设置到项目中共用的 UserManager
        UserManager.setUserData(userData);
        // The first dist center is chosen by default. With none, the selection is cleared and
        // UserManager keeps its previous dist center, because nothing is pushed to it.
        if (mDistCenter != null && mDistCenter.size() > 0) {
            setSelectDistCenter(mDistCenter.get(0));
        } else {
            setSelectDistCenter(null);
        }
        PermissionManager.setPermission(mPermission);
        // Without a listener, none of the tracking or the warehouse fetch below runs.
        if (listener != null) {
            if (StringUtils.isBlank(mSession)) {
                listener.onLoginFail(null);
            } else {
                // Only a prefix of the session is traced: a 32-character session logs its first 8
                // characters, and a 5-character one logs all 5.
                UTUtils.writeTrace("login success", mUserInfo.getLoginId(), mSession.substring(0, Math.min(8, mSession.length())));
                if (mUserInfo != null) {
                    UTUtils.setUserNick(mUserInfo.getLoginId());
                    UTUtils.updateUserAccount(mUserInfo.getName(), mUserInfo.getLoginId());
                }
                // The warehouse fetch is started only on this non-blank-session path, just before
                // success is reported.
                requestWarehouse();
                listener.onLoginSuccess(result, getOfflineLoginState());
            }
        }
    }

    /**
     * 创建登录请求
     */
    private static LoginRequest getLoginRequest(String userName, String password) {
        NetworkUtil networkUtil = NetworkUtil.getInstance(CApplication.getInstance());
        LoginRequest request = new LoginRequest();
        request.setUsername(userName);
        request.setPassword(password);
        // The device's Wi-Fi MAC address and current network type are sent along with the
        // credentials.
        request.setMac(networkUtil.getWifiMacAddress());
        request.setNet(networkUtil.getCurrentNetworkType());
        return request;
    }

    /**
     * 退出登录
     */
    public static void logout() {
        // Only in-memory state is cleared; the saved name, password digest, login response,
        // offline flag and request subscriptions are left untouched.
        mUserInfo = null;
        mPermission = null;
        mDistCenter = null;
        mWareHouse = null;
        mSession = null;
        mSelectDistCenter = null;
        mSelectWareHouse = null;
        HomeFragment.clearUserState();
        PermissionManager.sCache.clear();
    }

    /**
     * 获取 session
     */
    public static String getSession() {
        return mSession;
    }

    public static List<WareHouseListResponse.WareHouse> getCategory() {
        return mWareHouse;
    }


    /**
     * 保存登录账号
     */
    public static boolean saveLoginUserName(String name) {
        // A blank name removes the stored entry instead of saving it.
        if (StringUtils.isBlank(name)) {
            return EncryptUtils.removeString(KEY_LOGIN_USER_NAME);
        }
        return EncryptUtils.putString(KEY_LOGIN_USER_NAME, name);
    }


    /**
     * 保存登录密码
     */
    public static boolean savePassword(String userName, String password) {
        // Only the MD5 digest of the password is stored, under a key that ends with userName,
        // replacing any earlier entry.
        EncryptUtils.removeString(KEY_LOGIN_USER_PASSWORD + userName);
        String md5 = MD5Util.get32MD5(password);
        return EncryptUtils.putString(KEY_LOGIN_USER_PASSWORD + userName, md5);
    }

    /**
     * 验证输入密码
     */
    public static boolean checkPassword(String userName, String password) {
        String md5 = MD5Util.get32MD5(password);
        // Compares the digest of the input with the stored digest for that user, so both sides
        // must come from get32MD5 for a match.
        return md5.equals(EncryptUtils.getString(KEY_LOGIN_USER_PASSWORD + userName));
    }

    /**
     * 保存登录信息
     */
    public static boolean savLoginResponsee(String userName, LoginResponse logResponse) {
        EncryptUtils.removeString(KEY_LOGIN_USER_LOGIN_RESPONSE + userName);
        // Serialized with fastjson so that queryLoginResponse can parse it back for offline login.
        return EncryptUtils.putString(KEY_LOGIN_USER_LOGIN_RESPONSE + userName, JSON.toJSONString(logResponse));
    }

    /**
     * Returns null when nothing is stored. Any exception, including a missing response or
     * permission list, is caught, and whatever was parsed so far is returned.
     */
    public static LoginResponse queryLoginResponse(String userName, boolean offline) {
        LoginResponse loginResponse = null;
        try {
            String jsonData = EncryptUtils.getString(KEY_LOGIN_USER_LOGIN_RESPONSE + userName);
            if (jsonData != null) {
                loginResponse = JSON.parseObject(jsonData, LoginResponse.class);
            }

            if (offline) {
                // The result is what login's offline branch hands to intUserInfo, so these two
                // entries become the only permissions PermissionManager receives.
                loginResponse.getData().getPermissions().clear();
                LoginResponse.Permission permission = new LoginResponse.Permission();
                permission.setCode("rfOfflineConsign");
                permission.setId("5825");
                permission.setTitle("离线发货");
                loginResponse.getData().getPermissions().add(permission);

                LoginResponse.Permission permission1 = new LoginResponse.Permission();
                permission1.setCode("rfOfflineConsignQuery");
                permission1.setId("5826");
                permission1.setTitle("离线查询");
                loginResponse.getData().getPermissions().add(permission1);

            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return loginResponse;
    }

    /**
     * 获取登录用户名
     */
    public static String getLoginUserName() {
        return EncryptUtils.getString(KEY_LOGIN_USER_NAME);
    }

    /**
     * 网点列表
     */
    public static List<LoginResponse.DistCenter> getDistCenterList() {
        return mDistCenter;
    }

    /**
     * 分拣中心列表
     */
    public static List<WareHouseListResponse.WareHouse> getWareHouseList() {
        return mWareHouse;
    }

    /**
     * 获取选择的配送中心
     */
    public static WareHouseListResponse.WareHouse getSelectWareHouse() {
        //防止 mSelectWareHouse 为 null 的情况
        if (mSelectWareHouse == null && mWareHouse != null && mWareHouse.size() > 0) {
            // For example, a list [W1, W2] with no selection returns W1 and keeps W1 selected for
            // later calls.
            setSelectWareHouse(mWareHouse.get(0));
        }
        return mSelectWareHouse;
    }

    /**
     * 设置选择的配送中心
     */
    public static void setSelectWareHouse(WareHouseListResponse.WareHouse wareHouse) {
        mSelectWareHouse = wareHouse;
    }


    /**
     * 获取选择的网点
     */
    public static LoginResponse.DistCenter getSelectDistCenter() {
        //防止 mSelectDistCenter 为 null 的情况
        if (mSelectDistCenter == null && mDistCenter != null && mDistCenter.size() > 0) {
            setSelectDistCenter(mDistCenter.get(0));
        }
        return mSelectDistCenter;
    }

    /**
     * 设置选择的网点
     */
    public static void setSelectDistCenter(LoginResponse.DistCenter distCenter) {
        // A non-null choice sends a tracking event with the device utdid, the center name and, if
        // known, the login id.
        mSelectDistCenter = distCenter;
        if (mSelectDistCenter != null) {
            UTUtils.eventUtdid(AppMtopManager.getUtdid(), mSelectDistCenter.getName(),
                    mUserInfo != null ? mUserInfo.getLoginId() : null);
        }
        // getSelectDistCenter may call back into this method: passing null while mDistCenter holds
        // [A, B] makes it select A, send A's event and push A to UserManager, and then this outer
        // call pushes A again.
        if (getSelectDistCenter() != null) {
            DistCenter distCenter1 = new DistCenter();
            distCenter1.setId(getSelectDistCenter().getId());
            distCenter1.setName(getSelectDistCenter().getName());
            UserManager.setSelectDistCenter(distCenter1);
        }
    }

    /**
     * 获取用户登录信息
     */
    public static LoginResponse.UserInfo getUserInfo() {
        return mUserInfo;
    }

    public static Boolean getOfflineLoginState() {
        return mOfflineLoginState;
    }

    /**
     * Pass a non-null value: login tests the flag as a boolean, which unboxes it.
     */
    public static void setOfflineLoginState(Boolean offlineState) {
        LoginManager.mOfflineLoginState = offlineState;
    }
}

/*
 * Keeps one process-wide cache of shipper entries and tracks which one is current. requestWareInfo
 * sends at most one async query at a time. Its listener replaces the cached list on success,
 * clears the in-flight flag, and calls onFinished on both success and error. The code lookup, the
 * current entry and the emptiness check all read that same list, so they see new data only after a
 * request has finished.
 */
package com.milavan.android.zfb.modules.allothandover.mtop;

import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.modules.allothandover.mtop.request.QueryAllotShipperRequest;
import com.milavan.android.zfb.modules.allothandover.mtop.response.QueryAllotShipperResponse;
import com.milavan.android.zfb.reverse.base.mtop.AppMtopHelper;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;

import java.util.LinkedList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

public class AllotHandoverDataManager {

    public static final String PRODUCT_TAG = "20180403-aone2-join-rulecenter";
    /**
     * Assigned by the private constructor itself; getInstance only triggers construction and then
     * returns this field.
     */
    private static AllotHandoverDataManager instance;
    /**
     * Guards requestWareInfo against overlapping calls and is reset in both the success and error
     * callbacks.
     */
    private boolean mIsRequestWareInfo = false;
    private List<QueryAllotShipperResponse.ShipperItem> mWareInfoList;

    /**
     * Explicitly chosen entry; while it is null, getWareInfo falls back to the first cached entry.
     */
    private QueryAllotShipperResponse.ShipperItem mCurrentWareInfo;

    private AllotHandoverDataManager() {
        instance = this;
    }

    public static AllotHandoverDataManager getInstance() {
        if (instance == null) {
            synchronized (AllotHandoverDataManager.class) {
                if (instance == null) {
                    new AllotHandoverDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Scans the list in order and matches codes without regard to case, skipping null items and
     * items with no code. It returns the first match, so a wanted code "ab" finds an item coded
     * "AB". It returns null when the list is empty or nothing matches.
     */
    public QueryAllotShipperResponse.ShipperItem getWareInfoByCode(String wareCode) {
        if (mWareInfoList == null || mWareInfoList.size() == 0) {
            return null;
        } else {
            int count = mWareInfoList.size();
            for (int i = 0; i < count; i++) {
                QueryAllotShipperResponse.ShipperItem item = mWareInfoList.get(i);
                if (item != null && item.getShipperCode() != null
                        && item.getShipperCode().equalsIgnoreCase(wareCode)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Creates and stores an empty LinkedList on first use. Items added through the returned list
     * therefore go into the shared cache and stay there until the next successful request replaces
     * it.
     */
    public List<QueryAllotShipperResponse.ShipperItem> getWareInfoList() {
        if (mWareInfoList == null) {
            mWareInfoList = new LinkedList<>();
        }
        return mWareInfoList;
    }

    public QueryAllotShipperResponse.ShipperItem getWareInfo() {
        if (mCurrentWareInfo != null) {
            return mCurrentWareInfo;
        }
        if (mWareInfoList == null || mWareInfoList.size() == 0) {
            return null;
        } else {
            return mWareInfoList.get(0);
        }
    }

    /**
     * A code with no match sets the current entry to null, which makes getWareInfo return the
     * first cached entry again.
     */
    public void setCurrentWareInfo(String wareCode) {
        mCurrentWareInfo = getWareInfoByCode(wareCode);
    }

    public void setCurrentWareInfo(QueryAllotShipperResponse.ShipperItem wareInfo) {
        mCurrentWareInfo = wareInfo;
    }

    public boolean isHaveWareInfo() {
        return mWareInfoList != null && mWareInfoList.size() != 0;
    }

    /**
     * A call made while a query is in flight is dropped silently: its listener is never called,
     * and only the first caller's listener gets onFinished.
     */
    public void requestWareInfo(PermissionManager.Permission permission, OnWareinfoResultListener onWareInfoResultListener) {
        if (!mIsRequestWareInfo) {
            mIsRequestWareInfo = true;
            QueryAllotShipperRequest request = getWareInfoRequest(permission);
            AppMtopHelper.asyncRequest(request, new OnMtopWareinfoListener(onWareInfoResultListener), request);
        }
    }

    private QueryAllotShipperRequest getWareInfoRequest(PermissionManager.Permission permission) {
        QueryAllotShipperRequest request = new QueryAllotShipperRequest(permission.getCode());
        return request;
    }

    private class OnMtopWareinfoListener implements AppMtopHelper.OnMtopResultListener<QueryAllotShipperResponse> {

        private OnWareinfoResultListener listener;

        public OnMtopWareinfoListener(OnWareinfoResultListener listener) {
            this.listener = listener;
        }

        @Override
        public void onLoading(BaseMtopRequest request, Object requestObject) {

        }

        @Override
        public void onMtopSuccess(QueryAllotShipperResponse baseMtopResponse, BaseMtopRequest request, Object requestObject) {
            mIsRequestWareInfo = false;
            if (baseMtopResponse != null) {
                // Replaces the cached list wholesale; mCurrentWareInfo is left as it was even if
                // that entry is absent from the new list.
                mWareInfoList = baseMtopResponse.getData().getResult();
            }

            if (listener != null) {
                listener.onFinished();
            }
        }

        @Override
        public void onMtopError(MtopResponse baseMtopResponse, BaseMtopRequest request, Throwable throwable, Object requestObject) {
            mIsRequestWareInfo = false;
            if (listener != null) {
                listener.onFinished();
            }
        }

    }

    public interface OnWareinfoResultListener {

        /**
         * 加载完成
         */
        void onFinished();
    }
}

/*
 * Shares one AMap location client among listeners. The first registration creates it on the
 * application context with getDefaultOption and mInternalLocationListener, and every registration
 * restarts it. Removing the last listener stops location while keeping the client for reuse. Each
 * callback updates the stored last fix and is fanned out through notifyLocationMessage with a
 * success flag.
 */
package com.milavan.ntms.lib.xmap;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class LocationManager {
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
    private boolean mIsLocationning = false;
    private List<onLocationListener> mListListener = new LinkedList<>();
    private AMapLocation mLocation;

    private static LocationManager _instance;

    private LocationManager() {
        _instance = this;
    }

    public static LocationManager getInstance() {
        if (_instance == null) {
            new LocationManager();
        }
        return _instance;
    }

    /**
     * Returns the internal list itself, not a copy. Changes made through it alter who is notified
     * and skip the stop-on-empty check in unRegisterLocationListener.
     */
    public List<onLocationListener> getLocationListeners() {
        return mListListener;
    }

    public synchronized void registerLocationListener(Context context,
            onLocationListener listener) {
        if (listener == null || context == null) {
            return;
        }

        // Duplicates are allowed: a listener added twice is notified twice and must be
        // unregistered twice, since remove drops one occurrence at a time.
        mListListener.add(listener);
        if (mIsLocationning) {
            startLocation();
        } else {
            mIsLocationning = true;
            // The client survives deactivate, so when a listener registers again after all had
            // left, this check skips re-creation and the old client is restarted.
            if (mlocationClient == null) {
                initLocation(context);
            }
            startLocation();
        }
    }

    public synchronized void unRegisterLocationListener(onLocationListener listener) {
        if (listener == null) {
            return;
        }
        if (mListListener.contains(listener)) {
            mListListener.remove(listener);
            if (mListListener.size() <= 0) {
                deactivate();
            }
        }
    }

    private void notifyLocationMessage(boolean result, AMapLocation amapLocation) {
        // Iterates over a snapshot, so a listener may unregister itself inside its callback
        // without disturbing the loop over the live list.
        Iterator<onLocationListener> it = new LinkedList<>(mListListener).iterator();
        onLocationListener listener;
        while (it.hasNext()) {
            listener = it.next();
            listener.onLocationChanged(result, amapLocation);
        }
    }

    /**
     * 初始化定位客户端
     */
    private void initLocation(Context ctx) {
        // 初始化AMapLocationClient，并绑定监听
        mlocationClient = new AMapLocationClient(ctx.getApplicationContext());
        mLocationOption = getDefaultOption();
        mlocationClient.setLocationOption(mLocationOption);
        // 设置定位监听
        mlocationClient.setLocationListener(mInternalLocationListener);
    }

    /**
     * Requests continuous updates every 2000 ms with address lookup, high-accuracy mode and a
     * 30000 ms network timeout. setLocationProtocol is a static call, so it is set on the class
     * rather than on mOption.
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        // 可选，设置定位模式为高精度
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 可选，设置是否gps优先
        mOption.setGpsFirst(false);
        // 可选，设置网络请求超时时间
        mOption.setHttpTimeOut(30000);
        // 可选，设置定位间隔
        mOption.setInterval(2000);
        // 可选，设置是否返回逆地理地址信息
        mOption.setNeedAddress(true);
        // 可选，设置是否单次定位
        mOption.setOnceLocation(false);
        // 可选，设置是否等待wifi刷新
        mOption.setOnceLocationLatest(false);
        // 可选， 设置网络请求的协议
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        // 可选，设置是否使用传感器
        mOption.setSensorEnable(false);
        // 设置是否开启缓存
        mOption.setLocationCacheEnable(true);
        return mOption;
    }

    private void startLocation() {
        // 设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mlocationClient.startLocation();
    }

    /**
     * 停止定位
     */
    private void deactivate() {
        if (mIsLocationning) {
            mIsLocationning = false;
            if (mlocationClient != null) {
                mlocationClient.stopLocation();
            }
        }
    }

    public interface onLocationListener {
        void onLocationChanged(boolean result, AMapLocation amapLocation);
    }

    /**
     * 定位监听
     */
    private AMapLocationListener mInternalLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                mLocation = amapLocation;
            }
            // A non-null fix with code 0 is sent as true. A non-null fix with another code was
            // just stored, so false goes out with that failed fix. A null callback sends false
            // with the previous fix, which may be null.
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                notifyLocationMessage(true, amapLocation);
            } else {
                notifyLocationMessage(false, mLocation);
            }
        }
    };

    /**
     * Null before the first callback. It may hold a failed fix, since any non-null callback result
     * is stored whatever its error code.
     */
    public AMapLocation getLastLocation() {
        return mLocation;
    }
}

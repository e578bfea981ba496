// Compile-only stand-in for the page-script container library (dead code in this app): the page fragment; it renders nothing.
package com.alibaba.aliweex.bundle;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.alibaba.aliweex.utils.WXUIModel;
import com.taobao.weex.WXSDKInstance;

import java.util.Map;

/**
 * Renders nothing in this stub, unlike the library's fragment, which loads and renders the page at
 * the given URLs.
 */
public class WeexPageFragment extends Fragment {
    private WXRenderListenerAdapter mRenderListener;
    private WXSDKInstance.NestedInstanceInterceptor mNestedInterceptor;

    /** Adds a new page fragment to the given container of the activity. */
    public static Fragment newInstance(FragmentActivity activity, Class<? extends WeexPageFragment> clazz,
                                       int containerId) {
        // Ignores clazz, so a plain WeexPageFragment is always added and the given subclass is
        // never created, unlike the library.
        WeexPageFragment fragment = new WeexPageFragment();
        activity.getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
        return fragment;
    }

    public void setRenderListener(WXRenderListenerAdapter listener) {
        mRenderListener = listener;
    }

    public void setNestedInterceptListener(WXSDKInstance.NestedInstanceInterceptor interceptor) {
        mNestedInterceptor = interceptor;
    }

    public void startRenderWXByUrl(String originUrl, String renderUrl) {
    }

    public void reRender(String originUrl, String renderUrl) {
    }

    public void fireEvent(String event, Map<String, Object> params) {
    }

    public WXUIModel getWXUIModel() {
        return null;
    }

    public void destoryWeex() {
    }

    public static class WXRenderListenerAdapter {

        public void onViewCreated(WXSDKInstance instance, View view) {
        }

        public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        }

        public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        }

        public void onException(WXSDKInstance instance, String errCode, String msg) {
        }
    }
}

/*
 * Fragment counterpart of UmbraActivity: it stores the key from UmbraManager.register, and
 * getUmbraKey hands that key to UmbraAsynStub so that results are looked up by key. The default
 * callbacks are empty, and unlike the activity it does not enter ActivityStack.
 */
package com.milavan.umbra.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.milavan.umbra.common.bridge.helper.UmbraManager;
import com.milavan.umbra.common.bridge.listener.IUmbraListener;
import com.milavan.umbra.common.bridge.pool.AsynEventException;

/**
 * Fragment that receives asynchronous results: registered with UmbraManager from onCreate to
 * onDestroy, so results arriving after that are dropped.
 */
public class UmbraFragment<K, R> extends Fragment implements IUmbraListener<K, R> {

    private String mUmbraKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUmbraKey = UmbraManager.register(this);
    }

    @Override
    public void onDestroy() {
        // A null key, as before onCreate, is ignored by unRegister.
        UmbraManager.unRegister(mUmbraKey);
        super.onDestroy();
    }

    @Override
    public String getUmbraKey() {
        return mUmbraKey;
    }

    @Override
    public void beforeHandlerMessage(K key, int what) {
    }

    @Override
    public void onLoading(K key, int what) {
    }

    @Override
    public void onError(K key, int what, String msg, AsynEventException e) {
    }

    @Override
    public void onHandlerResult(K key, int what, R result) {
    }
}

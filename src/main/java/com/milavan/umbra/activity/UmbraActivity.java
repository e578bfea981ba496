/*
 * Base activity that registers with UmbraManager in onCreate and unregisters in onDestroy, so
 * asynchronous results addressed to its key reach it only while it lives. It enters ActivityStack
 * for the same span. The four listener callbacks are empty defaults for subclasses to override,
 * and hideSoftKeyboard is a standalone helper.
 */
package com.milavan.umbra.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.milavan.umbra.common.bridge.helper.UmbraManager;
import com.milavan.umbra.common.bridge.listener.IUmbraListener;
import com.milavan.umbra.common.bridge.pool.AsynEventException;

/**
 * Activity that receives asynchronous results: registered with UmbraManager while it lives.
 */
public abstract class UmbraActivity<K, R> extends AppCompatActivity implements IUmbraListener<K, R> {

    /**
     * Key returned by UmbraManager.register. It is null before onCreate and stays set after
     * onDestroy, though it is no longer registered by then.
     */
    private String mUmbraKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUmbraKey = UmbraManager.register(this);
        ActivityStack.push(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy means results that arrive afterwards find no
        // listener and are dropped.
        UmbraManager.unRegister(mUmbraKey);
        ActivityStack.remove(this);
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

    public void hideSoftKeyboard() {
        // With nothing focused, the decor view's window token still identifies this window to the
        // input method manager.
        View view = getCurrentFocus();
        if (view == null) {
            view = getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}

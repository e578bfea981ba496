/*
 * Activity shell that implements the fragment's callback interface: it adds the login fragment
 * only on a fresh start, and it answers the fragment's app bar calls by doing nothing and
 * returning null.
 */
package com.milavan.android.zfb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentTransaction;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.fragment.LoginFragment;

/**
 * Hosts LoginFragment in fl_fragment; a successful login opens MainActivity and closes this screen.
 */
public class LoginActivity extends MActivity implements LoginFragment.OnLoginPhoneListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void findView() {
    }

    @Override
    protected void initView() {
        // On recreation the fragment manager restores the login fragment itself.
        if (!isExistSaveIntance()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fl_fragment, new LoginFragment());
            // commitAllowingStateLoss does not throw if the activity state was already saved, but
            // the transaction may then be lost.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onLoninSuccess(boolean isOffline) {
        startActivity(new Intent(this, MainActivity.class));
        // finish removes the login screen, so Back from MainActivity does not come back here;
        // isOffline is ignored.
        finish();
    }

    @Override
    public void setAppBarVisible(boolean isVisible) {
    }

    @Override
    public AppBarLayout getAppBarLayout() {
        // Callers get null and must check for it before using the layout.
        return null;
    }
}

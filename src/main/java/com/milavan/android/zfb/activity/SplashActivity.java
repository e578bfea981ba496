/*
 * Splash screen that waits two seconds, then opens LoginActivity and finishes itself. The delay is
 * posted through a WeakHandler from initView and cancelled in onDestroy.
 */
package com.milavan.android.zfb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.AppBarLayout;

import com.milavan.android.zfb.R;
import com.milavan.middleware.utils.WeakHandler;

public class SplashActivity extends MActivity {

    /**
     * Delay in milliseconds before LoginActivity starts.
     */
    private final int SPLASH_DELAY_DURATION = 2000;

    private WeakHandler<Context> mHandler = new WeakHandler<Context>(this) {
        @Override
        protected void handleMessage(Context reference, Message msg) {
            if (reference != null) {
                startLoginActivity();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When launched with FLAG_ACTIVITY_BROUGHT_TO_FRONT it finishes at once, skipping the
        // layout.
        if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void initView() {
        mHandler.sendEmptyMessageDelayed(0, SPLASH_DELAY_DURATION);
    }

    private void startLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending message so LoginActivity is not started after the splash is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void setAppBarVisible(boolean isVisible) {

    }

    @Override
    public AppBarLayout getAppBarLayout() {
        return null;
    }
}

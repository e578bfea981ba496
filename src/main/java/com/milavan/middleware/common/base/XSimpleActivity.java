/*
 * Hosts a single fragment from makeFragment inside a full-screen ShortcutFrameLayout that is built
 * in code, given the fixed id ID_CONTENT and the app background colour.
 */
package com.milavan.middleware.common.base;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.milavan.middleware.common.R;
import com.milavan.ntms.lib.widget.shortcut.ShortcutFrameLayout;

/**
 * 简单的Activity,内容为makeFragment()提供的fragment
 */
public abstract class XSimpleActivity extends BaseActivity {
    /**
     * Fixed id for the container built in code; both the restore check and the fragment
     * transaction use it to find the container.
     */
    @IdRes
    private static final int ID_CONTENT = 0x1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShortcutFrameLayout mainLayout = new ShortcutFrameLayout(this);
        mainLayout.setId(ID_CONTENT);
        mainLayout.setBackgroundResource(R.color.app_background);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mainLayout.setLayoutParams(layoutParams);
        setContentView(mainLayout);
        // After recreation the fragment manager restores the earlier fragment into this id, so a
        // new one is made only when none is there, which avoids stacking two copies.
        if (getSupportFragmentManager().findFragmentById(ID_CONTENT) == null) {
            showFragment(makeFragment());
        }
    }

    protected abstract Fragment makeFragment();

    @Override
    protected void findView() {

    }

    @Override
    protected void initView() {

    }

    /**
     * 绑定fragment到content中
     *
     * @param fragment 待绑定的fragment
     */
    private void showFragment(Fragment fragment) {
        // A null fragment from makeFragment leaves the container empty; otherwise the soft
        // keyboard is hidden before the fragment is added.
        if (fragment != null) {
            hideSoftKeyboard();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(ID_CONTENT, fragment);
            ft.commit();
        }
    }
}

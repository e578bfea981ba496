/*
 * Fragment base that inflates a shared header layout and makes its toolbar the host
 * AppCompatActivity's action bar with a custom search view. That view's scan button opens the
 * barcode scanner and its icon triggers back navigation. The scan result comes back through
 * onActivityResult under REQCODE_SCAN_BAR and is handed to onZbarSearch for subclasses. Subclasses
 * get their root view from initDefaultHeader.
 */
package com.milavan.middleware.common.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.middleware.common.R;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.base.holder.SearchViewHolder;
import com.milavan.middleware.common.config.UTUtils;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.ntms.lib.widget.shortcut.FragmentRootLayout;

public class HeaderFragment extends MFragment {
    /**
     * Request code for the scanner; onActivityResult matches it to deliver the scanned text.
     */
    protected static final int REQCODE_SCAN_BAR = 0x9999;

    protected FragmentRootLayout mRootLayout;
    protected SearchViewHolder mTitleHolder;
    protected AppBarLayout mAppbarLayout;
    protected View mFragmentRoot;

    /**
     * Must run before setBackgroundColor, which uses the mFragmentRoot and mAppbarLayout fields
     * set during this call.
     */
    protected View initDefaultHeader(LayoutInflater inflater, @Nullable ViewGroup container) {
        View view = inflater.inflate(R.layout.app_header_container, container, false);
        mFragmentRoot = view;
        initTitleView(view);
        return view;
    }

    private void initTitleView(View rootView) {
        final Activity activity = getActivity();

        mAppbarLayout = (AppBarLayout) rootView.findViewById(R.id.appbar_layout);

        Toolbar headerView = (Toolbar) rootView.findViewById(R.id.app_header_toolbar);
        headerView.setVisibility(View.VISIBLE);
        // When the host is not an AppCompatActivity, no action bar is installed and mTitleHolder
        // stays null.
        if (activity instanceof AppCompatActivity) {
            AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
            appCompatActivity.setSupportActionBar(headerView);
            ActionBar actionBar = appCompatActivity.getSupportActionBar();
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setCustomView(R.layout.search_layout_head);
            mTitleHolder = makeSearchViewHolder(actionBar.getCustomView());
            mTitleHolder.mScanView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeSoftInput();
                    // Starts the scanner for a result that comes back to this fragment under
                    // REQCODE_SCAN_BAR, then logs a UT control event.
                    XCommonManager.openZpbScan(REQCODE_SCAN_BAR, HeaderFragment.this);
                    UTUtils.controlEvent(mUTAnnotation, "scan_click");
                }
            });
            mTitleHolder.mIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeSoftInput();
                    onBackPressed();
                }
            });
        }

        mRootLayout = (FragmentRootLayout) findElementById(rootView, R.id.appcommon_container);
    }

    /**
     * Subclasses may return a different holder for the custom action-bar view; the listeners set
     * up in initTitleView expect its mScanView and mIconView.
     */
    protected SearchViewHolder makeSearchViewHolder(View rootView) {
        return new SearchViewHolder(rootView);
    }

    @Override
    protected void findView(View rootView, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("------------------");
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQCODE_SCAN_BAR:
                // Cancelled scans and results without data are ignored; the code is read from the
                // key_qcode_result extra.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    onZbarSearch(data.getStringExtra("key_qcode_result"));
                }
                break;
            default:
                break;
        }
    }

    protected void onZbarSearch(String code) {
    }

    protected void setBackgroundColor(int color) {
        mFragmentRoot.setBackgroundColor(color);
        mAppbarLayout.setBackgroundColor(color);
    }
}

/*
 * Adds a default content area, made of an info text, two message layouts and a switch, on top of
 * the scan base. It forwards every page colour state to both message layouts, so they change
 * together with the background. It also grants permission unconditionally.
 */
package com.milavan.android.zfb.reverse.base.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;
import com.milavan.android.zfb.reverse.base.view.EnumViewState;
import com.milavan.android.zfb.reverse.view.ScanMessageLayout;
import com.milavan.android.zfb.reverse.view.ScanSwitchLayout;

public abstract class ZFBDefaultScanFragment extends ZFBBaseScanFragment {

    /**
     * 提示信息
     */
    protected TextView mInfoView;
    /**
     * 一个输出项显示消息体
     */
    protected ScanMessageLayout mOneMessageLayout;
    /**
     * 二个输出项显示消息体
     */
    protected ScanMessageLayout mTwoMessageLayout;
    /**
     * 开关输出项显示消息体
     */
    protected ScanSwitchLayout mSwitchLayout;

    @Override
    protected int getContentLayoutId() {
        // Supplies the content layout that the base inflates in findView, so the lookups below
        // find its views once super.findView returns.
        return R.layout.layout_zfb_scan_content_default;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        mInfoView = (TextView) view.findViewById(R.id.app_zfb_scan_content_info);
        mOneMessageLayout = (ScanMessageLayout) view.findViewById(R.id.app_zfb_scan_content_one);
        mTwoMessageLayout = (ScanMessageLayout) view.findViewById(R.id.app_zfb_scan_content_two);
        mSwitchLayout = (ScanSwitchLayout) view.findViewById(R.id.app_zfb_scan_content_switch);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        // The switch title is set after the base initView, which has already applied the success
        // state to the message layouts.
        mSwitchLayout.setTitle(R.string.app_zfb_play_site_num);
    }

    public TextView getInfoView() {
        return mInfoView;
    }

    protected ScanMessageLayout getOneMessageLayout() {
        return mOneMessageLayout;
    }

    protected ScanMessageLayout getTwoMessageLayout() {
        return mTwoMessageLayout;
    }

    protected ScanSwitchLayout getSwitchLayout() {
        return mSwitchLayout;
    }

    @Override
    public void onLoading(BaseMtopRequest baseMtopRequest, Object extra) {
        super.onLoading(baseMtopRequest, extra);
    }

    @Override
    public void onLoaded(BaseMtopRequest baseMtopRequest, Object extra) {
        super.onLoaded(baseMtopRequest, extra);
    }

    @Override
    protected void setSuccessViewState(BaseMtopResponse response) {
        // The base colours are applied first, then the same state goes to both message layouts;
        // the warn and error overrides follow the same order.
        super.setSuccessViewState(response);

        mOneMessageLayout.setViewState(EnumViewState.Success);
        mTwoMessageLayout.setViewState(EnumViewState.Success);
    }

    @Override
    protected void setWarnViewState(String code, String message) {
        super.setWarnViewState(code, message);
        mOneMessageLayout.setViewState(EnumViewState.Warn);
        mTwoMessageLayout.setViewState(EnumViewState.Warn);
    }

    @Override
    protected void setErrorViewState(String code, String message) {
        super.setErrorViewState(code, message);
        mOneMessageLayout.setViewState(EnumViewState.Error);
        mTwoMessageLayout.setViewState(EnumViewState.Error);
    }

    @Override
    public boolean checkPermission() {
        // Always returns true, so this screen is never gated by the permission check.
        return true;
    }

    @Override
    public View getBottomParentView() {
        return mBottomParentView;
    }
}

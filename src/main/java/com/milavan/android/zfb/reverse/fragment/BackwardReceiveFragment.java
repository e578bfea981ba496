/*
 * Confirms receipt of each scanned barcode through a DoPackageRequest and shows the city short
 * code from the reply with a running success count. initView shows the one-message layout and a
 * switch that starts off. onRequestSubmit posts the request asynchronously to this fragment.
 * onMtopSuccess validates and counts the reply before updateMessage refreshes the screen. With the
 * switch on, updateMessage speaks the city code instead of playing the plain success sound.
 */
package com.milavan.android.zfb.reverse.fragment;

import android.os.Bundle;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.reverse.base.fragment.ZFBDefaultScanFragment;
import com.milavan.android.zfb.reverse.base.mtop.AppMtopHelper;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;
import com.milavan.android.zfb.reverse.mtop.request.DoPackageRequest;
import com.milavan.android.zfb.reverse.mtop.response.DoPackageResponse;
import com.milavan.middleware.common.utils.StringUtils;

/**
 * 收货包裹/邮件
 */
public class BackwardReceiveFragment extends ZFBDefaultScanFragment {

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // Base setup must run before the layouts returned by the getters below are changed.
        super.initView(rootView, savedInstanceState);

        getOneMessageLayout().setVisibility(View.VISIBLE);
        getTwoMessageLayout().setVisibility(View.GONE);
        // The switch stays visible so the operator can turn on spoken city codes; updateMessage
        // reads its state on every success.
        getSwitchLayout().setVisibility(View.VISIBLE);

        setTitleMessage(R.string.app_zfb_scan_receive_title);

        getOneMessageLayout().setTitleVisibility(View.GONE);
        // Each time the view is built the switch is reset to off, so speech must be enabled again
        // after a rebuild.
        getSwitchLayout().setSwitchState(false);
        getOneMessageLayout().setLeftTitle(R.string.app_zfb_scan_site_number);
        getOneMessageLayout().setRightTitle(R.string.app_zfb_scan_success_number);

    }

    /**
     * 扫描到结果
     *
     * @param barcode 条形码
     */
    @Override
    protected void onRequestSubmit(String barcode) {
        BaseMtopRequest request = getDoTakeRequest(barcode);
        // The reply is parsed as DoPackageResponse, and the request itself is passed back through
        // the final argument.
        AppMtopHelper.asyncRequest(request, DoPackageResponse.class, this, request);
    }

    /**
     * 请求接口
     */
    private DoPackageRequest getDoTakeRequest(String barcode) {
        // The action string selects the receiving operation; the permission code from the base
        // class and the barcode complete the request.
        DoPackageRequest packageRequest = new DoPackageRequest(getPermission().getCode());
        packageRequest.setAction("INLAND_OPT_RECEIVING");
        packageRequest.setBarcode(barcode);
        return packageRequest;
    }

    /**
     * 清空条形码调用此方法,由具体的Fragment重置界面状态
     */
    @Override
    protected void onClearSubmit() {

    }

    /**
     * Mtop请求成功 更新界面uI
     *
     * @param response Mtop请求结果数据
     * @param request  Mtop请求对象
     */
    @Override
    public void onMtopSuccess(BaseMtopResponse response, BaseMtopRequest request, Object object) {
        super.onMtopSuccess(response, request, object);
        // Super runs first. A gone view, null data or an unexpected response type then returns
        // early without counting or updating anything.
        if (!isValidView() || response == null || response.getData() == null || !(response instanceof DoPackageResponse))
            return;
        // Counting first lets updateMessage show a total that includes this scan.
        addScanCount();
        DoPackageResponse.Data data = ((DoPackageResponse) response).getData();
        updateMessage(data);
    }


    //刷新界面信息
    protected void updateMessage(DoPackageResponse.Data data) {
        setTitleMessage(R.string.app_zfb_scan_receive_title_success);
        getOneMessageLayout().setRightMessage(getScanCountText());
        // Null data or a blank code like "  " leaves the placeholder string in the left field.
        if (data == null || StringUtils.isBlank(data.getCityShortCode())) {
            getOneMessageLayout().setLeftMessage(R.string.app_zfb_scan_default_value);
        } else {
            getOneMessageLayout().setLeftMessage(data.getCityShortCode());
        }
        // With the switch on and a code such as "XY", playText speaks "XY". If the switch is off
        // or the code is blank, playSuccess runs instead, so exactly one sound plays per success.
        if (getSwitchLayout().isSwitchOpen() && !StringUtils.isBlank(data.getCityShortCode()))
            playText(data.getCityShortCode());
        else
            playSuccess();
    }

}

/*
 * Sends each scanned barcode to the backend as an out-of-storage action through a DoBigbagRequest,
 * then shows the returned big bag number and a running success count. initView sets up the
 * single-message layout. onRequestSubmit sends the request asynchronously with this fragment as
 * the callback. onMtopSuccess filters the reply, counts the scan and passes the data to
 * updateMessage, which reads the count kept by the base class.
 */
package com.milavan.android.zfb.reverse.fragment;

import android.os.Bundle;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.reverse.base.fragment.ZFBDefaultScanFragment;
import com.milavan.android.zfb.reverse.base.mtop.AppMtopHelper;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;
import com.milavan.android.zfb.reverse.mtop.request.DoBigbagRequest;
import com.milavan.android.zfb.reverse.mtop.response.DoBigbagResponse;
import com.milavan.middleware.common.utils.StringUtils;

/**
 * 下架指令
 */
public class BackwardDownwardshelfFragment extends ZFBDefaultScanFragment {

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // Base setup runs first; the layout getters below only adjust what it has built.
        super.initView(rootView, savedInstanceState);

        getOneMessageLayout().setVisibility(View.VISIBLE);
        getTwoMessageLayout().setVisibility(View.GONE);
        // The switch is hidden and also forced off below; updateMessage here never reads it, so
        // success always plays the plain sound.
        getSwitchLayout().setVisibility(View.GONE);

        setTitleMessage(R.string.app_zfb_scan_downself_title);

        getOneMessageLayout().setTitleVisibility(View.GONE);
        getSwitchLayout().setSwitchState(false);
        getOneMessageLayout().setLeftTitle(R.string.app_zfb_scan_goodself_number);
        getOneMessageLayout().setRightTitle(R.string.app_zfb_scan_success_number);

    }

    /**
     * 扫描到结果
     *
     * @param barcode 条形码
     */
    @Override
    protected void onRequestSubmit(String barcode) {
        // DoBigbagResponse.class is the type the reply is parsed into, and the request object is
        // also passed as the last argument.
        BaseMtopRequest request = getDoTakeRequest(barcode);
        AppMtopHelper.asyncRequest(request, DoBigbagResponse.class, this, request);
    }

    /**
     * 请求接口
     */
    private DoBigbagRequest getDoTakeRequest(String barcode) {
        // The permission code from the base class goes into the constructor, the action string
        // selects the operation and the barcode names the item.
        DoBigbagRequest bigbagRequest = new DoBigbagRequest(getPermission().getCode());
        bigbagRequest.setAction("INLAND_OPT_OUT_STORAGE");
        bigbagRequest.setBarcode(barcode);
        return bigbagRequest;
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
        // Super runs before this guard, so base handling happens even for an unusable reply. A
        // gone view, missing data or a reply of another type stops here without counting the scan
        // or touching the screen.
        if (!isValidView() || response == null || response.getData() == null || !(response instanceof DoBigbagResponse))
            return;
        // Counting before updateMessage means the count text it reads already includes this scan.
        addScanCount();
        DoBigbagResponse.Data data = ((DoBigbagResponse) response).getData();
        updateMessage(data);
    }


    //刷新界面信息
    protected void updateMessage(DoBigbagResponse.Data data) {
        setTitleMessage(R.string.app_zfb_scan_downself_title_success);
        getOneMessageLayout().setRightMessage(getScanCountText());
        // Null data or a blank bag number such as "" or "  " shows the default placeholder string
        // instead of an empty field.
        if (data == null || StringUtils.isBlank(data.getBigBagNo())) {
            getOneMessageLayout().setLeftMessage(R.string.app_zfb_scan_default_value);
        } else {
            getOneMessageLayout().setLeftMessage(data.getBigBagNo());
        }
        playSuccess();
    }

}

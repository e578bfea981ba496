/*
 * Scan screen that sends each scanned barcode to the server as a batch parcel-collection request.
 * When a reply with data arrives, it shows the returned waybill count, package code and flow text,
 * then switches to success mode. initView starts with empty fields and the normal scan prompt.
 * Each new scan cancels the previous request, and destroying the view cancels the last one.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DoCollectParcelBatchRequest;
import com.milavan.android.zfb.mtop.response.CollectParcelBatchResponse;
import com.milavan.android.zfb.widget.ContentAlignTextView;

import rx.Subscription;

/**
 * 批量揽件单号
 */
public class CollectParcelBatchFragment extends ScanFragment {
    private ContentAlignTextView mSetPkgNumView;
    private ContentAlignTextView mSetPkgFlowView;
    private Subscription mSubscription;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_collect_parcel_batch;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        mSetPkgNumView = (ContentAlignTextView) view.findViewById(R.id.catv_set_pkg_num);
        mSetPkgFlowView = (ContentAlignTextView) view.findViewById(R.id.catv_set_flow);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // The header shows the left title/content area.
        showHeaderInfo(true, false);
        setLeftTitle(R.string.collect_parcel_batch_waybill_count);
        // Starts from empty fields and the normal prompt, the same state clearData and
        // clearInputStatus restore later.
        clearData();
        clearInputStatus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a pending request so its reply cannot update views after they are destroyed.
        unsubscribe(mSubscription);
    }

    @Override
    protected void clearData() {
        // Empties the count and both detail rows; the detail rows stay visible, with empty values.
        showRightSubtitle(false);
        setLeftContent("");
        setPkgFlow("");
        setPkgNum("");
    }

    @Override
    protected void clearInputStatus() {
        setNormalMode(R.string.collect_parcel_batch_scan_set_pag_num);
    }

    private void setPkgNum(String num) {
        setDetailInfoText(true, mSetPkgNumView, R.string.collect_parcel_batch_set_pag_num, num);
    }

    private void setPkgFlow(String num) {
        setDetailInfoText(true, mSetPkgFlowView, R.string.collect_parcel_batch_set_pag_flow, num);
    }

    @Override
    protected void requestData(String content) {
        super.requestData(content);
        // Only the latest scan's reply reaches onResult; any earlier request still pending is
        // cancelled.
        unsubscribeBeforeRequest(mSubscription);
        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getDoTakeRequest(content)),
            mMtopTransformer,
            new ScanSubscriber<CollectParcelBatchResponse>(CollectParcelBatchResponse.class) {
                @Override
                protected void onResult(CollectParcelBatchResponse response) {
                    // A null response or null data leaves the screen unchanged and does not enter
                    // success mode.
                    if (response != null && response.getData() != null) {
                        CollectParcelBatchResponse.Data data = response.getData();
                        // The server's waybill count replaces the local scan-count text set by
                        // onScanNumChange.
                        setLeftContent(data.getWaybillCount());
                        setPkgNum(data.getPackageCode());
                        setPkgFlow(data.getRdcFlowText());
                        setSuccessMode(R.string.common_scan_success);
                    }
                }
            });
    }

    private DoCollectParcelBatchRequest getDoTakeRequest(String wayBillNum) {
        DoCollectParcelBatchRequest request = new DoCollectParcelBatchRequest();
        // Fills the common request fields using this page's permission code.
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.setBarcode(wayBillNum);
        return request;
    }

    @Override
    protected void onScanNumChange(int scanNum) {
        // Ignores scanNum and shows getScanCountText instead, until a server reply overwrites it.
        setLeftContent(getScanCountText());
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_COLLECT_PARCEL_BATCH;
    }
}

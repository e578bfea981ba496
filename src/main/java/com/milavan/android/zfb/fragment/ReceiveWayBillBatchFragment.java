/*
 * A scan screen that sends each scanned set-package code as a non-forced batch receive request and
 * shows the package code, carrier name and flow text. The left header slot shows the waybill count
 * from the reply. The scan base class calls requestData, which swaps out the old subscription and
 * subscribes with a subscriber that overrides only onResult, so errors are left to ScanSubscriber.
 * The left header slot is also written by onScanNumChange, so the last writer wins. The
 * subscription is cancelled in onDestroyView.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DoReceiveWaybillBatchRequest;
import com.milavan.android.zfb.mtop.response.DoReceiveWaybillBatchResponse;
import com.milavan.android.zfb.widget.ContentAlignTextView;

import rx.Subscription;

public class ReceiveWayBillBatchFragment extends ScanFragment {

    private ContentAlignTextView mWayBillNumView;
    private ContentAlignTextView mSetPkgFlowView;
    private ContentAlignTextView mTextViewChoose;

    /**
     * The pending batch request; replaced on each scan and unsubscribed in onDestroyView.
     */
    private Subscription mSubscription;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_receive_way_bill_batch;
    }

    @Override
    protected void findView(View root, Bundle savedInstanceState) {
        super.findView(root, savedInstanceState);
        // Views come from fragment_receive_way_bill_batch; mTextViewChoose is the row that shows
        // the carrier name.
        mWayBillNumView = (ContentAlignTextView) root.findViewById(R.id.receive_waybill_batch_set_pkg_num);
        mSetPkgFlowView = (ContentAlignTextView) root.findViewById(R.id.catv_set_flow);
        mTextViewChoose = (ContentAlignTextView) root.findViewById(R.id.receive_waybill_batch_cp_name);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);

        // The left header slot holds a waybill count and the right title names the set package
        // flow.
        setLeftTitle(R.string.common_way_bill_count);
        setRightTitle(R.string.set_pag_flow);
        showHeaderInfo(true, false);
        clearData();
        clearInputStatus();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unsubscribe(mSubscription);
    }

    @Override
    protected void clearData() {
        // Blanks the three detail rows and the left header slot; the right header is not touched
        // here.
        setSetPagNum("");
        setCpName("");
        setPkgFlow("");
        setLeftContent("");
    }

    @Override
    protected void clearInputStatus() {
        // The prompt asks for a set-package number rather than a waybill number.
        setNormalMode(R.string.receive_waybill_batch_scan_set_pag_num);
    }

    private void setSetPagNum(String wayBillNum) {
        setDetailInfoText(true, mWayBillNumView, R.string.scan_set_pkg_num, wayBillNum);
    }

    private void setCpName(String cpName) {
        setDetailInfoText(true, mTextViewChoose, R.string.receive_waybill_batch_cp_name, cpName);
    }

    private void setPkgFlow(String pkgFlow) {
        setDetailInfoText(true, mSetPkgFlowView, R.string.collect_parcel_batch_set_pag_flow, pkgFlow);
    }

    private DoReceiveWaybillBatchRequest getReceiveRequest(String wayBillNum) {
        DoReceiveWaybillBatchRequest request = new DoReceiveWaybillBatchRequest();

        MtopMgr.fillRequest(request, this.getPermission().getCode());

        // The scanned text goes in as the barcode, and forcible is false, whereas the forced
        // receive page sends true.
        request.setBarcode(wayBillNum);
        request.setForcible(false);
        return request;
    }


    @Override
    protected void requestData(final String wayBillNum) {
        super.requestData(wayBillNum);

        unsubscribeBeforeRequest(mSubscription);
        MtopMgr.OnMtopSubscribe onMtopSubscribe = new MtopMgr.OnMtopSubscribe(getReceiveRequest(wayBillNum));
        mSubscription = MtopMgr.requestMtop(onMtopSubscribe, mMtopTransformer, new ScanSubscriber<DoReceiveWaybillBatchResponse>(DoReceiveWaybillBatchResponse.class) {
            @Override
            protected void onResult(DoReceiveWaybillBatchResponse response) {
                // No data means no change at all, including no success mode.
                if (response != null && response.getData() != null) {
                    // Any exception while filling the views is printed. If it is thrown before
                    // setSuccessMode, success mode is not set.
                    try {
                        DoReceiveWaybillBatchResponse.Data data = response.getData();
                        setSetPagNum(data.getPackageCode());
                        setCpName(data.getDistCp());
                        setPkgFlow(data.getRdcFlowText());
                        // A null count leaves the slot as it was; for example, a count of 12 shows
                        // the text 12.
                        if(data.getWaybillCount() != null){
                            setLeftContent("" + data.getWaybillCount());
                        }
                        setSuccessMode(R.string.common_scan_success);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    @Override
    protected void onScanNumChange(int newScanNum) {
        // This writes the scan count text into the same left slot that onResult fills with the
        // waybill count.
        setLeftContent(getScanCountText());
    }

    @Override
    public PermissionManager.Permission getPermission() {
        // The permission code of PAGE_RECEIVE_BATCH is put into each request by getReceiveRequest.
        return PermissionManager.Permission.PAGE_RECEIVE_BATCH;
    }

}

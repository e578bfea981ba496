/*
 * Scan screen that sends each scanned barcode as a non-forced waybill receive request. It fills
 * two detail rows from the reply, choosing which values and labels to show by whether an upper
 * package id came back. initView starts with empty fields and a prompt built from two string
 * resources. Each scan cancels the previous request, and destroying the view cancels the last one.
 * The onCreate, onResume and onDestroy overrides only call super.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DoReceiveWaybillCPRequest;
import com.milavan.android.zfb.mtop.response.DoReceiveWaybillCPResponse;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.middleware.utils.StringUtils;

import rx.Subscription;

/**
 * 菜鸟驿站代理点单号 收件。
 */

public class CollectParcelCPFragment extends ScanFragment {

    /**
     * Shared by setPkgNum and setWayillNum; the reply decides which value it shows.
     */
    private ContentAlignTextView mSetPkgNumView;
    private ContentAlignTextView mSetPkgFlowView;
    private Subscription mSubscription;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_collect_parcel_cp;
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
        showHeaderInfo(true, false);
        setLeftTitle(R.string.collect_parcel_batch_waybill_count);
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
        showRightSubtitle(false);
        setLeftContent("");
        setPkgFlow("");
        setPkgNum("");
    }

    @Override
    protected void clearInputStatus() {
        // The normal-mode prompt combines the package-number and waybill-number strings through
        // genScanTitle.
        setNormalMode(genScanTitle(R.string.common_set_pkg_num, R.string.common_way_bill_num));
    }

    private void setPkgNum(String num) {
        setDetailInfoText(true, mSetPkgNumView, R.string.scan_barcode, num);
    }

    /**
     * Writes to the same view with the same label as setPkgNum, so either call replaces the
     * other's value.
     */
    private void setWayillNum(String num) {
        setDetailInfoText(true, mSetPkgNumView, R.string.scan_barcode, num);
    }

    private void setPkgFlow(String num) {
        setDetailInfoText(true, mSetPkgFlowView, R.string.collect_parcel_batch_set_pag_flow, num);
    }

    /**
     * Reuses the flow row under the waybill-direction label, replacing any flow text shown there.
     */
    private void setWaybillDir(String num) {
        setDetailInfoText(true, mSetPkgFlowView, R.string.scan_way_bill_dir, num);
    }

    private DoReceiveWaybillCPRequest getReceiveRequest(String wayBillNum) {
        DoReceiveWaybillCPRequest request = new DoReceiveWaybillCPRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.setBarcode(wayBillNum);
        // Sent as a non-forced receive.
        request.setForcible(false);
        return request;
    }

    @Override
    protected void requestData(String content) {
        super.requestData(content);
        // Cancels any earlier pending request so only the newest scan's reply updates the screen.
        unsubscribeBeforeRequest(mSubscription);
        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getReceiveRequest(content)),
            mMtopTransformer, new ScanSubscriber<DoReceiveWaybillCPResponse>(DoReceiveWaybillCPResponse.class) {
                @Override
                protected void onResult(DoReceiveWaybillCPResponse response) {
                    if (response != null && response.getData() != null) {
                        // Any exception thrown while filling the rows is printed and stops the
                        // handler before success mode is set, leaving the screen partly updated.
                        try {
                            DoReceiveWaybillCPResponse.Data data = response.getData();
                            // A non-blank upper package id shows that id and the waybill
                            // direction. Otherwise the package code and flow text are shown.
                            if (!StringUtils.isBlank(data.getUpPackageId())) {
                                setWayillNum(data.getUpPackageId());
                                setWaybillDir(data.getWayBillDir());
                            } else {
                                setPkgNum(data.getPackageCode());
                                setPkgFlow(data.getRdcFlowText());
                            }

                            // A missing count keeps whatever count text is already shown.
                            if (data.getWaybillCount() != null) {
                                // Concatenating with "" turns the count into the text
                                // setLeftContent receives.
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
    protected void onScanNumChange(int scanNum) {
        // Shows the local scan-count text; a later reply carrying a waybill count overwrites it.
        setLeftContent(getScanCountText());
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_RECEIVE_CP;
    }
}

/*
 * Scans a set-package or waybill barcode, shows its number, status, destination and waybill count,
 * then asks the user to confirm cancelling it. requestData sends a query; its result fills the
 * detail rows and opens a confirm dialog with request code 0. onClickYes then sends the cancel
 * request for the barcode from getBarCode, and success shows the cancel stamp. The query and
 * cancel each keep their own subscription, and both are released in onDestroyView; any request
 * error hides the stamp.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DocancelRequest;
import com.milavan.android.zfb.mtop.request.DoqueryRequest;
import com.milavan.android.zfb.mtop.response.DocancelResponse;
import com.milavan.android.zfb.mtop.response.DoqueryResponse;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.middleware.utils.StringUtils;

import mtopsdk.mtop.domain.MtopResponse;

import rx.Subscription;

public class SetPackageCancelFragment extends ScanFragment {
    private Subscription mQuerySubscription;
    private Subscription mCancelSubscription;
    private ContentAlignTextView mNumView;
    private ContentAlignTextView mStatusView;
    private ContentAlignTextView mDistDirView;
    private ContentAlignTextView mWayBillCountView;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_set_package_cancel;
    }

    @Override
    protected void findView(View parent, Bundle savedInstanceState) {
        super.findView(parent, savedInstanceState);
        mNumView = (ContentAlignTextView) parent.findViewById(R.id.catv_num);
        mStatusView = (ContentAlignTextView) parent.findViewById(R.id.catv_status);
        mDistDirView = (ContentAlignTextView) parent.findViewById(R.id.catv_dist_dir);
        mWayBillCountView = (ContentAlignTextView) parent.findViewById(R.id.catv_way_bill_count);
    }

    @Override
    protected void initView(View parent, Bundle savedInstanceState) {
        super.initView(parent, savedInstanceState);
        // The scan info header is hidden, every row starts blank, and the title prompts for a set
        // package number or waybill number.
        showScanInfoHeader(false);
        clearData();
        clearInputStatus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both requests are released with the view because their callbacks write to the detail
        // views and the stamp.
        unsubscribe(mQuerySubscription, mCancelSubscription);
    }

    @Override
    protected void clearData() {
        // Blank rows use the generic barcode label; after a query the number row is relabelled as
        // a set package or waybill number.
        setNum("");
        setStatus("");
        setDistDir("");
        setWayBillCount("");
    }

    @Override
    protected void clearInputStatus() {
        setNormalMode(genScanTitle(R.string.common_set_pkg_num, R.string.common_way_bill_num));
    }

    /**
     * setNum, setSetPkgNum and setWayBillNum all write mNumView and differ only in the label
     * resource.
     */
    private void setNum(String num) {
        setDetailInfoText(true, mNumView, R.string.scan_barcode, num);
    }

    private void setSetPkgNum(String num) {
        setDetailInfoText(true, mNumView, R.string.scan_set_pkg_num, num);
    }

    private void setWayBillNum(String num) {
        setDetailInfoText(true, mNumView, R.string.scan_way_bill_num, num);
    }

    private void setStatus(String status) {
        setDetailInfoText(mStatusView, R.string.scan_status, status);
    }

    private void setDistDir(String distDir) {
        setDetailInfoText(mDistDirView, R.string.scan_dist_dir, distDir);
    }

    private void setWayBillCount(String waybCount) {
        setDetailInfoText(mWayBillCountView, R.string.scan_way_bill_count, waybCount);
    }

    @Override
    protected void requestData(String scanData) {
        super.requestData(scanData);
        // Any earlier query is passed to unsubscribeBeforeRequest before the new one replaces it
        // in mQuerySubscription.
        unsubscribeBeforeRequest(mQuerySubscription);
        mQuerySubscription = MtopMgr.requestMtop(
                new MtopMgr.OnMtopSubscribe(getQueryRequest(scanData))
                , mMtopTransformer
                , new ScanSubscriber<DoqueryResponse>(DoqueryResponse.class) {

                    @Override
                    protected void onResult(DoqueryResponse response) {
                        // The title is reset and any stamp from an earlier cancel is hidden before
                        // new data is shown, so a fresh scan never keeps the old stamp.
                        setNormalMode(genScanTitle(R.string.common_set_pkg_num, R.string.common_way_bill_num));
                        showCancelStamp(false);
                        // Missing data clears all rows and opens no dialog, so no cancel can
                        // follow.
                        if (response == null || response.getData() == null) {
                            clearData();
                        } else {
                            DoqueryResponse.Data data = response.getData();
                            // no waybill number means the scanned code is a set package
                            if (StringUtils.isBlank(data.getWaybillNum())) {
                                setSetPkgNum(data.getSetPkgNum());
                                setWayBillCount(data.getWaybillCount());
                            } else {
                                setWayBillCount("1");
                                setWayBillNum(data.getWaybillNum());
                            }
                            setStatus(data.getStatusTxt());
                            setDistDir(data.getDistDir());
                            // Request code 0 is passed, but onClickYes does not look at the code,
                            // so any Yes leads to requestCancel.
                            showConfirmDlg(getString(R.string.scan_dlg_cancel_package), 0);
                        }
                    }
                });
    }

    private DoqueryRequest getQueryRequest(String scanData) {
        DoqueryRequest request = new DoqueryRequest();
        // fillRequest receives this page's permission code, the same one the cancel request uses.
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.setBarcode(scanData);
        return request;
    }

    private void requestCancel() {
        unsubscribeBeforeRequest(mCancelSubscription);
        mCancelSubscription = MtopMgr.requestMtop(
                new MtopMgr.OnMtopSubscribe(getCancelRequest())
                , mMtopTransformer
                , new ScanSubscriber<DocancelResponse>(DocancelResponse.class) {

                    @Override
                    protected void onResult(DocancelResponse response) {
                        // Success resets the title, plays the success sound and shows the cancel
                        // stamp.
                        setNormalMode(genScanTitle(R.string.common_set_pkg_num, R.string.common_way_bill_num));
                        playSuccess();
                        showCancelStamp(true);
                    }
                });
    }

    private DocancelRequest getCancelRequest() {
        DocancelRequest request = new DocancelRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        // The barcode comes from getBarCode rather than a parameter, so the cancel targets
        // whatever code the base class reports at the moment Yes is tapped.
        request.setBarcode(getBarCode());
        return request;
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_SET_PACKAGE_CANCEL;
    }

    @Override
    public void onClickNo(int requestCode) {
        super.onClickNo(requestCode);
    }

    @Override
    public void onClickYes(int requestCode) {
        super.onClickYes(requestCode);
        requestCancel();
    }

    @Override
    protected boolean onRequestError(MtopResponse response) {
        // The stamp is hidden first, and the base class's handling then decides the return value.
        showCancelStamp(false);
        return super.onRequestError(response);
    }
}

/*
 * Handles single-stage delivery scanning: each scan is sent as a consignment request with the
 * "CHOOSE" operation. The reply fills the number, waybill count, sort centre and direction fields.
 * An intercept request from the server opens a confirm dialog, whose answer resends the same
 * barcode as "INTERCEPT" or "PASS". The left header shows the running scan count, refreshed
 * through onScanNumChange, and the count grows only for replies that carry an order name and need
 * no intercept.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DoConsignmentRequest;
import com.milavan.android.zfb.mtop.response.DoConsignmentResponse;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.middleware.utils.StringUtils;

import rx.Subscription;

public class DeliverNormalFragment extends ScanFragment {

    private ContentAlignTextView mNumView;
    private ContentAlignTextView mDistCpView;
    private ContentAlignTextView mDistDirView;

    /**
     * Holds the pending request; each new request unsubscribes the previous one first.
     */
    private Subscription mConsignmentSubscription;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_deliver_normal;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);

        mNumView = (ContentAlignTextView) view.findViewById(R.id.catv_num);
        mDistCpView = (ContentAlignTextView) view.findViewById(R.id.catv_dist_cp);
        mDistDirView = (ContentAlignTextView) view.findViewById(R.id.catv_dist_dir);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        setLeftTitle(R.string.common_scan_num);
        setRightTitle(R.string.common_way_bill_count);
        showHeaderInfo(true, true);

        clearData();
        clearInputStatus();
    }

    @Override
    protected void clearData() {
        setLeftContent("");
        setDistCp("");
        setDistDir("");
        setNumText(getString(R.string.common_barcode), "");
    }

    @Override
    protected void clearInputStatus() {
        // There is no plate stage here, so the prompt is always for a set-package or waybill
        // number.
        setNormalMode(genScanTitle(R.string.common_set_pkg_num, R.string.common_way_bill_num));
    }

    private void setNumText(String name, String value) {
        setDetailInfoText(true, mNumView, R.string.scan_num, name, value);
    }

    private void setDistCp(String value) {
        setDetailInfoText(mDistCpView, R.string.scan_dist_cp, value);
    }

    private void setDistDir(String value) {
        setDetailInfoText(mDistDirView, R.string.scan_dist_dir, value);
    }

    @Override
    protected void requestData(String content) {
        super.requestData(content);

        // Every fresh scan starts with "CHOOSE"; "INTERCEPT" and "PASS" are sent only from the
        // dialog callbacks.
        requestDeliver(content, "CHOOSE");
    }

    private void requestDeliver(String content, String interceptOperator) {
        unsubscribeBeforeRequest(mConsignmentSubscription);
        mConsignmentSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getConsignmentRequest(content, interceptOperator)), mMtopTransformer,
                new ScanSubscriber<DoConsignmentResponse>(DoConsignmentResponse.class) {
                    @Override
                    protected void onResult(DoConsignmentResponse response) {
                        // A missing reply leaves the previous fields and the count as they were.
                        if (response == null || response.getData() == null) {
                            return;
                        }

                        // A blank order name falls back to the set-package label; only a scan with
                        // an order name is counted, once its intercept question is answered.
                        DoConsignmentResponse.Data data = response.getData();

                        // 显示单号和包裹数量
                        setNumText(StringUtils.isBlank(data.getOrderName()) ? getString(R.string.common_set_pkg_num) : data.getOrderName(),
                                data.getSetPkgNum());
                        // 显示运单数量
                        setRightContent(data.getWayBillCount());
                        // 增加扫描成功计数
                        if (!StringUtils.isBlank(data.getOrderName()) && !data.isNeedInterceptConfirm()) {
                            addScanCount();
                        }

                        // 分拣中心
                        setDistCp(data.getDistCp());
                        // 分拣方向
                        setDistDir(data.getDistDir());

                        // Example: a scan that needs an intercept decision is not counted here;
                        // after "PASS" is chosen, the resend's reply is counted if it has an order
                        // name and no longer asks for an intercept.
                        if (data.isNeedInterceptConfirm()) {
                            playIntercept();

                            String title = getString(R.string.intercept_title);
                            String ok = getString(R.string.intercept_ok);
                            String no = getString(R.string.intercept_no);

                            showConfirmDlg(title, ok, no, REQUEST_INTERCEPT);
                        } else {
                            setSuccessMode(R.string.common_scan_success);
                        }
                    }
                });
    }

    @Override
    protected void onScanNumChange(int scanNum) {
        setLeftContent(getScanCountText());
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_DELIVER_NORMAL;
    }

    private DoConsignmentRequest getConsignmentRequest(String barcode, String interceptOperate) {
        DoConsignmentRequest request = new DoConsignmentRequest();
        // Stamps the request with this page's permission code before the barcode and operation are
        // set.
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.setBarcode(barcode);
        request.setInterceptOperate(interceptOperate);
        return request;
    }

    /**
     * Request code used by showConfirmDlg and matched in onClickYes/onClickNo to pick the resend
     * operation.
     */
    private static final int REQUEST_INTERCEPT = 10002;

    @Override
    public void onClickYes(int requestCode) {
        super.onClickYes(requestCode);

        if (requestCode == REQUEST_INTERCEPT) {
            // Resends the barcode held by the base class, not new input, so the answer applies to
            // the scan that raised the dialog.
            requestDeliver(getBarCode(), "INTERCEPT");
        }
    }

    @Override
    public void onClickNo(int requestCode) {
        super.onClickNo(requestCode);

        if (requestCode == REQUEST_INTERCEPT) {
            requestDeliver(getBarCode(), "PASS");
        }
    }

}

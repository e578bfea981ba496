/*
 * Cancels a consignment in two steps: a barcode scan triggers a query, and a confirmed dialog
 * triggers the cancel call. The query result fills the category, distribution company, direction
 * and number rows, then opens a confirm dialog. Choosing Yes calls requestCancelConfirm, which
 * sends a cancel request for getBarCode(); success plays a sound and shows the cancel stamp. Query
 * and cancel keep separate subscriptions, so each new call replaces only its own predecessor.
 * Request errors hide the stamp before the base class handles them.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.ConsignmentDoQueryRequest;
import com.milavan.android.zfb.mtop.request.DoCancelConsignmentRequest;
import com.milavan.android.zfb.mtop.response.ConsignmentDoQueryResponse;
import com.milavan.android.zfb.mtop.response.DoCancelConsignmentResponse;
import com.milavan.android.zfb.widget.ContentAlignTextView;

import mtopsdk.mtop.domain.MtopResponse;

import rx.Subscription;

/**
 * 配送取消页面
 */

public class DeliverCancelFragment extends ScanFragment {
    /**
     * Latest consignment-query subscription, replaced on every scan.
     */
    private Subscription mConsignmentQuerySubscription;
    /**
     * Latest cancel subscription, replaced each time the dialog is confirmed.
     */
    private Subscription mConsignmentCancelSubscription;
    private ContentAlignTextView mWayBillNumView;
    private ContentAlignTextView mCategoryView;
    private ContentAlignTextView mDistCpView;
    private ContentAlignTextView mDistDirView;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_deliver_cancel;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);

        mWayBillNumView = (ContentAlignTextView)view.findViewById(R.id.catv_way_bill_num);
        mCategoryView = (ContentAlignTextView)view.findViewById(R.id.catv_category);
        mDistCpView = (ContentAlignTextView)view.findViewById(R.id.catv_dist_cp);
        mDistDirView = (ContentAlignTextView)view.findViewById(R.id.catv_dist_dir);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        showScanInfoHeader(false);

        clearData();
        clearInputStatus();
    }

    @Override
    protected void clearData() {
        // The number row falls back to the generic barcode title here; after a query it takes the
        // order name as its title instead.
        setNum(getString(R.string.common_barcode), "");
        setCategory("");
        setDistCp("");
        setDistDir("");
        showCancelStamp(false);
    }

    @Override
    protected void clearInputStatus() {
        // The prompt joins two labels with genScanTitle, telling the user either a set-package
        // number or a waybill number is accepted.
        setNormalMode(genScanTitle(R.string.common_set_pkg_num, R.string.common_way_bill_num));
    }

    private void setNum(String title, String num) {
        setDetailInfoText(true, mWayBillNumView, R.string.scan_num, title, num);
    }

    private void setCategory(String category) {
        setDetailInfoText(mCategoryView, R.string.scan_category, category);
    }

    private void setDistCp(String distCp) {
        setDetailInfoText(mDistCpView, R.string.scan_dist_cp, distCp);
    }

    private void setDistDir(String distDir) {
        setDetailInfoText(mDistDirView, R.string.scan_dist_dir, distDir);
    }

    @Override
    protected void requestData(String barcode) {
        super.requestData(barcode);

        unsubscribeBeforeRequest(mConsignmentQuerySubscription);
        mConsignmentQuerySubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getConsignmentDoQueryRequest(barcode)),
                mMtopTransformer, new ScanSubscriber<ConsignmentDoQueryResponse>(ConsignmentDoQueryResponse.class) {
                    @Override
                    protected void onResult(ConsignmentDoQueryResponse response) {
                        // Each query result first resets the prompt and hides the stamp, so a
                        // stamp from the previous cancel is not shown beside new data.
                        setNormalMode(genScanTitle(R.string.common_set_pkg_num, R.string.common_way_bill_num));
                        showCancelStamp(false);
                        // An empty query result wipes the rows and opens no dialog, so nothing can
                        // be cancelled from it.
                        if(response == null || response.getData() == null){
                            clearData();
                            return;
                        }
                        ConsignmentDoQueryResponse.Data data = response.getData();
                        setCategory(data.getSetPkgType());
                        setDistCp(data.getDistCp());
                        setDistDir(data.getDistDir());
                        setNum(data.getOrderName(), data.getSetPkgNum());

                        // Dialog id 0; onClickYes does not check the id and starts the cancel for
                        // any Yes.
                        showConfirmDlg(getString(R.string.scan_dlg_cancel_consignment), 0);
                    }
                });
    }

    private ConsignmentDoQueryRequest getConsignmentDoQueryRequest(String barcode) {
        ConsignmentDoQueryRequest request = new ConsignmentDoQueryRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.setBarcode(barcode);
        return request;
    }

    private void requestCancelConfirm() {
        unsubscribeBeforeRequest(mConsignmentCancelSubscription);
        // The barcode comes from getBarCode(), not from the query response.
        mConsignmentCancelSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getDoCancelConsignmentRequest(getBarCode())),
                mMtopTransformer,
                new ScanSubscriber<DoCancelConsignmentResponse>(DoCancelConsignmentResponse.class) {
                    @Override
                    protected void onResult(DoCancelConsignmentResponse response) {
                        // An empty cancel response clears all rows and leaves the stamp hidden.
                        if(response == null || response.getData() == null){
                            clearData();
                            return;
                        }
                        playSuccess();
                        showCancelStamp(true);
                    }
                });
    }

    private DoCancelConsignmentRequest getDoCancelConsignmentRequest(String barcode) {
        DoCancelConsignmentRequest request = new DoCancelConsignmentRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.setBarcode(barcode);
        return request;
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_DELIVER_CANCEL;
    }

    @Override
    public void onClickNo(int dlgId) {
        super.onClickNo(dlgId);
    }

    @Override
    public void onClickYes(int dlgId) {
        super.onClickYes(dlgId);

        requestCancelConfirm();
    }

    @Override
    protected boolean onRequestError(MtopResponse response) {
        // The stamp is hidden first, and the base result is returned unchanged, so the handled
        // flag is still the base class's decision.
        showCancelStamp(false);
        return super.onRequestError(response);
    }
}

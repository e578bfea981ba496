/*
 * Runs the fast-delivery scan screen, which accepts two kinds of code: a set-package number, which
 * selects the current package, and waybill numbers, which are delivered into that package. Every
 * scan is sent as a DoDeliverFastRequest carrying the scanned code and the current package number
 * mSetPkgNum. A response with a blank waybill number counts as a package scan and may switch
 * mSetPkgNum; a non-blank one counts as a waybill success. The detail rows and the left header
 * count are refreshed from every response. Errors go through a custom onError that tells business
 * warnings and interceptions apart from plain errors by return code.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DoDeliverFastRequest;
import com.milavan.android.zfb.mtop.response.DoDeliverFastResponse;
import com.milavan.android.zfb.utils.CodeFormatUtils;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.middleware.utils.StringUtils;

import rx.Subscription;

/**
 * 配送页面.
 */

public class DeliverFastFragment extends ScanFragment {
    private ContentAlignTextView mWaybillNum;
    private ContentAlignTextView mSetPagNum;
    private ContentAlignTextView mSetPagFlow;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private Subscription mSubscription;
    /**
     * Current set-package number: null until the first package response, sent with every request,
     * and changed only when a response has a blank waybill number.
     */
    private String mSetPkgNum;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_deliver_fast;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        mSetPagNum = (ContentAlignTextView) view.findViewById(R.id.catv_set_pkg_num);
        mWaybillNum = (ContentAlignTextView) view.findViewById(R.id.catv_way_bill_num);
        mSetPagFlow = (ContentAlignTextView) view.findViewById(R.id.catv_set_pkg_flow);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // Two sources write the left header: the waybill count from each response and
        // getScanCountText in onScanNumChange.
        setLeftTitle(R.string.delver_fast__batch_waybill_count);
        showHeaderInfo(true,false);
        clearData();
        clearInputStatus();
    }

    @Override
    protected void clearData() {
        setLeftContent("");
        setWaybillNumNumText("");
        setSetPagNumText("");
        setSetPagFlowText("");
    }

    @Override
    protected void clearInputStatus() {
        // The first prompt asks for a set-package number, because waybills are delivered into the
        // current package.
        setNormalMode(R.string.deliver_fast_scan_set_pag_num);
    }

    private void setWaybillNumNumText(String value) {
        setDetailInfoText(true, mWaybillNum, R.string.deliver_fast_scan_way_bill_num, value);
    }

    private void setSetPagNumText(String value) {
        setDetailInfoText(true, mSetPagNum, R.string.deliver_fast_set_pag_num, value);
    }

    private void setSetPagFlowText(String value) {
        setDetailInfoText(true, mSetPagFlow, R.string.delver_fast_batch_set_pag_flow, value);
    }

    @Override
    protected void requestData(final String wayBillNum) {
        super.requestData(wayBillNum);
        Log.d("eee", wayBillNum);
        unsubscribeBeforeRequest(mSubscription);
        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getDoDeliverFastRequest(wayBillNum)),
                mMtopTransformer,
                new ScanSubscriber<DoDeliverFastResponse>(DoDeliverFastResponse.class) {
                    @Override
                    protected void onResult(DoDeliverFastResponse response) {
                        if (response == null || response.getData() == null) {
                            return;
                        }
                        DoDeliverFastResponse.Data data = response.getData();
                        String wayBillNum = data.getWaybillNum();
                        String packageCode = data.getSetPkgNum();
                        String flow = data.getDistDir();
                        data.getOrderName();
                        // A blank waybill number in the response means the scanned code was
                        // handled as a set-package number.
                        if (StringUtils.isBlank(wayBillNum)) {
                            // The switch dialog and clearData run only when a different package
                            // was already chosen. For example, with mSetPkgNum "P1" and response
                            // package "P2", the dialog shows the formatted "P2" before mSetPkgNum
                            // becomes "P2". A first package scan, or rescanning "P1", skips both.
                            if (!StringUtils.isBlank(mSetPkgNum)) {
                                if (!mSetPkgNum.equals(packageCode)) {
                                    showMessageDlg(R.drawable.icon_dlg_success, getString(R.string.scan_dlg_switch_success),
                                            String.format(getString(R.string.scan_set_pkg_num), CodeFormatUtils.formatString(packageCode)));
                                    clearData();
                                }
                            }
                            mSetPkgNum = packageCode;
                            // After a package scan, the prompt asks for a waybill number or
                            // another package to switch to.
                            setSuccessMode(genScanTitle(R.string.common_way_bill_num, R.string.common_switch_set_pkg_num));
                            playSuccess();
                        } else {
                            setSuccessMode(R.string.common_scan_success);
                        }
                        // These rows are set on both paths, so after a package scan the waybill
                        // row shows the blank value from the response.
                        setWaybillNumNumText(wayBillNum);
                        setSetPagNumText(packageCode);
                        setSetPagFlowText(flow);
                        setLeftContent(data.getWayBillCount());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Nothing is shown while the fragment is not resumed; throwables other
                        // than MtopException also fall through silently.
                        if (!isResumed() || e == null) {
                            return;
                        }
                        if (e instanceof MtopMgr.MtopException) {
                            MtopMgr.MtopException mtopException = (MtopMgr.MtopException) e;
                            // A true result from onRequestError means the response was already
                            // handled, so no warning or error mode is set.
                            if (onRequestError(mtopException.getMtopResponse())) {
                                return;
                            }

                            String code = mtopException.getRetCode();
                            // The prefix check is case-sensitive, while the intercept match
                            // ignores case. Intercepted waybills get warning text plus the
                            // intercept sound; other warnings use warning mode, and any other code
                            // uses error mode.
                            if (!StringUtils.isBlank(code) && code.startsWith("FAIL_BIZ_WARN_")) {
                                onWarnDecoder(mtopException.getMtopResponse());
                                if ("FAIL_BIZ_WARN_IS_INTERCEPT_WAYBILL".equalsIgnoreCase(code)) {
                                    setWarningModeText(mtopException.getErrorMsg());
                                    playIntercept();
                                } else {
                                    showWarn(mtopException.getErrorMsg());
                                }
                            } else {
                                showError(mtopException.getErrorMsg());
                            }
                        }
                    }

                    private void showError(String msg) {
                        setErrorMode(msg);
                    }

                    private void showWarn(String msg) {
                        setWarningMode(msg);
                    }
                });
    }

    private DoDeliverFastRequest getDoDeliverFastRequest(String wayBillNum) {
        DoDeliverFastRequest request = new DoDeliverFastRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.setBarcode(wayBillNum);
        // The package code is null before any package has been scanned, so the first request
        // carries only the barcode value.
        request.setPackageCode(mSetPkgNum);
        return request;
    }

    @Override
    protected void onScanNumChange(int scanNum) {
        // Reads the count from getScanCountText, overriding any waybill count last written by a
        // response.
        setLeftContent(getScanCountText());
    }


    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_DELIVER_FAST;
    }
}

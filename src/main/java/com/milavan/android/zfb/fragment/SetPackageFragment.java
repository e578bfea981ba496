/*
 * Drives a scan screen that first takes a set package number and then adds waybills to it, sending
 * one server request per scanned barcode. Each scan goes through request, which builds a
 * DopackageRequest from the current package number and the pending-confirm flag. The response
 * handler then decides whether the barcode named a package or a waybill. Confirm dialogs feed back
 * through onClickYes and onClickNo, which re-send the same barcode either as a package switch or
 * with an intercept command. mSetPkgNum and mNeedConfirm carry state between scans and shape the
 * next request.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DopackageRequest;
import com.milavan.android.zfb.mtop.response.DopackageResponse;
import com.milavan.android.zfb.utils.CodeFormatUtils;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.middleware.utils.StringUtils;

import rx.Subscription;

public class SetPackageFragment extends ScanFragment {
    /**
     * Holds the in-flight request. It is replaced on each new request and released in
     * onDestroyView.
     */
    private Subscription mSubscription;
    /**
     * Package number accepted by the server. While it is blank, the title prompts for a package
     * number and no intercept command is sent.
     */
    private String mSetPkgNum;
    private ContentAlignTextView mSetPkgNumView;
    private ContentAlignTextView mWayBillNumView;
    private ContentAlignTextView mDistDirView;
    /**
     * Copied from the last successful response. While true, the next ordinary request is sent with
     * changePkg set; it is cleared when the user declines the switch.
     */
    private boolean mNeedConfirm = false;

    /**
     * Sent with every fresh scan, so an intercepted waybill first comes back for the user's
     * choice.
     */
    private String mDefaultIntercept = "CHOOSE";//拦截时让用户选择

    /**
     * Dialog request codes that tell onClickYes and onClickNo which question was answered.
     */
    private final static int REQUEST_CHANGED = 10001;
    private final static int REQUEST_INTERCEPT = 10002;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_set_package;
    }

    @Override
    protected void findView(View v, Bundle savedInstanceState) {
        super.findView(v, savedInstanceState);
        mSetPkgNumView = (ContentAlignTextView) v.findViewById(R.id.catv_set_pkg_num);
        mWayBillNumView = (ContentAlignTextView) v.findViewById(R.id.catv_way_bill_num);
        mDistDirView = (ContentAlignTextView) v.findViewById(R.id.catv_dist_dir);
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        super.initView(v, savedInstanceState);
        setLeftTitle(R.string.common_way_bill_count);
        showHeaderInfo(true, false);
        clearData();
        clearInputStatus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unsubscribe(mSubscription);
    }

    @Override
    public void clearData() {
        // Resets only the displayed fields. mSetPkgNum is kept, so clearInputStatus still picks
        // the title for the current package.
        setSetPkgNum("");
        setWayBillNum("");
        setLeftContent("");
        setDistDir("");
        showRightSubtitle(true);
    }

    @Override
    protected void onScanNumChange(int newNum) {

    }

    @Override
    protected void clearInputStatus() {
        // Prompts for a package number until one is set, then prompts for waybills with a hint to
        // switch package.
        if (StringUtils.isBlank(mSetPkgNum)) {
            setNormalMode(genScanTitle(R.string.common_set_pkg_num));
        } else {
            setNormalMode(genScanTitle(R.string.common_way_bill_num,
                    R.string.common_switch_set_pkg_num));
        }
    }

    private void setSetPkgNum(String setPkgNum) {
        setDetailInfoText(true, mSetPkgNumView, R.string.scan_set_pkg_num, setPkgNum);
    }

    private void setWayBillNum(String wayBillNum) {
        setDetailInfoText(true, mWayBillNumView, R.string.scan_way_bill_num, wayBillNum);
    }

    private void setDistDir(String distDir) {
        setDetailInfoText(mDistDirView, R.string.scan_dist_dir, distDir);
    }

    @Override
    protected void requestData(String barcode) {
        super.requestData(barcode);
        // A fresh scan is never a forced switch and starts with CHOOSE, letting the server ask
        // about intercepts.
        request(barcode, false, mDefaultIntercept);
    }

    /**
     * @param interceptOperate 拦截操作命令 INTERCEPT 拦截,PASS放行,CHOOSE用户选择
     */
    private DopackageRequest getPackageRequest(String barcode,String interceptOperate) {
        DopackageRequest request = new DopackageRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.setBarcode(barcode);
        request.setSetPkgNum(mSetPkgNum);
        request.setWayBillNum(null);
        request.setChangePkg(mNeedConfirm);
        // The intercept command only goes out once a package is set; on the first scan the field
        // is left unset.
        if(!StringUtils.isEmpty(mSetPkgNum)){
            request.setInterceptOperate(interceptOperate);
        }
        return request;
    }

    /**
     * Asks the server to switch to the package named by barcode. No current package is sent, and
     * changePkg is forced true regardless of mNeedConfirm.
     */
    private DopackageRequest getChangePkgNumRequest(String barcode) {
        DopackageRequest request = new DopackageRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.setBarcode(barcode);
        request.setSetPkgNum(null);
        request.setWayBillNum(null);
        request.setChangePkg(true);
        return request;
    }

    /**
     * @param interceptOperate 拦截操作命令 INTERCEPT 拦截,PASS放行,CHOOSE用户选择 null或者空当没有拦截时
     */
    private void request(final String barcode, boolean changeSetPkgNum,String interceptOperate) {
        final DopackageRequest request;
        if (changeSetPkgNum) {
            request = getChangePkgNumRequest(barcode);
        } else {
            request = getPackageRequest(barcode,interceptOperate);
        }
        // The previous subscription is handed to unsubscribeBeforeRequest before mSubscription is
        // overwritten with the new one.
        unsubscribeBeforeRequest(mSubscription);
        mSubscription = MtopMgr
                .requestMtop(new MtopMgr.OnMtopSubscribe(request),
                        mMtopTransformer,
                        new ScanSubscriber<DopackageResponse>(
                                DopackageResponse.class) {

                            @Override
                            protected void onResult(DopackageResponse response) {
                                if (response != null && response.getData() != null) {
                                    DopackageResponse.Data res = response
                                            .getData();
                                    String setPkgNum = res.getSetPkgNum();
                                    String wayBillNum = res.getWaybillNum();
                                    String distDir = res.getDistDir();
                                    mNeedConfirm = res.isNeedConfirm();
                                    // A blank waybill, or one under four characters such as "123",
                                    // means the barcode was taken as a package number rather than
                                    // a waybill.
                                    if (StringUtils.isBlank(wayBillNum)
                                            || wayBillNum.length() < 4) {
                                        // The server wants the switch confirmed. Returning here
                                        // leaves the fields and mSetPkgNum unchanged until the
                                        // dialog is answered.
                                        if (mNeedConfirm) {
                                            //确认是否切换集包号
                                            showConfirmDlg(
                                                    String.format(
                                                            getString(R.string.scan_switch_set_pkg_msg),
                                                            getBarCode()),
                                                    REQUEST_CHANGED);
                                            return;
                                        }

                                        // A different package replaced a non-blank one, so the
                                        // switch is reported and the old package's fields are
                                        // cleared before the new values are shown below.
                                        if (!StringUtils.isBlank(mSetPkgNum)
                                                && !mSetPkgNum
                                                .equals(setPkgNum)) {
                                            showMessageDlg(
                                                    R.drawable.icon_dlg_success,
                                                    getString(R.string.scan_dlg_switch_success),
                                                    String.format(
                                                            getString(R.string.scan_set_pkg_num),
                                                            CodeFormatUtils
                                                                    .formatString(setPkgNum)));
                                            clearData();
                                        }
                                        // Any package result, including the first one, becomes the
                                        // current package, and the prompt moves on to waybills.
                                        mSetPkgNum = setPkgNum;
                                        setNormalMode(genScanTitle(
                                                R.string.common_way_bill_num,
                                                R.string.common_switch_set_pkg_num));
                                        playSuccess();

                                    } else {
                                        // Intercepted waybill: the dialog's answer re-sends the
                                        // same barcode with INTERCEPT or PASS.
                                        if(res.isNeedInterceptConfirm()){
                                            playIntercept();
                                            String title=getString(R.string.intercept_title);
                                            String positiveText=getString(R.string.intercept_ok);
                                            String negativeText=getString(R.string.intercept_no);
                                            showConfirmDlg(title,positiveText,negativeText,REQUEST_INTERCEPT);
                                        }else{
                                            setSuccessMode(R.string.common_scan_success);
                                        }
                                    }
                                    // Runs for both branches, except the early return above, so
                                    // the display follows the latest response. The left content
                                    // shows the server's waybill count.
                                    setDistDir(distDir);
                                    setWayBillNum(wayBillNum);
                                    setSetPkgNum(setPkgNum);
                                    setLeftContent(res.getWaybillCount() + "");
                                }
                            }


                            @Override
                            public void onError(Throwable e) {
                                // Errors that arrive after the fragment has left the resumed state
                                // are dropped. Exceptions other than MtopException are also
                                // ignored below.
                                if (!isResumed() || e == null) {
                                    return;
                                }
                                if (e instanceof MtopMgr.MtopException) {

                                    MtopMgr.MtopException ex = (MtopMgr.MtopException) e;
                                    // onRequestError gets the first chance; only failures it does
                                    // not handle reach the warning/error split.
                                    if (!onRequestError(ex.getMtopResponse())) {
                                        String errCode = ex.getRetCode();
                                        // Codes prefixed FAIL_BIZ_WARN_ are shown as a warning
                                        // after onWarnDecoder reads the response. Any other code,
                                        // including a blank one, is shown as an error.
                                        if (!StringUtils.isBlank(errCode) && errCode.startsWith("FAIL_BIZ_WARN_")) {
                                            onWarnDecoder(ex.getMtopResponse());
                                            showWarn(ex.getErrorMsg());
                                        } else {
                                            showError(ex.getErrorMsg());
                                        }
                                    }
                                }

                            }

                            private void showError(String title) {
                                setErrorMode(title);
                            }

                            private void showWarn(String title) {
                                setWarningMode(title);
                            }
                        });
    }

    /**
     * Re-sends the current barcode as a package switch, with no intercept command.
     */
    private void changeSetPkgNum() {
        request(getBarCode(), true, null);
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_SET_PACKAGE;
    }

    @Override
    public void onClickYes(int requestCode) {
        super.onClickYes(requestCode);
        // Yes on a switch prompt sends the switch request; yes on an intercept prompt re-sends the
        // barcode with INTERCEPT.
        if (requestCode == REQUEST_CHANGED)
            changeSetPkgNum();
        else if(requestCode==REQUEST_INTERCEPT )
            request(getBarCode(),false,"INTERCEPT");//确认
    }

    @Override
    public void onClickNo(int requestCode) {
        super.onClickNo(requestCode);
        if (requestCode == REQUEST_CHANGED) {
            // Declining clears the flag so the next scan is not sent as a package change. It also
            // restores the prompt for the current package.
            mNeedConfirm = false;
            clearInputStatus();
        }else if(requestCode==REQUEST_INTERCEPT )
            request(getBarCode(),false,"PASS");//放行
    }
}

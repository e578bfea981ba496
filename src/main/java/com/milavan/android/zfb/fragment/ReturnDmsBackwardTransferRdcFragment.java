/*
 * Runs the scan screen for moving a return waybill backward to another RDC. The first scan sets
 * the waybill number, which triggers a query for the list of type "RDC" and opens a chooser with
 * that list. The chosen DistCenter comes back on the EventBus, a confirm dialog follows, and Yes
 * sends the BACKWARD_TRANSFER_RDC operation. mWayBillNum and mDestRdc carry the state between
 * these steps. mWayBillNum is cleared once an operation ends, so the next scan starts a new cycle.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DmsOperateMtopParamRequest;
import com.milavan.android.zfb.mtop.request.DmsOperateParamRequest;
import com.milavan.android.zfb.mtop.request.DmsQueryMtopParamRequest;
import com.milavan.android.zfb.mtop.request.DmsQueryParamRequest;
import com.milavan.android.zfb.mtop.request.DoqueryRequest;
import com.milavan.android.zfb.mtop.response.DoReturnDmsBackwardDispatchAgain;
import com.milavan.android.zfb.mtop.response.DoReturnDmsRdcResponse;
import com.milavan.android.zfb.mtop.response.DoqueryResponse;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.middleware.utils.StringUtils;

import de.greenrobot.event.EventBus;

import rx.Subscription;

public class ReturnDmsBackwardTransferRdcFragment extends ScanFragment {

    /**
     * mRdcNumView and getmRdcNumView are both bound to catv_plate_num in findView, so setSiteCode
     * and setRdcNum write to the same row.
     */
    private ContentAlignTextView mRdcNumView;
    private ContentAlignTextView getmRdcNumView;
    private ContentAlignTextView mDistCpView;
    private ContentAlignTextView mWayBillNumView;
    /**
     * There is one subscription per request kind; each is handed to unsubscribeBeforeRequest
     * before it is replaced, and all three are unsubscribed in onDestroyView.
     */
    private Subscription mSiteListSubscription;
    private Subscription mQuerySubscription;
    private Subscription mSiteChangeSubscription;
    /**
     * Destination taken from the chooser: onEventMainThread sets it and the operation request
     * reads it. After a success it is kept only when the lock box is checked.
     */
    private DoReturnDmsRdcResponse.DistCenter mDestRdc;
    /**
     * Waybill in progress; null means the next scanned text is taken as a waybill number rather
     * than sent on to requestSiteList.
     */
    private String mWayBillNum;
    private CheckBox mLockViewCheckBox;
    private RelativeLayout mLinearLayout;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_return_dms_backward_transfer_rdc;
    }

    @Override
    protected void findView(View root, Bundle savedInstanceState) {
        super.findView(root, savedInstanceState);
        mWayBillNumView = (ContentAlignTextView) root.findViewById(R.id.catv_way_bill_num);
        mRdcNumView=(ContentAlignTextView)root.findViewById(R.id.catv_plate_num);
        mDistCpView=(ContentAlignTextView)root.findViewById(R.id.catv_dist_cp);
        getmRdcNumView =(ContentAlignTextView)root.findViewById(R.id.catv_plate_num);
        mLockViewCheckBox=(CheckBox)root.findViewById(R.id.chkLock);
        mLinearLayout=(RelativeLayout) root.findViewById(R.id.layout1);
        // The lock box starts hidden, but its checked state still decides in requestChangeSite
        // whether mDestRdc survives a success.
        mLockViewCheckBox.setVisibility(View.GONE);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        setLeftTitle(R.string.common_scan_num);
        setRightTitle(R.string.common_way_bill_dir);
        showHeaderInfo(true, false);
        // The held waybill number is saved and put back around the reset. A view rebuilt while a
        // waybill is still held shows it again and prompts for the RDC instead of a new waybill.
        String temp = mWayBillNum;
        clearData();
        clearInputStatus();
        mWayBillNum = temp;
        if (!StringUtils.isBlank(mWayBillNum)) {
            clearInputArea();
            setNormalMode(R.string.common_input_rdc);
            setWayBillNum(mWayBillNum);
        }


    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans the fragment's whole life rather than its view's, so a DistCenter
        // posted while the view is gone still reaches onEventMainThread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribes pending requests so their callbacks do not update views that have been
        // destroyed.
        unsubscribe(mQuerySubscription, mSiteChangeSubscription, mSiteListSubscription);
    }


    @Override
    protected void clearData() {
        showRightSubtitle(false);
        setLeftContent("");
        showDistDir("");
        setWayBillNum("");
        setSiteCode("");
        setDistCp("");
    }

    @Override
    protected void clearInputStatus() {
        setNormalMode(R.string.common_way_bill_num);
    }

    private void setWayBillNum(String num) {
        setDetailInfoText(true, mWayBillNumView, R.string.scan_way_bill_num, num);
    }

    private void setSiteCode(String num) {
        setDetailInfoText(mRdcNumView, R.string.scan_rdc_num, num);
    }

    private void setDistCp(String num) {
        setDetailInfoText(mDistCpView, R.string.scan_dist_cp, num);
    }

    @Override
    protected void requestData(String text) {
        super.requestData(text);
        if (mWayBillNum == null) {
            mWayBillNum = text;
            if (StringUtils.isBlank(text)) {
                setErrorMode(R.string.unusual_scan_way_bill_num);
                mWayBillNum = null;
                clearData();
            } else {
                setWayBillNum(text);
                clearInputArea();
                setNormalMode(R.string.common_input_rdc);
                requestSiteList("");
            }
        } else {
            requestSiteList(text);
        }
    }

    /**
     * The request carries the permission code and a JSON body whose only field set here is type
     * "RDC".
     */
    private DmsQueryMtopParamRequest getSiteListRequest(String text) {
        DmsQueryMtopParamRequest request = new DmsQueryMtopParamRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        DmsQueryParamRequest data = new DmsQueryParamRequest();
        data.setType("RDC");
        request.setData(JSON.toJSONString(data));
        return request;
    }

    private void requestSiteList(String text) {
        unsubscribeBeforeRequest(mSiteListSubscription);
        mSiteListSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getSiteListRequest(text)),
                mMtopTransformer,
                new ScanSubscriber<DoReturnDmsRdcResponse>(DoReturnDmsRdcResponse.class) {
                    @Override
                    protected void onResult(DoReturnDmsRdcResponse response) {
                        // A null response or null data leaves the screen as it is. An empty result
                        // list shows the query-null error. A non-empty list hands the list, the
                        // waybill and this page's permission to the RDC chooser.
                        if (response != null && response.getData() != null) {
                            DoReturnDmsRdcResponse.Data data = response.getData();
                            if (data.getResult() == null || data.getResult().size() < 1) {
                                setErrorMode(R.string.unusual_carrier_query_null);
                            } else {
                                clearInputArea();
                                NaviManager.showRdcChoose(data, mWayBillNum, getPermission());
                            }
                        }
                    }
                });
    }

    private DoqueryRequest getQueryRequest(String text) {
        DoqueryRequest request = new DoqueryRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.setBarcode(text);
        return request;
    }

    /**
     * Looks up a barcode and takes the waybill number from the server's answer. mDestRdc is
     * cleared first so an earlier destination is not applied to the new waybill. A blank returned
     * number resets the state with an error; otherwise the number is shown and the RDC list is
     * requested.
     */
    private void requestQueryWayBillData(String text) {
        mDestRdc = null;
        unsubscribeBeforeRequest(mQuerySubscription);
        mQuerySubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getQueryRequest(text)),
                mMtopTransformer,
                new ScanSubscriber<DoqueryResponse>(
                        DoqueryResponse.class) {
                    @Override
                    protected void onResult(DoqueryResponse response) {
                        clearInputStatus();
                        showChangeStamp(false);
                        if (response != null && response.getData() != null) {
                            DoqueryResponse.Data data = response.getData();
                            mWayBillNum = data.getWaybillNum();
                            if (StringUtils.isBlank(data.getWaybillNum())) {
                                setErrorMode(R.string.unusual_scan_way_bill_num);
                                mWayBillNum = null;
                                clearData();
                            } else {
                                setWayBillNum(data.getWaybillNum());
                                requestSiteList("");
                                clearInputArea();
                            }
                        } else {
                            clearData();
                        }
                    }
                });
    }

    /**
     * Needs both mWayBillNum and mDestRdc set: the barcode is the held waybill and nextRdcId is
     * the chosen center's value, sent with action BACKWARD_TRANSFER_RDC.
     */
    private DmsOperateMtopParamRequest getDmsOperateMtopeRequest() {
        DmsOperateMtopParamRequest request = new DmsOperateMtopParamRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        DmsOperateParamRequest data = new DmsOperateParamRequest();
        data.setOperateAction("BACKWARD_TRANSFER_RDC");
        data.setBarcode(mWayBillNum);
        data.setNextRdcId(mDestRdc.getValue());
        request.setData(JSON.toJSONString(data));
        return request;
    }

    private void requestChangeSite() {
        unsubscribeBeforeRequest(mSiteChangeSubscription);
        mSiteChangeSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getDmsOperateMtopeRequest()),
                mMtopTransformer,
                new ScanSubscriber<DoReturnDmsBackwardDispatchAgain>(DoReturnDmsBackwardDispatchAgain.class) {
                    @Override
                    protected void onResult(DoReturnDmsBackwardDispatchAgain response) {
                        // On success the rows show the returned package id, carrier name, site
                        // short code and chosen RDC name, and the scan count goes up. mWayBillNum
                        // is then cleared so the next scan starts a new waybill.
                        if (response != null && response.getData() != null) {
                            DoReturnDmsBackwardDispatchAgain.Data data = response.getData();
                            setWayBillNum(data.getUpPackageId());
                            setDistCp(data.getCpName());
                            setRightContent(data.getSiteShortCode());
                            setRdcNum(mDestRdc.getName());
                            addScanCount();
                            setSuccessMode(R.string.common_scan_success);
                            mWayBillNum = null;
                            if (!mLockViewCheckBox.isChecked()) {
                                mDestRdc = null;
                            }
                        } else {
                            // Without data the screen returns to the waybill prompt with every row
                            // blank.
                            clearData();
                            clearInputStatus();
                            mWayBillNum = null;
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Dropping the waybill on error also makes the next scan start over
                        // instead of being sent to the RDC-list step.
                        mWayBillNum = null;
                    }
                });
    }


    private void setRdcNum(String name) {
        setDetailInfoText(getmRdcNumView, R.string.scan_rdc_num, name);
    }


    @Override
    protected void onScanNumChange(int state) {
        // Refreshes the left header with the scan count text whatever the state value is.
        setLeftContent(getScanCountText());
    }

    @Override
    public PermissionManager.Permission getPermission() {
        // The code of this permission fills every request this page sends, and the permission is
        // also passed to the chooser.
        return PermissionManager.Permission.PAGE_DMS_BACKWARD_TRANSFER_RDC;
    }

    public void onEventMainThread(DoReturnDmsRdcResponse.DistCenter distCenter) {

        // Receives the chooser's selection on the main thread. A non-null center is stored, and a
        // confirm dialog with request code 0 names it before anything is sent.
        if (distCenter != null) {
            mDestRdc = distCenter;
            showConfirmDlg(String.format(getString(R.string.unusual_change_rdc_confirm), mDestRdc.getName()), 0);
        }
    }

    @Override
    public void onClickNo(int requestCode) {
        super.onClickNo(requestCode);
        // Declining forgets only the destination; the held waybill stays, so the next scan
        // requests the RDC list again.
        mDestRdc = null;
    }

    @Override
    public void onClickYes(int requestCode) {
        super.onClickYes(requestCode);
        // Relies on onEventMainThread having set mDestRdc before it showed the dialog.
        setRdcNum(mDestRdc.getName());
        requestChangeSite();
    }

    public static String getSiteName(String siteName, String siteCode) {
        // Joins the non-blank parts with " - " between them: ("North", "N01") gives "North - N01",
        // ("  ", "N01") gives "N01", and two blank parts give an empty string.
        StringBuilder builder = new StringBuilder();
        boolean append = false;
        if (!StringUtils.isBlank(siteName)) {
            append = true;
            builder.append(siteName);
        }
        if (!StringUtils.isBlank(siteCode)) {
            if (append) {
                builder.append(" - ");
            }
            builder.append(siteCode);
        }
        return builder.toString();
    }
}

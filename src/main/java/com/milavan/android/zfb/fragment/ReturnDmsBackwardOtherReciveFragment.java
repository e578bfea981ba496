/*
 * Runs one scan screen for backward "other" receiving, where each scanned barcode is sent as a
 * BACKWARD_RECEIVE_V2 operation. The reply either fills in the waybill, carrier, site short code
 * and business type, or asks for a reason first. When a reason is needed, the barcode is kept and
 * the two-entry reason list built in findView is shown. The picked DeliverOtherType arrives over
 * EventBus and opens a confirmation, and a positive answer re-sends the same barcode with that
 * reason's business type. The fields mconfirmed, mChoosed and mWaybillNo carry this state between
 * calls; a completed scan or a negative answer clears some of them.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.manager.ResponseManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DmsOperateMtopParamRequest;
import com.milavan.android.zfb.mtop.request.DmsOperateParamRequest;
import com.milavan.android.zfb.mtop.response.DoReturnDmsBackwardOtherRecive;
import com.milavan.android.zfb.mtop.response.GetDeliverOtherRasonResponse;
import com.milavan.android.zfb.utils.BizTypeEnum;
import com.milavan.android.zfb.utils.SettingUtil;
import com.milavan.android.zfb.utils.TtsEngine;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.android.zfb.widget.shortcut.ShortcutRelativeLayout;
import com.milavan.middleware.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

import rx.Subscription;

public class ReturnDmsBackwardOtherReciveFragment extends ScanFragment implements View.OnClickListener {

    private ContentAlignTextView mWayBillNumView, mDistCpView;
    private Subscription mSubscription;
    private TextView mTextViewChoose;
    private ShortcutRelativeLayout mLayoutChoose;
    /**
     * Fixed reason choices built in findView, registered with ResponseManager and passed to
     * NaviManager each time the picker opens.
     */
    List<GetDeliverOtherRasonResponse.DeliverOtherType> listReceiveOtherReasonResponse;
    /**
     * Reason picked last, set from an EventBus event; it changes a request only while mconfirmed
     * is also true, and it is cleared after a normal result or a negative answer.
     */
    GetDeliverOtherRasonResponse.DeliverOtherType mChoosed;
    /**
     * Set by a needConfirm reply and kept until the next request is built, which consumes it, or
     * until a negative answer; onClickYes re-sends only while it is true.
     */
    boolean mconfirmed = false;
    /**
     * Barcode waiting for a reason, saved from the needConfirm reply and re-sent by onClickYes;
     * cleared after a normal result.
     */
    private String mWaybillNo;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_return_dms_backward_other_recive;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        // The outer response object only serves to create the inner DeliverOtherType instances;
        // the list holds RETURN_GOODS, then DISPATCH_AGAIN, each with the enum value as type, its
        // description as shown text and its constant name as code.
        GetDeliverOtherRasonResponse getDeliverOtherRasonResponse = new GetDeliverOtherRasonResponse();
        listReceiveOtherReasonResponse = new ArrayList<>();
        GetDeliverOtherRasonResponse.DeliverOtherType deliverOtherType = getDeliverOtherRasonResponse.new DeliverOtherType();
        deliverOtherType.setReasonType(BizTypeEnum.RETURN_GOODS.getValue());
        deliverOtherType.setReasonText(BizTypeEnum.RETURN_GOODS.getDesc());
        deliverOtherType.setReasonCode(BizTypeEnum.RETURN_GOODS.name());
        listReceiveOtherReasonResponse.add(deliverOtherType);

        deliverOtherType = getDeliverOtherRasonResponse.new DeliverOtherType();
        deliverOtherType.setReasonType(BizTypeEnum.DISPATCH_AGAIN.getValue());
        deliverOtherType.setReasonText(BizTypeEnum.DISPATCH_AGAIN.getDesc());
        deliverOtherType.setReasonCode(BizTypeEnum.DISPATCH_AGAIN.name());
        listReceiveOtherReasonResponse.add(deliverOtherType);
        // The same list is registered with ResponseManager before any picker can be opened.
        ResponseManager.setListReturnReceiveOtherReasonResponse(listReceiveOtherReasonResponse);
        mWayBillNumView = (ContentAlignTextView) view.findViewById(R.id.catv_way_bill_num);
        mDistCpView = (ContentAlignTextView) view.findViewById(R.id.catv_dist_cp);
        mTextViewChoose = (TextView) view.findViewById(R.id.tv_choose);
        mLayoutChoose = (ShortcutRelativeLayout) view.findViewById(R.id.layout_deliver_type_choose);
        // Tapping the choice row opens the reason picker through onClick and onChoose.
        mLayoutChoose.setOnClickListener(this);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        setLeftTitle(R.string.common_scan_num);
        setRightTitle(R.string.common_site_short_code);

        // Starts from an empty display and the normal waybill-number prompt.
        clearData();
        clearInputStatus();
    }


    @Override
    protected void clearData() {
        showRightSubtitle(false);
        setLeftContent("");
        showDistDir("");
        setWayBillNum("");
        setDistCp("");
    }

    @Override
    protected void clearInputStatus() {
        setNormalMode(R.string.common_way_bill_num);
    }

    private void setWayBillNum(String wayBillNum) {
        setDetailInfoText(true, mWayBillNumView, R.string.scan_way_bill_num, wayBillNum);
    }

    private void setDistCp(String extraInfo) {
        setDetailInfoText(mDistCpView, R.string.scan_dist_cp, extraInfo);
    }

    @Override
    protected void requestData(final String content) {
        super.requestData(content);

        // The previous subscription goes to unsubscribeBeforeRequest before mSubscription is
        // replaced, since only the newest one is kept for onDestroyView.
        unsubscribeBeforeRequest(mSubscription);
        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getDmsOperateMtopeRequest(content)), mMtopTransformer, new ScanSubscriber<DoReturnDmsBackwardOtherRecive>(DoReturnDmsBackwardOtherRecive.class) {
            @Override
            protected void onResult(DoReturnDmsBackwardOtherRecive result) {
                if (result != null && result.getData() != null) {
                    DoReturnDmsBackwardOtherRecive.Data data = result.getData();
                    // A needConfirm reply is not counted as a scan: the barcode is kept and the
                    // reason picker opens, and nothing is displayed until the re-sent request
                    // returns a normal result.
                    if (data.getNeedConfirm().equals(true)) {
                        mconfirmed = true;
                        mWaybillNo = content;
                        NaviManager.showReturnOtherReceiverType(listReceiveOtherReasonResponse);
                    } else {
                        // Normal result: show the reply, count one scan and drop any pending
                        // reason and barcode, so the next scan is sent with no business type.
                        setWayBillNum(data.getUpPackageId());
                        setDistCp(data.getCpName());
                        setRightContent(data.getSiteShortCode());
                        mTextViewChoose.setText(data.getBizTypeTxt());
                        addScanCount();
                        mChoosed = null;
                        mWaybillNo = null;
                        // With voice on, the site short code is spoken one character at a time.
                        if (SettingUtil.isOpenVoice()) {
                            TtsEngine.instance().playTextPerChar(result.getData().getSiteShortCode());
                            setSuccessModeText(R.string.common_scan_success);
                        } else {
                            setSuccessMode(R.string.common_scan_success);
                        }
                    }

                }
            }

            @Override
            public boolean isParseException(MtopResponse mtopResponse) {
                // Any return code beginning with FAIL_BIZ_WARN_ counts as a parse exception here,
                // and other codes get the base decision; onError's warning branch then reads the
                // typed body from the exception's getResponse.
                if (mtopResponse != null && !StringUtils.isBlank(mtopResponse.getRetCode()) && mtopResponse.getRetCode().startsWith("FAIL_BIZ_WARN_")) {
                    return true;
                }
                return super.isParseException(mtopResponse);
            }


            @Override
            public void onError(Throwable e) {

                // Handled here alone, as on the sibling return pages: only while resumed.
                if (!isResumed()) {
                    return;
                }
                // Only MtopException carries the return code and body used below; anything else is
                // ignored.
                if (e == null || !(e instanceof MtopMgr.MtopException)) {
                    return;
                }

                MtopMgr.MtopException mtopException = (MtopMgr.MtopException) e;
                // onRequestError gets the first chance, and a true return means it has dealt with
                // the response.
                if (onRequestError(mtopException.getMtopResponse())) {
                    return;
                }
                String retCode = mtopException.getRetCode();
                // A blank code, or one without the FAIL_BIZ_WARN_ prefix, puts the page in error
                // mode with the server message.
                if (StringUtils.isBlank(retCode) || !retCode.startsWith("FAIL_BIZ_WARN_")) {
                    showError(mtopException.getErrorMsg());
                } else {
                    //预警错误数据处理
                    MtopResponse mtopResponse = ((MtopMgr.MtopException) e).getMtopResponse();
                    if (mtopResponse == null) {
                        // Without a raw response the warning message is still shown, but no fields
                        // are filled.
                        showWarn(mtopException.getErrorMsg());
                        return;
                    }

                    DoReturnDmsBackwardOtherRecive response = (DoReturnDmsBackwardOtherRecive) ((MtopMgr.MtopException) e).getResponse();
                    // A missing parsed body ends handling without showing the warning.
                    if (response == null || response.getData() == null) {
                        return;
                    }
                    DoReturnDmsBackwardOtherRecive.Data data = response.getData();
                    // Warnings fill the same fields as a success but add no scan count, speak
                    // nothing and leave mChoosed and mWaybillNo as they are.
                    setWayBillNum(data.getUpPackageId());
                    setDistCp(data.getCpName());
                    setRightContent(data.getSiteShortCode());
                    mTextViewChoose.setText(data.getBizTypeTxt());
                    showWarn(mtopException.getErrorMsg());
                }

            }

            private void showError(String message) {
                setErrorMode(message);
            }

            private void showWarnText(String message) {
                setWarningModeText(message);
            }

            private void showWarn(String message) {
                setWarningMode(message);
            }

        });
    }

    /**
     * Builds the request: fillRequest gets this page's permission code, and the JSON of a
     * DmsOperateParamRequest with action BACKWARD_RECEIVE_V2 and the barcode becomes the data
     * field.
     */
    private DmsOperateMtopParamRequest getDmsOperateMtopeRequest(String wayBillNum) {
        DmsOperateMtopParamRequest ret = new DmsOperateMtopParamRequest();
        MtopMgr.fillRequest(ret, getPermission().getCode());
        DmsOperateParamRequest paramRequest = new DmsOperateParamRequest();
        paramRequest.setOperateAction("BACKWARD_RECEIVE_V2");
        paramRequest.setBarcode(wayBillNum);
        // The business type is added only on a re-send after a needConfirm reply with a reason
        // chosen; resetting mconfirmed right after means exactly one request carries it.
        if (mconfirmed && mChoosed != null) {
            paramRequest.setBizType(BizTypeEnum.parse(mChoosed.getReasonType()));
        }
        mconfirmed = false;
        ret.setData(JSON.toJSONString(paramRequest));
        return ret;
    }

    /**
     * A positive answer re-sends the saved barcode only while a needConfirm reply is pending; a
     * reason picked from the row alone, with mconfirmed false, sends nothing.
     */
    @Override
    public void onClickYes(int requestCode) {
        if (mconfirmed) {
            requestData(mWaybillNo);
        }
    }

    /**
     * A negative answer drops both the pending flag and the reason, while mWaybillNo stays until
     * the next normal result.
     */
    @Override
    public void onClickNo(int requestCode) {
        mconfirmed = false;
        mChoosed = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime, paired with unregister in onDestroy, so
        // picked reasons reach onEventMainThread.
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
        // Stops the last request's subscriber so a late reply is not delivered after the view is
        // gone.
        unsubscribe(mSubscription);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Shows the chosen reason's text on returning to the page; with no choice, the row keeps
        // the business type text from the last reply.
        if (mChoosed != null) {
            mTextViewChoose.setText(mChoosed.getReasonText());
        }
    }

    /**
     * Keeps the picked reason and asks for confirmation with its text under request code 0.
     */
    public void onEventMainThread(GetDeliverOtherRasonResponse.DeliverOtherType event) {
        if (event != null) {
            mChoosed = event;
            showConfirmDlg(mChoosed.getReasonText(), 0);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_deliver_type_choose:
                onChoose();
                break;
        }
    }

    public void onChoose() {
        // findView always fills two entries, so the empty-data toast appears only if the list has
        // been replaced or emptied.
        if (listReceiveOtherReasonResponse == null || listReceiveOtherReasonResponse.size() < 1) {
            showToast(R.string.err_data_empty);
            return;
        }
        NaviManager.showReturnOtherReceiverType(listReceiveOtherReasonResponse);
    }


    @Override
    protected void onScanNumChange(int scanNum) {
        setLeftContent(getScanCountText());
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_DMS_BACKWARD_OTHER_RECIVE;
    }
}

/*
 * Runs a scan page that registers a parcel as abnormal under a chosen error type and sub-reason.
 * The user first taps the reason view. That loads the error-type list, from the ResponseManager
 * cache or from the server, and opens the type chooser. The chosen pair comes back as an
 * UnusualEvent and is kept in two fields. Only once both are set does each scanned barcode send a
 * register request carrying their codes, and a success shows the waybill number. The EventBus
 * registration spans onCreate to onDestroy, so a choice arriving while the view is gone is stored
 * and shown again by initView.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.android.zfb.manager.PermissionManager.Permission;
import com.milavan.android.zfb.manager.ResponseManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.MtopMgr.OnMtopSubscribe;
import com.milavan.android.zfb.mtop.request.RegDoregRequest;
import com.milavan.android.zfb.mtop.request.RegGetreasonRequest;
import com.milavan.android.zfb.mtop.response.RegGetreasonResponse;
import com.milavan.android.zfb.mtop.response.RegGetreasonResponse.ErrorType;
import com.milavan.android.zfb.mtop.response.RegGetreasonResponse.SubMetaList;
import com.milavan.android.zfb.widget.UnusualRegisterView;

import de.greenrobot.event.EventBus;

import java.util.List;

import rx.Subscription;

public class UnusualRegisterFragment extends ScanFragment {

    private TextView mWayBillNumView;
    private UnusualRegisterView mUnusualRegisterView;

    /**
     * Both stay null until an UnusualEvent arrives. They live on the fragment rather than the
     * view, so a choice survives the view being rebuilt.
     */
    private ErrorType mErrorType;
    private SubMetaList mSubMeta;

    /**
     * Each subscription is cancelled before a new request of the same kind and again in
     * onDestroyView.
     */
    private Subscription mRegSubscription;
    private Subscription mReasonSubscription;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_unusual_register;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        mWayBillNumView = (TextView) view.findViewById(R.id.catv_way_bill_num);
        mUnusualRegisterView = (UnusualRegisterView) view.findViewById(R.id.urv_register);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        showScanInfoHeader(false);

        // Starts every new view with an empty waybill number and the normal scan title.
        clearData();
        clearInputStatus();

        mUnusualRegisterView.setOnClickListener(mOnClickListener);

        // Restores a reason chosen earlier, for example one delivered while the fragment was not
        // resumed and so not drawn by onEventMainThread.
        if (mErrorType != null && mSubMeta != null) {
            mUnusualRegisterView.showReason(mErrorType.getMetaText(),
                    mSubMeta.getMetaText());
        } else {
            mUnusualRegisterView.clearReason();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering for the whole fragment lifetime, not just the view's, keeps selection events
        // from being lost while the view is torn down.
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
        // Cancels pending reason and register calls so their callbacks no longer run against a
        // view that is gone.
        unsubscribe(mReasonSubscription, mRegSubscription);
    }

    @Override
    protected void clearData() {
        // An empty number is passed on through setDetailInfoText, which blanks the waybill field.
        setWayBillNum("");
    }

    @Override
    protected void clearInputStatus() {
        setNormalMode(genScanTitle(R.string.common_set_pkg_num, R.string.common_way_bill_num));
    }

    private void setWayBillNum(String num) {
        setDetailInfoText(true, mWayBillNumView, R.string.scan_way_bill_num, num);
    }

    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            showErrorTypeChoose();
        }
    };

    /**
     * With a cached non-empty list the chooser opens at once. With a null or empty cache,
     * requestErrorType fetches first and opens the chooser itself on success.
     */
    private void showErrorTypeChoose() {
        List<ErrorType> errorTypeList = ResponseManager.getErrorTypeList();
        if (errorTypeList == null || errorTypeList.size() < 1) {
            requestErrorType();
        } else {
            NaviManager.showUnusualType();
        }
    }

    @Override
    protected void requestData(String content) {
        // Scanning before choosing both a type and a sub-reason only shows an error and sends
        // nothing.
        if (mErrorType == null || mSubMeta == null) {
            setErrorMode(R.string.unusual_please_select_type);
            return;
        }

        super.requestData(content);

        // Cancels any register call still in flight, so only the latest scan's result updates the
        // screen.
        unsubscribeBeforeRequest(mRegSubscription);
        mRegSubscription = MtopMgr.requestMtop(
                new OnMtopSubscribe(getRegDoregRequest(content)),
                mMtopTransformer, new ScanSubscriber<RegGetreasonResponse>(RegGetreasonResponse.class) {

                    @Override
                    protected void onResult(RegGetreasonResponse response) {
                        // 设置运单号
                        setWayBillNum(getBarCode());

                        // success
                        setSuccessMode(R.string.common_scan_success);
                    }
                }
        );
    }

    private RegDoregRequest getRegDoregRequest(String barCode) {
        RegDoregRequest request = new RegDoregRequest();
        // Fills the common request fields using this page's permission code.
        MtopMgr.fillRequest(request, getPermission().getCode());

        request.setBarcode(barCode);
        // The type and value codes come from the pair delivered by the last UnusualEvent, and the
        // request is not sent as forced.
        request.setExecptionTypeCode(mErrorType.getMetaCode());
        request.setExecptionValueCode(mSubMeta.getMetaCode());
        request.setIsForce(false);

        return request;
    }

    private void requestErrorType() {
        unsubscribeBeforeRequest(mReasonSubscription);
        mReasonSubscription = MtopMgr.requestMtop(
                new OnMtopSubscribe(getRegGetreasonRequest()),
                mMtopTransformer, new PermissionSubscriber<RegGetreasonResponse>(RegGetreasonResponse.class) {

                    @Override
                    protected void onResult(RegGetreasonResponse response) {
                        // An empty result only shows a toast and leaves the cache unset, so the
                        // next tap fetches again.
                        List<ErrorType> errorTypeList = response.getData().getResult();
                        if (errorTypeList == null || errorTypeList.size() < 1) {
                            showToast(R.string.unusual_type_null);
                        } else {
                            // Caches the list so later taps skip the network and open the chooser
                            // directly.
                            ResponseManager.setmErrorTypeList(errorTypeList);
                            NaviManager.showUnusualType();
                        }
                    }
                }
        );
    }

    private RegGetreasonRequest getRegGetreasonRequest() {
        RegGetreasonRequest request = new RegGetreasonRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        return request;
    }

    @Override
    protected void onScanNumChange(int scanNum) {
        // The scan count parameter is ignored and the text is rebuilt by getScanCountText.
        setLeftContent(getScanCountText());
    }

    @Override
    public Permission getPermission() {
        return Permission.PAGE_UNUSUAL_REGISTER;
    }


    /**
     * EventBus calls this on the main thread. The pair is always stored, but the view is redrawn
     * only when the fragment is resumed; otherwise initView shows it later.
     */
    public void onEventMainThread(UnusualEvent event) {
        if (event != null) {
            mErrorType = event.errorType;
            mSubMeta = event.subMeta;
            if (isResumed()) {
                mUnusualRegisterView.showReason(mErrorType.getMetaText(),
                        mSubMeta.getMetaText());
            }
        }
    }


    /**
     * Carries the chooser's result: the top-level error type and its sub-reason.
     */
    public static class UnusualEvent {
        public ErrorType errorType;
        public SubMetaList subMeta;
    }
}

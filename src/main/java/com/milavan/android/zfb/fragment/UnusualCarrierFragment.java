/*
 * Runs a two-stage scan screen that moves a parcel to another carrier. While no target carrier is
 * set, scanned text is sent as a carrier search, and the matches are passed to a chooser screen.
 * The choice comes back as a ChangeCarrierEvent on EventBus and is kept in mTargetCarrier. From
 * then on, each scanned waybill number sends a change-carrier request. Its response fills the
 * target site and the original carrier and site fields, and is read aloud when voice is on. The
 * target carrier stays set across scans, and clearData and clearInputStatus pick the prompt and
 * input type from it.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.ChangecarriersiteRequest;
import com.milavan.android.zfb.mtop.request.DoquerycarriersRequest;
import com.milavan.android.zfb.mtop.response.ChangecarriersiteResponse;
import com.milavan.android.zfb.mtop.response.DoquerycarriersResponse;
import com.milavan.android.zfb.utils.SettingUtil;
import com.milavan.android.zfb.utils.TtsEngine;
import com.milavan.android.zfb.widget.ContentAlignTextView;

import de.greenrobot.event.EventBus;

import mtopsdk.mtop.domain.MtopResponse;

import rx.Subscription;

/**
 * 错分件
 */

public class UnusualCarrierFragment extends ScanFragment {
    private ContentAlignTextView mOriginCarrierView;
    private ContentAlignTextView mOriginSiteCodeView;
    private ContentAlignTextView mTargetCarrierView;
    /**
     * Search text of the latest carrier query, passed to the chooser together with the results.
     */
    private String mCurrentSearchKey;

    /**
     * Carrier picked on the chooser screen, or null until a ChangeCarrierEvent delivers one;
     * requestData and clearInputStatus switch between search mode and waybill mode on it.
     */
    private DoquerycarriersResponse.Carrier mTargetCarrier;

    /**
     * Each handle is cancelled before a new request of the same kind starts, and both are
     * cancelled in onDestroyView.
     */
    private Subscription mCarrierListSubscription;
    private Subscription mChangeSubscription;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_unusual_carrier;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        mOriginCarrierView = (ContentAlignTextView) view.findViewById(R.id.catv_origin_carrier);
        mOriginSiteCodeView = (ContentAlignTextView) view.findViewById(R.id.catv_origin_site_code);
        mTargetCarrierView = (ContentAlignTextView) view.findViewById(R.id.catv_target_carrier);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        showScanInfoHeader(true);
        showHeaderInfo(true, false);
        // Resets the fields and the prompt so a target carrier kept from earlier is shown and the
        // input mode matches it.
        clearData();
        clearInputStatus();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and released in onDestroy, so events still reach the fragment
        // while only its view is gone.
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
        // Cancels pending requests so no callback updates views after they are destroyed.
        unsubscribe(mChangeSubscription, mCarrierListSubscription);
    }

    @Override
    protected void clearData() {
        setLeftTitle(R.string.common_target_site_short_code);
        setTargetSite("");
        setOriginCarrier("");
        setOriginSiteCode("");
        // The result fields are blanked, but the target carrier field keeps showing the chosen
        // carrier, since that choice outlives a single scan.
        if(mTargetCarrier == null) {
            setTargetCarrier("");
        } else {
            setTargetCarrier(mTargetCarrier.getCarrierShortName());
        }
    }

    @Override
    protected void clearInputStatus() {
        if(mTargetCarrier == null) {
            // No carrier chosen yet: the input takes free text for a carrier search, with scan
            // formatting off.
            setNormalMode(genScanTitle(R.string.common_carrier));
            setScanInputType(InputType.TYPE_CLASS_TEXT);
            setScanInputFormatEnable(false);
        } else {
            // Carrier chosen: the input expects a waybill number, with scan formatting on.
            setNormalMode(genScanTitle(R.string.common_way_bill_num));
            setScanInputType(InputType.TYPE_TEXT_VARIATION_URI);
            setScanInputFormatEnable(true);
        }
    }

    private void setOriginCarrier(String carrierName) {
        setDetailInfoText(false, mOriginCarrierView, R.string.scan_original_carrier, carrierName);
    }

    private void setOriginSiteCode(String siteCode) {
        setDetailInfoText(true, mOriginSiteCodeView, R.string.scan_original_site_short_code, siteCode);
    }

    private void setTargetCarrier(String carrierName) {
        setDetailInfoText(false, mTargetCarrierView, R.string.scan_target_carrier, carrierName);
    }

    private void setTargetSite(String siteName) {
        setLeftContent(siteName);
    }

    @Override
    protected void requestData(String content) {
        super.requestData(content);
        // Mode switch: the same scan input is either a carrier search or a waybill to re-assign,
        // depending on whether a target carrier is set.
        if(mTargetCarrier == null) {
            requestCarrierList(content);
        } else {
            requestChangeCarrier(content);
        }
    }

    private void requestChangeCarrier(String wayBillNum) {
        if(mTargetCarrier != null) {
            unsubscribeBeforeRequest(mChangeSubscription);
            mChangeSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getChangeCarrierRequest(wayBillNum)),
                    mMtopTransformer, new ScanSubscriber<ChangecarriersiteResponse>(ChangecarriersiteResponse.class) {
                        @Override
                        protected void onResult(ChangecarriersiteResponse response) {
                            // A missing response or data resets both the display and the prompt.
                            if(response != null && response.getData() != null) {
                                ChangecarriersiteResponse.Data data = response.getData();
                                setTargetSite(data.getNewSiteShortCode());
                                setOriginCarrier(data.getOldCarrierShortName());
                                setOriginSiteCode(data.getOldSiteShortCode());
                                // With voice on, the old short code, the phrase and the new short
                                // code are queued to the engine in that order before the success
                                // text is set; otherwise setSuccessMode is used.
                                if(SettingUtil.isOpenVoice()) {
                                    TtsEngine.instance().playTextPerChar(data.getOldSiteShortCode());
                                    TtsEngine.instance().playTextPerChar("改为");
                                    TtsEngine.instance().playTextPerChar(data.getNewSiteShortCode());
                                    setSuccessModeText(R.string.common_scan_success);
                                } else {
                                    setSuccessMode(R.string.common_scan_success);
                                }
                            } else {
                                clearData();
                                clearInputStatus();
                            }
                        }
                    });
        }
    }

    private ChangecarriersiteRequest getChangeCarrierRequest(String wayBillNum) {
        ChangecarriersiteRequest request = new ChangecarriersiteRequest();
        // Tagged with this page's permission code, then filled with the waybill and the target
        // carrier's carrier code and provider code.
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.setWaybillNo(wayBillNum);
        request.setCarrierCode(mTargetCarrier.getCarrierCode());
        request.setCpCode(mTargetCarrier.getServiceProviderCode());
        return request;
    }

    private void requestCarrierList(String searchKey) {
        // Stored before the request so that the callback hands the chooser the key of this search.
        mCurrentSearchKey = searchKey;
        unsubscribeBeforeRequest(mCarrierListSubscription);
        mCarrierListSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getQueryCarrierRequest(searchKey)),
                mMtopTransformer, new ScanSubscriber<DoquerycarriersResponse>(DoquerycarriersResponse.class) {
                    @Override
                    protected void onResult(DoquerycarriersResponse response) {
                        DoquerycarriersResponse.Data data = response.getData();
                        // An empty or missing list shows an error and leaves the input in place
                        // for another try; otherwise the input is cleared and the chooser opens.
                        if(data.getData() == null || data.getData().size() < 1) {
                            setErrorMode(R.string.unusual_carrier_query_null);
                        } else {
                            clearInputArea();
                            showCarrierChooseFragment(data, mCurrentSearchKey);
                        }
                    }
                });
    }

    private DoquerycarriersRequest getQueryCarrierRequest(String searchKey) {
        DoquerycarriersRequest request = new DoquerycarriersRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.setCarrierInfo(searchKey);
        // Only the first page is asked for, with at most 20 carriers.
        request.setCurrentPage(1L);
        request.setPageSize(20L);
        return request;
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_UNUSUAL_CARRIER;
    }

    @Override
    protected boolean onRequestError(MtopResponse response) {
        // Returns true only for a non-null response whose API call succeeded, after resetting the
        // display and prompt; any other case returns false and changes nothing here.
        boolean result = false;
        if(response != null && response.isApiSuccess()) {
            result = true;
            clearData();
            clearInputStatus();
        }
        return result;
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ChangeCarrierEvent event) {
        if(event != null) {
            // A null carrier clears the choice, so the next scan is a carrier search again; views
            // and voice are touched only while the fragment is resumed.
            mTargetCarrier = event.carrier;
            if(isResumed()) {
                setTargetCarrier(mTargetCarrier == null ? "" : mTargetCarrier.getCarrierShortName());
                if(event.carrier != null) {
                    TtsEngine.instance().playTextPerChar(event.carrier.getCarrierName().toString());
                }
            }
        }
    }

    private void showCarrierChooseFragment(DoquerycarriersResponse.Data data, String searchKey) {
        // Opens the carrier chooser through NaviManager with the result data and the current
        // search key.
        NaviManager.showCarrierChoose(data, mCurrentSearchKey);
    }

    /**
     * Event that carries the chooser's pick back to this fragment; a null carrier means no target
     * carrier.
     */
    public static class ChangeCarrierEvent {
        DoquerycarriersResponse.Carrier carrier;
    }
}

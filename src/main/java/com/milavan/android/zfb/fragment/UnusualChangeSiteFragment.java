/*
 * Changes a waybill's sort site in two stages. The first scan is a barcode query, and a result
 * with a non-blank waybill number is kept in mWayBillData and shown. Later scans are site search
 * text, and the matches open a site chooser. Its pick comes back as a Site event into mDestSite
 * and opens a confirm dialog. Yes sends the update request; on success the new site is shown, read
 * aloud when voice is on, and both fields are cleared so the next scan starts a new waybill. No
 * drops only the picked site.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DogetsitelistRequest;
import com.milavan.android.zfb.mtop.request.DoqueryRequest;
import com.milavan.android.zfb.mtop.request.DoupdatecodeRequest;
import com.milavan.android.zfb.mtop.response.DogetsitelistResponse;
import com.milavan.android.zfb.mtop.response.DoqueryResponse;
import com.milavan.android.zfb.mtop.response.DoupdatecodeResponse;
import com.milavan.android.zfb.utils.SettingUtil;
import com.milavan.android.zfb.utils.TtsEngine;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.middleware.utils.StringUtils;

import de.greenrobot.event.EventBus;

import rx.Subscription;

/**
 * 改分拣码
 */

public class UnusualChangeSiteFragment extends ScanFragment {
    /**
     * Waybill from the last successful query; null means the next scan is a barcode, non-null
     * means it is site search text.
     */
    private DoqueryResponse.Data mWayBillData;
    /**
     * Site picked on the chooser; set by the event and cleared by a new query, by No, or after a
     * successful update.
     */
    private DogetsitelistResponse.Site mDestSite;
    /**
     * Search text of the latest site query, passed to the chooser.
     */
    private String mCurrentSearchKey;

    private ContentAlignTextView mSiteView;

    private ContentAlignTextView mWayBillNumView;
    private ContentAlignTextView mWayBillFlowView;

    /**
     * Each handle is cancelled before a new request of the same kind starts, and all three are
     * cancelled in onDestroyView.
     */
    private Subscription mQuerySubscription;
    private Subscription mSiteChangeSubscription;
    private Subscription mSiteListSubscription;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_unusual_change_site;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        mSiteView = (ContentAlignTextView) view.findViewById(R.id.catv_flow);
        mWayBillNumView = (ContentAlignTextView) view.findViewById(R.id.catv_way_bill_num);
        mWayBillFlowView = (ContentAlignTextView) view.findViewById(R.id.catv_way_bill_flow);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        showScanInfoHeader(false);
        clearData();
        clearInputStatus();
        // Restores a waybill kept from before the view was rebuilt.
        bindData2Ui();
        // Reopens the confirm dialog for a site that was picked while the fragment was not
        // resumed, since the event handler skips the dialog then.
        if(mDestSite != null) {
            showChangeSite();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        unsubscribe(mQuerySubscription, mSiteChangeSubscription, mSiteListSubscription);
    }

    @Override
    protected void clearData() {
        setWayBillNum("");
        setWayBillFlow("");
        setSite("");
    }

    @Override
    protected void clearInputStatus() {
        // No waybill yet: prompts for a waybill number with scan formatting on; otherwise prompts
        // for site text with formatting off.
        if(mWayBillData == null) {
            setNormalMode(genScanTitle(R.string.common_way_bill_num));
            setScanInputFormatEnable(true);
        } else {
            setNormalMode(genScanTitle(R.string.common_input_site));
            setScanInputFormatEnable(false);
        }
    }

    private void setWayBillNum(String wayBillNum) {
        setDetailInfoText(true, mWayBillNumView, R.string.scan_way_bill_num, wayBillNum);
    }

    private void setWayBillFlow(String wayBillFlow) {
        setDetailInfoText(false, mWayBillFlowView, R.string.scan_way_bill_dir, wayBillFlow);
    }

    private void setSite(String siteName) {
        setDetailInfoText(false, mSiteView, R.string.scan_site, siteName);
    }

    @Override
    protected void requestData(String content) {
        super.requestData(content);
        if(mWayBillData == null) {
            requestQueryWayBillData(content);
        } else {
            requestSiteList(content);
        }
    }

    private void requestQueryWayBillData(String barCode) {
        // Starting a new waybill query drops any site picked for the previous waybill.
        mDestSite = null;
        unsubscribeBeforeRequest(mQuerySubscription);
        mQuerySubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getQueryRequest(barCode)), mMtopTransformer,
                new ScanSubscriber<DoqueryResponse>(DoqueryResponse.class) {
                    @Override
                    protected void onResult(DoqueryResponse response) {
                        // Runs before mWayBillData is assigned below, and hides the change stamp
                        // of any earlier update.
                        clearInputStatus();
                        showChangeStamp(false);
                        if(response != null && response.getData() != null) {
                            DoqueryResponse.Data data = response.getData();
                            mWayBillData = data;
                            // A blank waybill number counts as not found: an error is shown and
                            // the data is dropped, so the next scan is queried as a barcode again.
                            if(StringUtils.isBlank(data.getWaybillNum())) {
                                setErrorMode(R.string.unusual_scan_way_bill_num);
                                mWayBillData = null;
                                clearData();
                            } else {
                                bindData2Ui();
                                clearInputArea();
                            }
                        } else {
                            // A missing response or data blanks the fields but keeps any earlier
                            // mWayBillData.
                            clearData();
                        }
                    }
                });
    }

    private DoqueryRequest getQueryRequest(String barcode) {
        DoqueryRequest request = new DoqueryRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.setBarcode(barcode);
        return request;
    }

    private void requestChangeSite() {
        unsubscribeBeforeRequest(mSiteChangeSubscription);
        mSiteChangeSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getChangeSiteRequest()),
                mMtopTransformer, new ScanSubscriber<DoupdatecodeResponse>(DoupdatecodeResponse.class) {
                    @Override
                    protected void onResult(DoupdatecodeResponse response) {
                        // The new site is displayed from mDestSite rather than from the response
                        // data.
                        if(response != null && response.getData() != null) {
                            setSite(getSiteName(mDestSite.getSiteName(), mDestSite.getSiteShortCode()));
                            showChangeStamp(true);
                            // With voice on, the old short code, the phrase and the new short code
                            // are queued to the engine in that order.
                            if(SettingUtil.isOpenVoice()) {
                                TtsEngine.instance().playTextPerChar(mWayBillData.getShortSiteCode());
                                TtsEngine.instance().playTextPerChar("改为");
                                TtsEngine.instance().playTextPerChar(mDestSite.getSiteShortCode());
                                setSuccessModeText(R.string.common_scan_success);
                            } else {
                                setSuccessMode(R.string.common_scan_success);
                            }
                            // Both cleared so the next scan is treated as a new waybill barcode.
                            mWayBillData = null;
                            mDestSite = null;
                        } else {
                            clearData();
                            clearInputStatus();
                        }
                    }
                });
    }

    private DoupdatecodeRequest getChangeSiteRequest() {
        DoupdatecodeRequest request = new DoupdatecodeRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.setWaybillNo(mWayBillData.getWaybillNum());
        request.setSiteCode(mDestSite.getSiteCode());
        return request;
    }

    private void requestSiteList(String site) {
        // Sends nothing when the search text is blank or no waybill is loaded.
        if(!StringUtils.isBlank(site) && mWayBillData != null) {
            mCurrentSearchKey = site;
            unsubscribeBeforeRequest(mSiteListSubscription);
            mSiteListSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getSiteListRequest(site)),
                    mMtopTransformer, new ScanSubscriber<DogetsitelistResponse>(DogetsitelistResponse.class) {
                        @Override
                        protected void onResult(DogetsitelistResponse response) {
                            if(response != null && response.getData() != null) {
                                DogetsitelistResponse.Data data = response.getData();
                                // An empty or missing list shows an error and keeps the input;
                                // otherwise the input is cleared and the chooser gets the search
                                // key, the waybill number and this page's permission.
                                if(data.getData() == null || data.getData().size() < 1) {
                                    setErrorMode(R.string.unusual_carrier_query_null);
                                } else {
                                    clearInputArea();
                                    NaviManager.showSiteChoose(data, mCurrentSearchKey, mWayBillData.getWaybillNum(),
                                            getPermission());
                                }
                            }
                        }
                    });
        }
    }

    private DogetsitelistRequest getSiteListRequest(String site) {
        DogetsitelistRequest request = new DogetsitelistRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        // The site search is tied to the loaded waybill number, and only the first page of at most
        // 20 sites is asked for.
        request.setWaybillNo(mWayBillData.getWaybillNum());
        request.setSiteNameOrShortCode(site);
        request.setCurrentPage(1L);
        request.setPageSize(20L);
        return request;
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_UNUSUAL_CHANGE_SITE;
    }

    private void bindData2Ui() {
        if(mWayBillData != null) {
            setWayBillNum(mWayBillData.getWaybillNum());
            setWayBillFlow(mWayBillData.getWaybillFlow());
            // The site line combines the name and the short code through getSiteName.
            setSite(getSiteName(mWayBillData.getSiteName(),mWayBillData.getShortSiteCode()));
        }
    }

    /**
     * Joins the non-blank parts with " - ": ("North", "12") gives "North - 12", a blank name gives
     * "12", a blank code gives "North", and both blank give an empty string.
     */
    public static String getSiteName(String name, String shortCode) {
        StringBuilder result = new StringBuilder();
        boolean hasName = false;
        if (!StringUtils.isBlank(name)) {
            hasName = true;
            result.append(name);
        }
        if (!StringUtils.isBlank(shortCode)) {
            if(hasName) {
                result.append(" - ");
            }
            result.append(shortCode);
        }
        return result.toString();
    }

    @Override
    public void onClickNo(int requestCode) {
        super.onClickNo(requestCode);
        // Declining drops only the picked site; the waybill stays loaded, so the next scan
        // searches sites again.
        mDestSite = null;
    }

    @Override
    public void onClickYes(int requestCode) {
        super.onClickYes(requestCode);
        // Confirming sends the update with the loaded waybill and the picked site.
        requestChangeSite();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(DogetsitelistResponse.Site event) {
        if(event != null) {
            // The pick is always stored; the dialog opens now only if the fragment is resumed, and
            // otherwise initView opens it later.
            mDestSite = event;
            if(isResumed()) {
                showChangeSite();
            }
        }
    }

    private void showChangeSite() {
        if(mDestSite != null) {
            // The confirm text is the format string with the site's joined name and short code
            // filled in, and request code 0.
            showConfirmDlg(String.format(getString(R.string.unusual_change_site_confirm),
                    getSiteName(mDestSite.getSiteName(), mDestSite.getSiteShortCode())), 0);
        }
    }

}

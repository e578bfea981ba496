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
import com.milavan.android.zfb.mtop.response.DoReturnDmsBackwardDispatchAgain;
import com.milavan.android.zfb.mtop.response.DogetsitelistResponse;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.middleware.utils.StringUtils;

import de.greenrobot.event.EventBus;

import rx.Subscription;

/**
 *退货件重分配扫描fragment
 */
public class ReturnDmsBackwardDispatchAgainFragment extends ScanFragment {
    /**
     * Two-step state: null means the next input is a waybill number; non-null means the next input
     * is a site search key.
     */
    private String mWayBillNum;
    private String mCurrentSearchKey;
    private ContentAlignTextView mWayBillNumView;
    private ContentAlignTextView mRdcNumView;
    private ContentAlignTextView mDistCpView;
    private ContentAlignTextView mCarPlateNumView;
    private CheckBox mLockViewCheckBox;
    private RelativeLayout mLinearLayout;

    private Subscription mQuerySubscription;
    private Subscription mSiteChangeSubscription;
    private Subscription mSiteListSubscription;
    private DogetsitelistResponse.Site mDestSite;
    /**
     * Set only when the server asks for confirmation. It is sent with the next operate request and
     * reset as soon as that request is built.
     */
    boolean confirmSameSite = false;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_return_dms_backward_dispatch_again;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        mWayBillNumView = (ContentAlignTextView) view.findViewById(R.id.catv_way_bill_num);
        mRdcNumView = (ContentAlignTextView) view.findViewById(R.id.catv_plate_num);
        mDistCpView = (ContentAlignTextView) view.findViewById(R.id.catv_dist_cp);
        mLockViewCheckBox = (CheckBox) view.findViewById(R.id.chkLock);
        mLinearLayout = (RelativeLayout) view.findViewById(R.id.layout1);
        mLockViewCheckBox.setVisibility(View.GONE);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        setLeftTitle(R.string.common_scan_num);
        setRightTitle(R.string.common_way_bill_dir);
        showHeaderInfo(true, false);
        // clearData nulls mWayBillNum, so it is saved and restored here. When the view is rebuilt,
        // for example after returning from the site chooser, a scanned waybill survives and input
        // resumes at the site step.
        String temp = mWayBillNum;
        clearData();
        clearInputStatus();
        mWayBillNum = temp;
        if (!StringUtils.isBlank(mWayBillNum)) {
            clearInputArea();
            setNormalMode(R.string.common_input_site);
            setWayBillNum(mWayBillNum);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime, not the view's, so a site picked on the
        // chooser page still arrives here.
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
        // Pending requests are cancelled with the view so their callbacks don't update views that
        // are gone.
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
        setCarPlateNum("");
        mWayBillNum = null;
    }

    @Override
    protected void clearInputStatus() {
        setNormalMode(R.string.common_way_bill_num);
    }

    private void setWayBillNum(String num) {
        setDetailInfoText(true, mWayBillNumView, R.string.scan_way_bill_num, num);
    }

    private void setSiteCode(String num) {
        setDetailInfoText(mRdcNumView, R.string.scan_site_num, num);
    }

    private void setDistCp(String num) {
        setDetailInfoText(mDistCpView, R.string.scan_dist_cp, num);
    }

    @Override
    protected void requestData(String content) {
        super.requestData(content);
        // A blank first input is stored and then cleared again by clearData, leaving the page
        // waiting for a waybill.
        if (mWayBillNum == null) {
            mWayBillNum = content;
            if (StringUtils.isBlank(content)) {
                setErrorMode(R.string.unusual_scan_way_bill_num);
                clearData();
            } else {
                setWayBillNum(content);
                clearInputArea();
                setNormalMode(R.string.common_input_site);
            }
        } else {
            //已有运单号时，输入内容作为站点进行查询
             requestSiteList(content);
        }

    }

    /**
     * 站点查询
     *
     * @return
     */
    private DmsQueryMtopParamRequest getSiteListRequest(String site) {
        DmsQueryMtopParamRequest request = new DmsQueryMtopParamRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        DmsQueryParamRequest data = new DmsQueryParamRequest();
        data.setType("SITE");
        data.setSearchKey(site);
        // At most 20 matching sites are requested per search.
        data.setPageSize(20);
        request.setData(JSON.toJSONString(data));
        return request;
    }

    /**
     * 请求站点信息
     *
     * @param site
     */
    private void requestSiteList(String site) {
        if (!StringUtils.isBlank(site) && mWayBillNum != null) {
            // Kept so the chooser receives the key that produced the result.
            mCurrentSearchKey = site;
            // An earlier search is cancelled so only the latest one can open the chooser.
            unsubscribeBeforeRequest(mSiteListSubscription);
            mSiteListSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getSiteListRequest(site)),
                    mMtopTransformer, new ScanSubscriber<DogetsitelistResponse>(DogetsitelistResponse.class) {
                        @Override
                        protected void onResult(DogetsitelistResponse response) {
                            if (response != null && response.getData() != null) {
                                DogetsitelistResponse.Data data = response.getData();
                                // A non-empty list opens the chooser and an empty one shows an
                                // error. A null response changes nothing.
                                if (data.getData() != null && data.getData().size() >= 1) {
                                    clearInputArea();
                                    NaviManager.showReturnSiteChoose(
                                            data, mCurrentSearchKey, mWayBillNum, getPermission());
                                } else {
                                    setErrorMode(R.string.return_site_query);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 重分配发往站点操作
     *
     * @return
     */
    private DmsOperateMtopParamRequest getDmsOperateMtopeRequest() {

        DmsOperateMtopParamRequest request = new DmsOperateMtopParamRequest();
        MtopMgr.fillRequest(request, this.getPermission().getCode());

        DmsOperateParamRequest param = new DmsOperateParamRequest();
        param.setOperateAction("DISPATCHGAGIN_SEND_SITE");
        param.setBarcode(mWayBillNum);
        // Reached only after a destination site has been picked, so mDestSite is set here.
        param.setSiteCode(mDestSite.getSiteCode());
        param.setConfirmed(confirmSameSite);
        // The flag applies to one request only.
        confirmSameSite = false;
        request.setData(JSON.toJSONString(param));
        return request;
    }

    private void requestChangeSite() {
        unsubscribeBeforeRequest(mSiteChangeSubscription);
        mSiteChangeSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getDmsOperateMtopeRequest()),
                mMtopTransformer, new ScanSubscriber<DoReturnDmsBackwardDispatchAgain>(
                        DoReturnDmsBackwardDispatchAgain.class) {
                    @Override
                    protected void onResult(DoReturnDmsBackwardDispatchAgain response) {
                        if (response != null && response.getData() != null) {
                            DoReturnDmsBackwardDispatchAgain.Data data = response.getData();
                            setWayBillNum(data.getUpPackageId());
                            setDistCp(data.getCpName());
                            setSiteCode(data.getSiteShortName());
                            setRightContent(data.getSiteShortCode());
                            // When the server asks for confirmation, the flag is set and Yes
                            // resends the same waybill and site with confirmed set to true.
                            if (Boolean.TRUE.equals(data.getNeedConfirm())) {
                                confirmSameSite = true;
                                showConfirmDlg(data.getMessage(), 0);
                            } else {
                                addScanCount();
                                setSuccessMode(R.string.common_scan_success);
                                //clear old data
                                mWayBillNum = null;
                                if (!mLockViewCheckBox.isChecked()) {
                                    mDestSite = null;
                                }
                            }
                        } else {
                            // A response with no data resets the page to waybill input.
                            clearData();
                            clearInputStatus();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        //reset the way bill so the next scan starts over
                        mWayBillNum = null;
                    }
                });
    }

    private void setCarPlateNum(String num) {
        setDetailInfoText(mDistCpView, R.string.scan_site_num, num);
    }

    @Override
    protected void onScanNumChange(int scanNum) {
        setLeftContent(getScanCountText());
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_DMS_BACKWARD_DISPATCH_AGAIN;
    }

    /**
     * Called by EventBus on the main thread with the site chosen on the chooser page; the change
     * is confirmed before it is sent.
     */
    public void onEventMainThread(DogetsitelistResponse.Site site) {
        if (site != null) {
            mDestSite = site;
            showChangeSite();
        }
    }

    private void showChangeSite() {
        if (mDestSite != null) {
            showConfirmDlg(String.format(getString(R.string.unusual_change_site_confirm),
                    getSiteName(mDestSite.getSiteName(), mDestSite.getSiteShortCode())), 0);
        }
    }

    @Override
    public void onClickNo(int requestCode) {
        super.onClickNo(requestCode);
        // Declining drops the picked site and any pending same-site confirmation, so a new site
        // search is needed.
        mDestSite = null;
        confirmSameSite = false;
    }

    @Override
    public void onClickYes(int requestCode) {
        // Both dialogs use request code 0, so Yes on either one sends the operate request.
        super.onClickYes(requestCode);
        requestChangeSite();
    }

    /**
     * Joins the parts that are not blank: ("Hub", "A1") gives "Hub - A1", a blank name gives "A1",
     * and both blank gives "".
     */
    public static String getSiteName(String siteName, String siteShortCode) {
        StringBuilder sb = new StringBuilder();
        boolean hasName = false;
        if (!StringUtils.isBlank(siteName)) {
            hasName = true;
            sb.append(siteName);
        }
        if (!StringUtils.isBlank(siteShortCode)) {
            if (hasName) {
                sb.append(" - ");
            }
            sb.append(siteShortCode);
        }
        return sb.toString();
    }
}

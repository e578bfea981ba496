/*
 * Scanning screen that submits deliver-other records. A reason must be chosen first; the choice
 * comes back over the EventBus from the reason chooser. The reason list is taken from the
 * ResponseManager cache or requested and then cached. For most reasons, each scanned barcode is
 * submitted straight away with the reason code. When the chosen reason text equals "再配", a
 * two-step flow applies: the first input is kept as the waybill number and the second is used as a
 * site search. A site picked from the site chooser is confirmed in a dialog; "yes" submits the
 * waybill with that site, and "no" resets to the first step.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.manager.ResponseManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DoDeliverOtherReasonRequest;
import com.milavan.android.zfb.mtop.request.DoDeliverOtherRequest;
import com.milavan.android.zfb.mtop.request.DogetsitelistRequest;
import com.milavan.android.zfb.mtop.response.DoConsignmentResponse;
import com.milavan.android.zfb.mtop.response.DogetsitelistResponse;
import com.milavan.android.zfb.mtop.response.GetDeliverOtherRasonResponse;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.android.zfb.widget.shortcut.ShortcutRelativeLayout;
import com.milavan.middleware.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

import rx.Subscription;

/**
 * 投其他单
 */

public class DeliverOtherFragment extends ScanFragment implements View.OnClickListener {

    /**
     * Set only in onEventMainThread(DeliverOtherType), and true only when the chosen reason text
     * equals "再配"; it switches requestData into the two-step flow.
     */
    private              boolean isDispatchAgain = false;
    /**
     * 运单号
     */
    private String mWayBillNum = null;

    /**
     * Stays null until a reason arrives over the EventBus; requestData rejects every scan while it
     * is null, and both submit builders read the reason code from it.
     */
    GetDeliverOtherRasonResponse.DeliverOtherType mChoosed;
    /*悬空view*/
    private TextView mTextViewChoose;
    private ShortcutRelativeLayout mLayoutChoose;

    /*常规view*/
    private ContentAlignTextView mNumView;
    private ContentAlignTextView mTvSite;

    /**
     * The last non-blank site search text; it is passed to the site chooser and shown again by
     * restoreView.
     */
    private String                     mCurrentSearchKey;
    private List<DogetsitelistResponse.Site> mSiteList;
    /**
     * The site returned by the site chooser; it becomes the request's route end node and is
     * cleared by clearDataToInit.
     */
    private DogetsitelistResponse.Site       mDestSite;

    /*接口*/

    /**
     * 查询网点
     */
    private Subscription               mSiteListSubscription;
    /**
     * 提交request
     */
    private Subscription               mConsignmentSubscription;
    /**
     * 请求原因
     */
    private Subscription               mReasonSubscription;


    List<GetDeliverOtherRasonResponse.DeliverOtherType> listDeliverOtherRasonResponse;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events posted by the chooser
        // screens still arrive while this fragment sits behind them.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_deliver_other;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);

        mNumView = (ContentAlignTextView) view.findViewById(R.id.catv_num);
        mTvSite = (ContentAlignTextView) view.findViewById(R.id.tv_site);
        mTvSite.setVisibility(View.GONE);

        mTextViewChoose = (TextView) view.findViewById(R.id.tv_choose);
        mLayoutChoose = (ShortcutRelativeLayout) view.findViewById(R.id.layout_deliver_type_choose);
        mLayoutChoose.setOnClickListener(this);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        setLeftTitle(R.string.common_way_bill_count);

        showHeaderInfo(true, false);
        clearData();
        clearInputStatus();

        // Uses the cached list only when it is non-empty; otherwise it starts an asynchronous
        // request, and the list stays null until that request answers.
        if(ResponseManager.getListDeliverOtherReasonResponse()!=null
                && ResponseManager.getListDeliverOtherReasonResponse().size()>0){
            listDeliverOtherRasonResponse = ResponseManager.getListDeliverOtherReasonResponse();
        }else{
            requestReasonType();
        }
        // clearData has just blanked the views, so the waybill, search key and reason still held
        // in fields are written back onto them here.
        restoreView();
    }

    private void restoreView() {
        if(!TextUtils.isEmpty(mWayBillNum)){
            setNumText("运单号",mWayBillNum);
        }
        if(!TextUtils.isEmpty(mCurrentSearchKey)){
            setSiteText(mCurrentSearchKey);
        }

        if(mChoosed!=null)
            mTextViewChoose.setText(mChoosed.getReasonText());

        // The site row is shown only in the two-step flow.
        if (isDispatchAgain) {
            mTvSite.setVisibility(View.VISIBLE);
            setSiteText(mCurrentSearchKey);
        } else {
            mTvSite.setVisibility(View.GONE);
        }

    }


    @Override
    protected void clearData() {
        setLeftContent("");
        setDistCp("");
        setDistDir("");
        setNumText(getString(R.string.common_barcode), "");
        setSiteText("");
    }

    @Override
    protected void clearInputStatus() {
        // Without a waybill, the screen prompts for a waybill number with input formatting
        // enabled. Once one is held, it prompts for a site with formatting disabled, so free site
        // text can be entered.
        if (mWayBillNum == null) {
            setNormalMode(genScanTitle(R.string.common_way_bill_num));
            setScanInputFormatEnable(true);
        } else {
            setNormalMode(genScanTitle(R.string.common_input_site));
            setScanInputFormatEnable(false);
        }
    }

    private void setNumText(String name, String value) {
        // Fills the R.string.scan_num template with a label and a value, in that order.
        setDetailInfoText(true, mNumView, R.string.scan_num, new Object[]{name, value});
    }

    private void setSiteText(String value) {
        setDetailInfoText(true, mTvSite, R.string.scan_site,  new Object[]{value});
    }

    private void setDistCp(String value) {

    }

    private void setDistDir(String value) {

    }

    /**
     * Relies on mChoosed being non-null, which requestData checks before any submit. Reason type
     * 30 is the same value the reason-list request uses.
     */
    private DoDeliverOtherRequest getConsignmentRequest(String barcode) {
        DoDeliverOtherRequest request = new DoDeliverOtherRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.setBarcode(barcode);
        GetDeliverOtherRasonResponse.DeliverOtherType type = mChoosed;
        request.setReasonType(30);
        request.setReasonCode(type.getReasonCode());
        return request;
    }

    /**
     * Same as getConsignmentRequest, but it also sets the route end node from mDestSite when a
     * site has been chosen; onClickYes passes the stored waybill as the barcode.
     */
    private DoDeliverOtherRequest getConsignmentWithSiteRequest(String barcode) {
        DoDeliverOtherRequest request = new DoDeliverOtherRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.setBarcode(barcode);
        if (mDestSite != null) {
            request.setRouteEndNode(mDestSite.getSiteCode());
        }
        GetDeliverOtherRasonResponse.DeliverOtherType type = mChoosed;
        request.setReasonType(30);
        request.setReasonCode(type.getReasonCode());
        return request;
    }

    @Override
    protected void requestData(String content) {
        if(mChoosed ==null) {
            setErrorMode(R.string.deliver_other_please_select_type);
            return;
        }

        if (mChoosed == null) {
            setErrorMode(R.string.deliver_other_please_select_type);
            return;
        }

        // Reached only after a reason has been chosen, so the base handling never runs for
        // rejected scans.
        super.requestData(content);
        if (isDispatchAgain) {
            // In the two-step flow, the first input becomes the waybill: it is stored and shown,
            // then the input is cleared and the prompt switches to a site. Any later input is
            // treated as a site search key.
            if (mWayBillNum == null) {
                mWayBillNum = content;
                setNumText("运单号",content);
                clearInputArea();
                clearInputStatus();
            } else {
                requestSiteList(content);
            }
        }else{
            requestNomal(content);
        }
    }

    private void requestNomal(String content) {
        // Cancels any submit still in flight, so only the latest barcode's result updates the
        // screen.
        unsubscribeBeforeRequest(mConsignmentSubscription);
        mConsignmentSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getConsignmentRequest(content)),
                mMtopTransformer, new ScanSubscriber<DoConsignmentResponse>(DoConsignmentResponse.class) {
                    @Override
                    protected void onResult(DoConsignmentResponse response) {
                        // A missing response or missing data leaves the screen unchanged, with no
                        // success or error mode shown.
                        if (response == null || response.getData() == null) {
                            return;
                        }

                        DoConsignmentResponse.Data data = response.getData();

                        setNumText(getString(R.string.common_way_bill_num), data.getSetPkgNum());
                        setLeftContent(data.getWayBillCount());
                        setDistCp(data.getDistCp());
                        setDistDir(data.getDistDir());
                        setSuccessMode(R.string.common_scan_success);
                    }
                });
    }
    private void requestDispatchAgain(String content) {

        unsubscribeBeforeRequest(mConsignmentSubscription);
        mConsignmentSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getConsignmentWithSiteRequest(content)),
                mMtopTransformer, new ScanSubscriber<DoConsignmentResponse>(DoConsignmentResponse.class) {
                    @Override
                    protected void onResult(DoConsignmentResponse response) {
                        if (response == null || response.getData() == null) {
                            return;
                        }

                        DoConsignmentResponse.Data data = response.getData();

                        setNumText(getString(R.string.common_way_bill_num), data.getSetPkgNum());
                        setLeftContent(data.getWayBillCount());
                        setDistCp(data.getDistCp());
                        setDistDir(data.getDistDir());
                        setSuccessMode(R.string.common_scan_success);
                        // After a successful submit in the two-step flow, the state is reset so
                        // the next input is read as a new waybill.
                        clearDataToInit();
                    }
                });
    }


    /**
     * Builds a submit request with isForce set to false and no reason fields.
     */
    private DoDeliverOtherRequest getRegDoregRequest(String barCode) {
        DoDeliverOtherRequest request = new DoDeliverOtherRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.setBarcode(barCode);
        request.setIsForce(false);
        return request;
    }

    /**
     * Asks for the reasons of type 30, the same type the submit requests carry.
     */
    private DoDeliverOtherReasonRequest getRegGetreasonRequest() {
        DoDeliverOtherReasonRequest request = new DoDeliverOtherReasonRequest();
        request.setReasonType(30);
        MtopMgr.fillRequest(request, getPermission().getCode());
        return request;
    }


    private void requestReasonType() {
        unsubscribeBeforeRequest(mReasonSubscription);
        mReasonSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getRegGetreasonRequest()),
                mMtopTransformer, new PermissionSubscriber<GetDeliverOtherRasonResponse>(GetDeliverOtherRasonResponse.class) {
                    @Override
                    protected void onResult(GetDeliverOtherRasonResponse response) {
                        listDeliverOtherRasonResponse = response.getData().getResult();
                        // An empty or null list only shows a toast. A non-empty list is cached in
                        // ResponseManager, which is where the reason chooser reads it.
                        if(listDeliverOtherRasonResponse==null || listDeliverOtherRasonResponse.size()<1){
                            showToast(R.string.unusual_type_null);
                        }else{
                            ResponseManager.setListDeliverOtherReasonResponse(listDeliverOtherRasonResponse);
                        }
                    }
                });
    }
    
    /**
     * If a list is held, the chooser opens. Otherwise a reason request is started, and the list is
     * checked again right away: when it is still empty, the empty-data toast appears instead of
     * the chooser.
     */
    public void onChoose() {
        if(listDeliverOtherRasonResponse ==null ||
                listDeliverOtherRasonResponse.size()<1){
            requestReasonType();
            if(listDeliverOtherRasonResponse ==null || listDeliverOtherRasonResponse.size()<1)
                showToast(R.string.err_data_empty);
            else{
                NaviManager.showOtherDeliverType(listDeliverOtherRasonResponse);
            }
        }else{
            NaviManager.showOtherDeliverType(listDeliverOtherRasonResponse);
        }
    }

    @Override
    protected void onScanNumChange(int scanNum) {
        setLeftContent(getScanCountText());
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_DELIVER_OTHER;
    }

    /**
     * Called on the main thread when the chooser posts a reason. It stores the reason, resets the
     * prompt and sets the flow mode. For example, the text "再配" turns on the site row and the
     * two-step flow; any other text hides the row. clearDataToInit then discards any waybill or
     * site entered under the previous reason.
     */
    public void onEventMainThread(GetDeliverOtherRasonResponse.DeliverOtherType event) {
        if (event != null) {
            mChoosed = event;
            mTextViewChoose.setText(event.getReasonText());
            setNormalMode(genScanTitle(R.string.common_way_bill_num));
            setScanInputFormatEnable(true);
            if (event.getReasonText().equals("再配")) {
                isDispatchAgain = true;
                mTvSite.setVisibility(View.VISIBLE);
            } else {
                isDispatchAgain = false;
                mTvSite.setVisibility(View.GONE);
            }
            clearDataToInit();
        }
    }

    /**
     * mWayBillNum is cleared before clearInputStatus, so the prompt returns to asking for a
     * waybill number.
     */
    private void clearDataToInit() {
        mWayBillNum = null;
        mCurrentSearchKey = null;
        clearInputArea();
        setSiteText("");
        setNumText("单号","");
        mDestSite = null;
        clearInputStatus();
    }

    /**
     * Receives the site picked in the site chooser and asks the user to confirm it before anything
     * is submitted.
     */
    public void onEventMainThread(DogetsitelistResponse.Site event) {
        if (event != null) {
            mDestSite = event;
            showChangeSite();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_deliver_type_choose:
                onChoose();
                break;
            default:
                break;
        }
    }

    private void requestSiteList(String site) {
        // Blank input is ignored. The key is stored before the request, so the response callback
        // passes the current key to the site chooser.
        if (!StringUtils.isBlank(site)) {
            mCurrentSearchKey = site;
            unsubscribeBeforeRequest(mSiteListSubscription);
            mSiteListSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getSiteListRequest(site)),
                    mMtopTransformer, new ScanSubscriber<DogetsitelistResponse>(DogetsitelistResponse.class) {
                        @Override
                        protected void onResult(DogetsitelistResponse response) {

                            if (response == null || response.getData() == null) {
                                return;
                            }
                            DogetsitelistResponse.Data data = response.getData();

                            // The site chooser opens only when at least one site is returned; an
                            // empty result shows an error instead.
                            if (data.getData() != null && data.getData().size() >= 1) {
                                NaviManager.showSiteChoose(data, mCurrentSearchKey, mWayBillNum,getPermission());
                            } else {
                                setErrorMode(R.string.unusual_carrier_query_null);
                            }

                        }
                    });
        }
    }
    /**
     * Asks for page 1 with up to 20 sites matching the name or short code, scoped to the stored
     * waybill, with backward set to true.
     */
    private DogetsitelistRequest getSiteListRequest(String site) {
        DogetsitelistRequest request = new DogetsitelistRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.setWaybillNo(mWayBillNum);
        request.setSiteNameOrShortCode(site);
        request.setBackward(true);
        request.setCurrentPage(1L);
        request.setPageSize(20L);
        return request;
    }

    @Override
    public void onClickNo(int requestCode) {
        super.onClickNo(requestCode);
        // Declining the site discards the waybill and site and returns to the waybill prompt.
        clearDataToInit();
    }

    @Override
    public void onClickYes(int requestCode) {
        super.onClickYes(requestCode);
        // Accepting submits the stored waybill together with the chosen site.
        requestDispatchAgain(mWayBillNum);
    }

    private void showChangeSite() {
        if (mDestSite != null) {
            // Request code 0 identifies this dialog; the answer arrives in onClickYes or
            // onClickNo.
            showConfirmDlg(String.format(getString(R.string.unusual_change_site_confirm),
                    getSiteName(mDestSite.getSiteName(), mDestSite.getSiteShortCode())), 0);
        }
    }

    /**
     * Joins the non-blank parts with " - ". For example, ("Hub", "H1") gives "Hub - H1", ("",
     * "H1") gives "H1", ("Hub", null) gives "Hub", and two blank values give "".
     */
    public static String getSiteName(String name,String shortCode){
        StringBuilder sb = new StringBuilder();
        boolean hasName = false;
        if (!StringUtils.isBlank(name)) {
            hasName = true;
            sb.append(name);
        }
        if (!StringUtils.isBlank(shortCode)) {
            if(hasName){
                sb.append(" - ");
            }
            sb.append(shortCode);
        }
        return sb.toString();
    }
}

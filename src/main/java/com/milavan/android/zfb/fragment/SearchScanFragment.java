/*
 * Turns a scanned batch or waybill code into a handover search and opens a detail page for the
 * result. A scan reaches requestData, which calls requestSearchResult; that builds the request in
 * getSearchRequest from the current login selections and subscribes through the base class's
 * ScanSubscriber. A non-null result goes to handleQueryData, which picks the detail fragment and
 * hands it the data and this page's permission. mSearchSubscription holds the latest search so it
 * can be released before the next one starts.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.view.View;

import com.milavan.android.zfb.fragment.handover.TransitionScanFragment;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.HandoverSearchRequest;
import com.milavan.android.zfb.mtop.response.HandoverSearchResponse;

import rx.Subscription;

public class SearchScanFragment extends TransitionScanFragment {
    private final static String TAG = "SearchScanFragment";
    private Subscription mSearchSubscription;

    @Override
    public void onClear() {

    }

    @Override
    protected void initView(View parent, Bundle savedInstanceState) {
        super.initView(parent, savedInstanceState);
        setContentMode(ScanContentMode.NORMAL);
        // The idle screen prompts the user to scan a batch number or waybill number.
        updateNormalViewContent("您可以扫描查询","批次号/运单号");
    }

    @Override
    protected void requestData(String scanData) {
        requestSearchResult(scanData);
    }

    @Override
    protected void findView(View parent, Bundle savedInstanceState) {
        super.findView(parent,savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public String getTitle() {
        return "搜索";
    }

    @Override
    public PermissionManager.Permission getPermission() {
        // Opened as 交接查询 or from a handover list, whose permission comes in the arguments.
        return openerPermission(PermissionManager.Permission.PAGE_SUBTRANSITION);
    }


    private void handleQueryData(HandoverSearchResponse.Data data) {
        if(data ==null){
            showToast("抱歉，发生了未知错误");
        }else{
            MFragment fragment;
            // bizType 30 is a waybill, anything else is a batch code
            if(data.getBizType() == 30){
                fragment = new WaybillSearchDetailFragment();
            }else{
                fragment = new BatchCodeSearchDetailFragment();
            }
            // The detail page gets the search data under "SearchResult", type 0, and the same
            // permission this page resolved, so it is governed by whatever opened this search.
            Bundle bundle = new Bundle();
            bundle.putSerializable("SearchResult",data);
            bundle.putInt("type",0);
            bundle.putSerializable("permission", getPermission());
            fragment.setArguments(bundle);
            showFragment(fragment);
        }
    }


    private void requestSearchResult(String scanData) {
        unsubscribeBeforeRequest(mSearchSubscription);
        // unsubscribeBeforeRequest receives the previous search first, so the field ends up
        // holding only the newest request.
        mSearchSubscription = MtopMgr.requestMtop(
                new MtopMgr.OnMtopSubscribe(getSearchRequest(scanData))
                , mMtopTransformer
                , new TransitionScanFragment.ScanSubscriber<HandoverSearchResponse>(HandoverSearchResponse.class) {

                    @Override
                    protected void onResult(HandoverSearchResponse response) {
                        // A null response or null data is dropped here, so no detail page opens
                        // and handleQueryData only gets data from this path.
                        if (response != null && response.getData() != null) {
                            HandoverSearchResponse.Data data = response.getData();
                            handleQueryData(data);
                        }
                    }
                });
    }

    private HandoverSearchRequest getSearchRequest(String scanData) {
        HandoverSearchRequest request = new HandoverSearchRequest();
        request.setSession(LoginManager.getSession());

        // With no distribution center selected the rdcId is sent as -1L; otherwise it is that
        // center's id.
        if(LoginManager.getSelectDistCenter()==null){
            request.setRdcId(-1L);
        }else{
            request.setRdcId(LoginManager.getSelectDistCenter().getId());
        }
        // The selected warehouse is read twice with no null check, so a warehouse must already be
        // selected before a scan reaches this point.
        request.setWarehouseRdcCode(LoginManager.getSelectWareHouse().getShipperOutCode());
        request.setScanCode(scanData);
        request.setCategory(LoginManager.getSelectWareHouse().getCategory());
        return request;
    }
}

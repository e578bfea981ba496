/*
 * Sends a scanned barcode as a query and fills five detail rows from the reply. requestData
 * replaces any earlier query subscription, then builds a DoqueryRequest that carries the barcode
 * and this page's permission code. The result handler picks one of two layouts. A reply without a
 * waybill number describes a package set: package number, waybill count, status, destination
 * direction and site. Otherwise it describes a waybill: waybill number, its package number in the
 * second row, status, flow and site. An empty reply resets every row through clearData.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DoqueryRequest;
import com.milavan.android.zfb.mtop.response.DoqueryResponse;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.middleware.utils.StringUtils;

import rx.Subscription;

public class QueryFragment extends ScanFragment {

    private ContentAlignTextView mWayNum1;
    private ContentAlignTextView mWayNum2;
    private ContentAlignTextView mStatusView;
    private ContentAlignTextView mDirView;
    private ContentAlignTextView mSiteView;
    /**
     * Subscription of the pending query; replaced by each requestData call and released in
     * onDestroyView.
     */
    private Subscription mQuerySubscription;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_query;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        mWayNum1 = (ContentAlignTextView) view.findViewById(R.id.catv_num1);
        mWayNum2 = (ContentAlignTextView) view.findViewById(R.id.catv_num2);
        mStatusView = (ContentAlignTextView) view.findViewById(R.id.catv_status);
        mDirView = (ContentAlignTextView) view.findViewById(R.id.catv_dir);
        mSiteView = (ContentAlignTextView) view.findViewById(R.id.catv_flow);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        showScanInfoHeader(false);
        // Opens with empty values; the blank site code also hides the site row.
        clearData();
        clearInputStatus();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the pending query subscription together with the view.
        unsubscribe(mQuerySubscription);
    }

    @Override
    protected void clearData() {
        // Empty strings keep each row's label but clear its value, except setSite(""), which hides
        // the site row entirely.
        setNum("");
        setWayBillCount("");
        setStatus("");
        setWayBillDir("");
        setSite("");
    }

    @Override
    protected void clearInputStatus() {
        setNormalMode(genScanTitle(R.string.common_set_pkg_num, R.string.common_way_bill_num));
    }

    /**
     * mWayNum1 is shared by the barcode, waybill number and package number setters, so whichever
     * ran last decides the label shown.
     */
    private void setNum(String num) {
        setDetailInfoText(true,mWayNum1, R.string.scan_barcode, num);
    }

    private void setWayBillNum(String wayBill) {
        setDetailInfoText(true,mWayNum1, R.string.scan_way_bill_num, wayBill);
    }

    private void setWayBillCount(String wayBillCount) {
        setDetailInfoText(mWayNum2, R.string.scan_way_bill_count, wayBillCount);
    }

    private void setStatus(String status) {
        setDetailInfoText(mStatusView, R.string.scan_status, status);
    }

    private void setWayBillDir(String dir) {
        setDetailInfoText(mDirView, R.string.scan_way_bill_dir, dir);
    }

    private void setDistDir(String distDir) {
        setDetailInfoText(mDirView, R.string.scan_dist_dir, distDir);
    }

    private void setPkgNum1(String pkgNum) {
        setDetailInfoText(true, mWayNum1, R.string.scan_set_pkg_num, pkgNum);
    }

    /**
     * Puts the package number in the second row; used in the waybill layout, where the first row
     * holds the waybill number.
     */
    private void setPkgNum2(String pkgNum) {
        setDetailInfoText(true, mWayNum2, R.string.scan_set_pkg_num, pkgNum);
    }

    private void setSite(String siteCode) {
        // A blank site code hides the row instead of showing a label with no value.
        if(StringUtils.isBlank(siteCode)) {
            mSiteView.setVisibility(View.GONE);
        } else {
            mSiteView.setVisibility(View.VISIBLE);
            setDetailInfoText(false, mSiteView, R.string.scan_site_code, siteCode);
        }
    }

    @Override
    protected void requestData(String code) {
        super.requestData(code);
        // The previous query is dropped first, so the field only ever holds the latest scan's
        // subscription.
        unsubscribeBeforeRequest(mQuerySubscription);
        mQuerySubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getQueryRequest(code)),
                mMtopTransformer, new ScanSubscriber<DoqueryResponse>(DoqueryResponse.class) {
            @Override
            protected void onResult(DoqueryResponse doqueryResponse) {
                // Every reply, empty or not, restores the input title for the next scan.
                setNormalMode(genScanTitle(R.string.common_set_pkg_num, R.string.common_way_bill_num));
                if(doqueryResponse != null && doqueryResponse.getData() != null) {
                    DoqueryResponse.Data data = doqueryResponse.getData();
                    // The waybill number picks the layout. For example, a reply with an empty
                    // waybill number but a package number takes this branch, so row two shows the
                    // waybill count.
                    if (StringUtils.isBlank(data.getWaybillNum())) {
                        //集包号
                        setPkgNum1(data.getSetPkgNum());
                        setWayBillCount(data.getWaybillCount());
                        setStatus(data.getStatusTxt());
                        setDistDir(data.getDistDir());
                        setSite(data.getShortSiteCode());
                    } else {
                        //运单
                        setWayBillNum(data.getWaybillNum());
                        setPkgNum2(data.getSetPkgNum());
                        setStatus(data.getStatusTxt());
                        setWayBillDir(data.getWaybillFlow());
                        setSite(data.getShortSiteCode());
                    }
                    // The success sound plays only when data came back; an empty reply clears the
                    // rows without it.
                    playSuccess();
                } else {
                    clearData();
                }
            }
        });
    }


    private DoqueryRequest getQueryRequest(String code) {
        DoqueryRequest request = new DoqueryRequest();
        // The permission code passed here comes from getPermission, which is always PAGE_QUERY for
        // this page.
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.setBarcode(code);
        return request;
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_QUERY;
    }
}

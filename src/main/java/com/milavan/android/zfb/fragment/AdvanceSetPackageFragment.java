/*
 * Scanning screen that groups waybills into a set package in advance, under an RDC flow type. Each
 * scanned code goes through request, which sends a DopackageRequest carrying the current package
 * number and flow type. The response either sets the current package, when its waybill number is
 * blank or short, or records a waybill. It may also open a dialog to switch package or to
 * intercept. The user's answer arrives in onClickYes or onClickNo, which resend the same barcode
 * in another mode. The flow type comes from the package response or from a picker, whose choice
 * arrives as an AdvanceSetPackageEvent on EventBus.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DopackageRequest;
import com.milavan.android.zfb.mtop.request.QueryrdcflowtypeRequest;
import com.milavan.android.zfb.mtop.response.DopackageResponse;
import com.milavan.android.zfb.mtop.response.QueryrdcflowtypeResponse;
import com.milavan.android.zfb.utils.CodeFormatUtils;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.middleware.utils.StringUtils;

import de.greenrobot.event.EventBus;

import rx.Subscription;

/**
 * RDC 提前打包
 */

public class AdvanceSetPackageFragment extends ScanFragment {
    /**
     * Request codes that tell onClickYes and onClickNo which confirm dialog was answered.
     */
    private static final int REQUEST_CHANGED = 10001;
    private static final int REQUEST_INTERCEPT = 10002;

    /**
     * Kept so a new request can cancel the previous one of its kind, and so both can be dropped in
     * onDestroyView.
     */
    private Subscription mQuerySubscription;
    private Subscription mPkgSubscription;

    private ContentAlignTextView mSetPkgNumView;
    private ContentAlignTextView mWayBillNumView;
    private ContentAlignTextView mDistDirView;
    private TextView mDimensionView;
    private long mWayBillCount;
//当前面单的流向文本
    private String mFlowTypeText;
    private String mSetPkgNum;
    /**
     * Copied from each package response and sent back as the change-package flag of the next
     * package request; onClickNo resets it to false.
     */
    private boolean mNeedConfirm = false;
    /**
     * Flow type picked by the user; mFlowTypePkg takes priority over it whenever both are set.
     */
    private QueryrdcflowtypeResponse.FlowType mFlowType;

//包裹返回的rdc流向类型
    private QueryrdcflowtypeResponse.FlowType mFlowTypePkg;
    /**
     * Flow type list from the first successful query, already filtered, so later taps reuse it
     * without another request.
     */
    private QueryrdcflowtypeResponse.Data mFlowTypeData; //所有

    @Override
    protected int getContentLayoutId() {//获取当前内容部分的布局id
        return R.layout.fragment_advance_set_package;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {//查找view
        super.findView(view, savedInstanceState);
        mSetPkgNumView = (ContentAlignTextView)view.findViewById(R.id.catv_set_pkg_num);//包裹号
        mWayBillNumView = (ContentAlignTextView)view.findViewById(R.id.catv_way_bill_num);//面单
        mDistDirView = (ContentAlignTextView)view.findViewById(R.id.catv_dist_dir);//流向
        mDimensionView = (TextView)view.findViewById(R.id.stv_dimension);//第三个的内容
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);//初始化view

        setLeftTitle(R.string.common_way_bill_count);//左边标题
        showHeaderInfo(true, false);//显示头部 显示左边 不显示右边
        clearData();   //清除数据
        clearInputStatus();
        showDistDirDimension(getFlowTypeContent());//显示第三个内容

        //第三个的点击事件
        view.findViewById(R.id.srl_dimension).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //包裹号不为空且已选择过流向
                if (!StringUtils.isBlank(mSetPkgNum)
                        && isAlreadyChooseFlowType()) {//判断当前用户是否选择过
                    // Reached when a package is set and a flow type is already known: the flow
                    // type is locked for that package.
                    setErrorMode(R.string.scan_unable_cheange_flow_type_when_package);
                } else {
                    // The list is fetched once; a failed query leaves it null, so the next tap
                    // asks again.
                    if (mFlowTypeData == null) {
                        requestQueryRdcFlowType();
                    } else {
                        showFlowTypeChoose(mFlowTypeData);
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {//初始化数据
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, not just its view; onEventMainThread only
        // touches the label while resumed.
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
        // Pending requests end with the view because their callbacks update views.
        unsubscribe(mQuerySubscription, mPkgSubscription);
    }

    @Override
    public void clearData() {//清除当前数据
        setSetPkgNum("");
        setWayBillNum("");
        setLeftContent("");

        setDistDir("");
        showRightSubtitle(true);
    }

    @Override
    protected void clearInputStatus() {//清除输入的结果
        // Before a package exists the prompt asks for a package number. Afterwards it asks for
        // waybills, with the hint that a package number can still be scanned to switch.
        if (StringUtils.isBlank(mSetPkgNum)) {
            setNormalMode(genScanTitle(R.string.common_set_pkg_num));
        } else {//已经设置过包裹号
            setNormalMode(genScanTitle(R.string.common_way_bill_num, R.string.common_switch_set_pkg_num));
        }
    }

    /**
     * 上方包裹
     * @param num
     */
    private void setSetPkgNum(String num) {
        setDetailInfoText(true, mSetPkgNumView,
                R.string.scan_set_pkg_num, num);
    }

    private void setWayBillNum(String num) {//面单
        setDetailInfoText(true, mWayBillNumView,
                R.string.scan_way_bill_num, num);
    }

    /**
     * 流向
     * @param value
     */
    private void setDistDir(String value) {
        setDetailInfoText(mDistDirView,
                R.string.scan_dist_dir, value);
    }

    /**
     * 显示提前打包，流向
     * @param str
     */
    private void showDistDirDimension(String str) {
        if (StringUtils.isBlank(str)) {
            mDimensionView.setText(R.string.scan_please_choose);
        } else {
            mDimensionView.setText(str);
        }
    }

    //请求rdc接口
    private void requestQueryRdcFlowType() {
        unsubscribeBeforeRequest(mQuerySubscription);
    mQuerySubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getQueryrdcflowtypeRequest()), mMtopTransformer,
                new PermissionSubscriber<QueryrdcflowtypeResponse>(QueryrdcflowtypeResponse.class) {
                    @Override
                    protected void onResult(QueryrdcflowtypeResponse response) {
                        // A response with no flow types shows a toast and leaves mFlowTypeData
                        // unchanged.
                        if (response != null && response.getData() != null
                                && response.getData().getFlowTypes() != null
                                && response.getData().getFlowTypes().size() >= 1) {
                            mFlowTypeData = response.getData();
                            //只保留value为"0"的流向
                            for (int i = mFlowTypeData.getFlowTypes().size() - 1; i >= 0; i--) {
                                if (!mFlowTypeData.getFlowTypes().get(i).getValue().equals("0")) {
                                    mFlowTypeData.getFlowTypes().remove(i);
                                }
                            }
                            showFlowTypeChoose(mFlowTypeData);
                        } else {
                            showToast(R.string.scan_query_pkg_flow_type);
                        }
                    }
                });
    }

    private void showFlowTypeChoose(QueryrdcflowtypeResponse.Data data) {
        NaviManager.showFlowType(data);
    }

    private QueryrdcflowtypeRequest getQueryrdcflowtypeRequest() {
        QueryrdcflowtypeRequest request = new QueryrdcflowtypeRequest();
        MtopMgr.fillRequest(request, getPermission().getCode()); //fillRequest 填充此次request的资料
        return request;
    }

    /**
     * 请求面单
     * @param barcode
     */
    @Override
    protected void requestData(String barcode) {
        super.requestData(barcode);
        // Each new scan goes out as a normal package request with CHOOSE; INTERCEPT and PASS are
        // sent only after the intercept dialog.
        request(barcode, false, "CHOOSE");
    }

    /**
     * 组装request请求的数据
     * @param barcode
     * @param interceptOperate
     * @return
     */
    private DopackageRequest getPackageRequest(String barcode, String interceptOperate) {
        DopackageRequest request = new DopackageRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.setBarcode(barcode);
        request.setSetPkgNum(mSetPkgNum);
        request.setWayBillNum(null);
        request.setChangePkg(mNeedConfirm);
        request.setRdcFlowType(getFlowType());
        // The intercept mode is sent only once a package number exists, so the scan that first
        // sets the package carries none.
        if (!StringUtils.isEmpty(mSetPkgNum)) {
            request.setInterceptOperate(interceptOperate);
        }
        return request;
    }

    /**
     * Switch request: it carries only the barcode and a true change flag, with no package number
     * and no flow type.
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
     * 获取面单和包裹的数据
     *
     * @param barcode 单号
     * @param changeSetPkgNum 是否切换包裹号
     */
    private void request(String barcode, boolean changeSetPkgNum, String interceptOperate) {
        DopackageRequest request;
        if (changeSetPkgNum) {
            request = getChangePkgNumRequest(barcode);
        } else {
            //先判断是否满足提前打包条件
            if (!StringUtils.isBlank(mSetPkgNum) && !isAlreadyChooseFlowType()) {
                // With a package set but no flow type from either source, the scan is refused
                // before any request is sent.
                setErrorMode(R.string.scan_choose_flow_type_first);
                return;
            }

            request = getPackageRequest(barcode, interceptOperate);
        }
        unsubscribeBeforeRequest(mPkgSubscription);
        mPkgSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(request), mMtopTransformer,
                new ScanSubscriber<DopackageResponse>(DopackageResponse.class) {
                    @Override
                    protected void onResult(DopackageResponse response) {
                        if (response != null && response.getData() != null) {
                            DopackageResponse.Data data = response.getData();
                            String setPkgNum = data.getSetPkgNum();
                            String wayBillNum = data.getWaybillNum();
                            mWayBillCount = data.getWaybillCount();
                            mNeedConfirm = data.isNeedConfirm();//是否需要确认切换包裹
                            // A blank waybill number, or one shorter than 4 characters, is handled
                            // as a package scan: '' or 'A12' go here, 'W1234' goes to the waybill
                            // branch.
                            if (StringUtils.isBlank(wayBillNum) || wayBillNum.length() < 4) {//判断是否有面单
                                //扫描的是包裹号，只更新包裹
                                if (mNeedConfirm) {
                                    // Returning skips the detail updates below, so the old package
                                    // stays on screen until the user answers. Yes resends the
                                    // barcode as a switch request.
                                    showConfirmDlg(String.format(getString(R.string.scan_switch_set_pkg_msg),
                                            getBarCode()), REQUEST_CHANGED);
                                    return;
                                } else {
                                    // Only a change between two different package numbers counts
                                    // as a switch. It clears the old details and both flow types,
                                    // so the new package's flow type is taken from this response
                                    // below.
                                    if (!StringUtils.isBlank(mSetPkgNum) && !mSetPkgNum.equals(setPkgNum)) {
                                        showMessageDlg(R.drawable.icon_dlg_success, getString(R.string.scan_dlg_switch_success),
                                                String.format(getString(R.string.scan_set_pkg_num), CodeFormatUtils.formatString(setPkgNum)));

                                        clearData();
                                        clearFlowType();
                                    }

                                    mFlowTypeText = data.getDistDir();
                                    mSetPkgNum = setPkgNum;
                                    // The package's flow type is captured once per package;
                                    // clearFlowType resets it on a switch.
                                    if (mFlowTypePkg == null) {
                                        mFlowTypePkg = QueryrdcflowtypeResponse.FlowType.newInstance(data.getRdcFlowTypeName(), data.getRdcFlowType());
                                    }

                                    setNormalMode(genScanTitle(R.string.common_way_bill_num, R.string.common_switch_set_pkg_num));
                                    showDistDirDimension(getFlowTypeContent());
                                    playSuccess();
                                }
                            } else {
                                mFlowTypeText = data.getDistDir();//流向
                                //扫描出面单
                                if (data.isNeedInterceptConfirm()) { //是否需要拦截
                                    playIntercept();
                                    String title = getString(R.string.intercept_title);
                                    String ok = getString(R.string.intercept_ok);
                                    String no = getString(R.string.intercept_no);
                                    showConfirmDlg(title, ok, no, REQUEST_INTERCEPT);
                                } else {//扫描成功
                            setSuccessMode(R.string.common_scan_success);
                                }
                            }
                            // Runs for package and waybill results alike, so details and the left
                            // count always reflect the latest response.
                            setDistDir(mFlowTypeText);
                            setWayBillNum(wayBillNum);
                            setSetPkgNum(setPkgNum);
                            setLeftContent("" + mWayBillCount);
                        }
                    }
                });
    }

    /**
     * 判断当前用户是否选择了某个流向
     * @return
     */
    private boolean isAlreadyChooseFlowType() {
        return mFlowTypePkg != null || mFlowType != null;
    }

    /**
     * Same priority as getFlowType: the server's package flow type wins over the user's pick.
     */
    private String getFlowTypeContent() {
        if (mFlowTypePkg != null) {
            return mFlowTypePkg.getName();
        } else if (mFlowType != null) {
            return mFlowType.getName();
        } else {
            return null;
        }
    }

    private String getFlowType() {
        if (mFlowTypePkg != null) {
            return mFlowTypePkg.getValue();
        } else if (mFlowType != null) {
            return mFlowType.getValue();
        } else {
            return null;
        }
    }

    /**
     * Clearing both sources unlocks the flow type picker. While a package is set, waybill scans
     * are refused until a flow type is known again.
     */
    private void clearFlowType() {
        mFlowType = null;
        mFlowTypePkg = null;
        showDistDirDimension(null);
    }

    /**
     * 更改包裹的条形码
     */
    private void changeSetPkgNum() {
        request(getBarCode(), true, "CHOOSE");
    }

    @Override
    protected void onScanNumChange(int scanNum) {

    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_ADVANCE_SET_PACKAGE;
    }

    @Override
    public void onClickYes(int requestCode) {
        super.onClickYes(requestCode);
        if (requestCode == REQUEST_CHANGED) {
            changeSetPkgNum();
        } else if (requestCode == REQUEST_INTERCEPT) {
            request(getBarCode(), false, "INTERCEPT");
        }
    }

    @Override
    public void onClickNo(int requestCode) {
        super.onClickNo(requestCode);
        if (requestCode == REQUEST_CHANGED) {
            // Declining keeps the current package; with the flag reset, the next package request
            // does not ask for a change, and the prompt is redrawn.
            mNeedConfirm = false;
            clearInputStatus();
        } else if (requestCode == REQUEST_INTERCEPT) {
            request(getBarCode(), false, "PASS");
        }
    }

    public void onEventMainThread(AdvanceSetPackageEvent event) {
        if (event != null) {
            // Stored even while not resumed, so the next package request sends it; the label is
            // only redrawn while resumed.
            mFlowType = event.flowType;
            if (isResumed()) {
                showDistDirDimension(mFlowType.getName());
            }
        }
    }

    /**
     * Carries a chosen flow type to onEventMainThread, which EventBus calls on the main thread
     * because of that method name.
     */
    public static class AdvanceSetPackageEvent {
        public QueryrdcflowtypeResponse.FlowType flowType;
    }
}

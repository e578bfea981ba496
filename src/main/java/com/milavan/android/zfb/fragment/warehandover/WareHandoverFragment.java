/*
 * Records a batch number against an area number passed in from the check screen, for a warehouse
 * the user selects. The area number arrives through makeInstance's arguments, survives recreation
 * via onSaveInstanceState, and is shown partly masked by formatAreaNo. The warehouse comes from
 * checkWareInfo, which picks it when the server returns exactly one, or from an EventBus WareInfo
 * event after the user opens the list through the choose row. requestData then sends a
 * BatchIncrossAreaRequest built from both, and on a true result counts the scan, shows success and
 * calls NaviManager.back(1).
 */
package com.milavan.android.zfb.fragment.warehandover;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.fragment.PermissionFragment;
import com.milavan.android.zfb.fragment.ScanFragment;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.warehandover.BatchIncrossAreaRequest;
import com.milavan.android.zfb.mtop.request.warehandover.QueryWareInfoRequest;
import com.milavan.android.zfb.mtop.response.warehandover.BatchIncrossAreaResponse;
import com.milavan.android.zfb.mtop.response.warehandover.QueryWareInfoResponse;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.android.zfb.widget.shortcut.ShortcutRelativeLayout;
import com.milavan.middleware.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

import rx.Subscription;

public class WareHandoverFragment extends ScanFragment implements View.OnClickListener {

    private ShortcutRelativeLayout mLayoutChoose;
    private TextView mTextViewChoose;
    private ContentAlignTextView mWayBillNumView;

    private static final String KEY_AREA_NO = "key_area_no";
    private String mAreaNo;
    private Subscription mSubscription;
    /**
     * Selected warehouse; null until picked automatically or delivered by event, and requestData
     * sends nothing while it is null.
     */
    QueryWareInfoResponse.WareInfo mChoosed;

    /**
     * Stores the scanned area number in the arguments, where onCreate reads it back.
     */
    public static WareHandoverFragment makeInstance(String scanResult) {
        WareHandoverFragment fragment = new WareHandoverFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_AREA_NO, scanResult);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_AREA_NO, mAreaNo);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_ware_handover;
    }

    @Override
    protected void findView(View rootView, Bundle savedInstanceState) {
        super.findView(rootView, savedInstanceState);
        mWayBillNumView = (ContentAlignTextView) rootView.findViewById(R.id.catv_way_bill_num);
        mTextViewChoose = (TextView) rootView.findViewById(R.id.tv_choose);
        mLayoutChoose = (ShortcutRelativeLayout) rootView.findViewById(R.id.layout_bluetooth_choose);
        mLayoutChoose.setOnClickListener(this);
        // The warehouse query is deferred to a later UI-thread pass with post instead of running
        // during view setup.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                checkWareInfo();
            }
        });

    }

    /**
     * Queries the warehouses available under this permission. An existing choice is kept; with
     * exactly one warehouse it is chosen and its name shown, otherwise the user must pick one.
     * Errors are ignored here, leaving the choice empty.
     */
    private void checkWareInfo(){
        QueryWareInfoRequest wareInfoRequest = new QueryWareInfoRequest();
        MtopMgr.fillRequest(wareInfoRequest, getPermission().getCode());
        MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(wareInfoRequest), mMtopTransformer, new PermissionFragment.PermissionSubscriber<QueryWareInfoResponse>(QueryWareInfoResponse.class){

            @Override
            public void onError(Throwable e) {

            }

            @Override
            protected void onResult(QueryWareInfoResponse response) {
                if (response != null && response.getData() != null) {
                    if (mChoosed != null) {
                        return;
                    }
                    List<QueryWareInfoResponse.WareInfo> result = response.getData().result;
                    if (result != null && result.size() == 1) {
                        mChoosed = result.get(0);
                        if (mTextViewChoose != null && mChoosed != null) {
                            mTextViewChoose.setText(mChoosed.shipperName);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        mWayBillNumView.setText(getString(R.string.scan_batch_num, formatAreaNo(mAreaNo)));
        setLeftTitle(R.string.common_scan_num);
        setRightTitle(R.string.common_site_short_code);
        showHeaderInfo(true, false);
        clearData();
        clearInputStatus();
    }

    /**
     * Masks up to four characters just before the last two. Example: ABCDEFGHIJ (length 10) gives
     * index 4 and dotCount 4, so ABCD****IJ; ABCDE gives index 0 and dotCount 3, so ***DE. Strings
     * shorter than three come back unchanged, and null or empty becomes an empty string.
     */
    private static String formatAreaNo(String areaNo) {
        String areaNo2 = areaNo;
        if (StringUtils.isEmpty(areaNo)) {
            areaNo2 = "";
        } else if (areaNo.length() >= 3) {
            int length = areaNo.length();
            int index = Math.max(length - 6, 0);
            StringBuilder sb = new StringBuilder(index > 0 ? areaNo.substring(0, index) : "");
            int dotCount = (length - 2) - index;
            for (int i = 0; i < dotCount; i++) {
                sb.append("*");
            }
            sb.append(areaNo.substring(index + dotCount));
            areaNo2 = sb.toString();
        }
        return areaNo2;
    }

    @Override
    protected void clearData() {
        showRightSubtitle(false);
        setLeftContent("");
        showDistDir("");
    }

    @Override
    protected void clearInputStatus() {
        setNormalMode(R.string.common_batch_num);
    }

    /**
     * Any pending batch request is cancelled first, even when no warehouse has been chosen yet.
     */
    @Override
    protected void requestData(String content) {
        super.requestData(content);

        unsubscribeBeforeRequest(mSubscription);
        if (mChoosed == null) {
            showToast("请选择仓库");
            return;
        }
        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getBatchIncrossAreaRequest(content)), mMtopTransformer,
                new ScanSubscriber<BatchIncrossAreaResponse>(BatchIncrossAreaResponse.class) {
                    @Override
                    protected void onResult(BatchIncrossAreaResponse response) {
                        if (response != null && response.getData() != null) {
                            // On success the count grows, the success tip is shown and
                            // NaviManager.back(1) is called, so one accepted batch ends this
                            // screen's work.
                            if (response.getData().result) {
                                addScanCount();
                                setSuccessMode(R.string.common_scan_success);
                                NaviManager.back(1);
                            }
                        }
                    }
                });
    }

    /**
     * Area number comes from this screen's arguments, batch number from the scan, warehouse code
     * and category from mChoosed, which requestData has already checked is set.
     */
    private BatchIncrossAreaRequest getBatchIncrossAreaRequest(String batchNum) {
        BatchIncrossAreaRequest batchIncrossAreaRequest = new BatchIncrossAreaRequest();
        MtopMgr.fillRequest(batchIncrossAreaRequest, getPermission().getCode());
        batchIncrossAreaRequest.setAreaNo(mAreaNo);
        batchIncrossAreaRequest.setBatchNo(batchNum);
        batchIncrossAreaRequest.setCategory(mChoosed.category);
        batchIncrossAreaRequest.setWarehouseRdcCode(mChoosed.shipperOutCode);
        return batchIncrossAreaRequest;
    }

    /**
     * Registers for warehouse events for the fragment's whole life, undone in onDestroy. An area
     * number in saved state overrides the one in the arguments.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        Bundle args = getArguments();
        if (args != null) {
            mAreaNo = args.getString(KEY_AREA_NO);
        }

        if (savedInstanceState != null) {
            mAreaNo = savedInstanceState.getString(KEY_AREA_NO);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Cancels the batch request together with the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unsubscribe(mSubscription);
    }

    /**
     * The event handler only stores the warehouse, so the name picked on the list screen is shown
     * here when this screen returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mChoosed != null) {
            mTextViewChoose.setText(mChoosed.shipperName);
        }
    }

    /**
     * EventBus calls this on the main thread; a null event keeps the current choice.
     */
    public void onEventMainThread(QueryWareInfoResponse.WareInfo wareHouse) {
        if (wareHouse != null) {
            this.mChoosed = wareHouse;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.layout_bluetooth_choose:
                NaviManager.showWareInfoListFragment();
                break;
        }
    }

    /**
     * The left header shows the running scan count after each change.
     */
    @Override
    protected void onScanNumChange(int scanNum) {
        setLeftContent(getScanCountText());
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_WARE_DELIVERY_TOOL;
    }
}

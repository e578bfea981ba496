/*
 * Runs the scan screen for receiving waybills under a chosen reason. The reason list (reason type
 * 10) is taken from the ResponseManager cache or fetched and then cached. Tapping the choose row
 * opens a picker through NaviManager, and if the list is not loaded yet the picker opens when the
 * reply arrives. The picked type comes back as an EventBus event into mChoosed and is shown in
 * tv_choose on resume. Scans are refused with an error until a type is chosen. After that, each
 * scan sends a DoReceiveOtherRequest, and success fills the waybill row and header and adds to the
 * count.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.manager.ResponseManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DoDeliverOtherReasonRequest;
import com.milavan.android.zfb.mtop.request.DoReceiveOtherRequest;
import com.milavan.android.zfb.mtop.response.DoreceiveResponse;
import com.milavan.android.zfb.mtop.response.GetDeliverOtherRasonResponse;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.android.zfb.widget.shortcut.ShortcutRelativeLayout;

import de.greenrobot.event.EventBus;

import java.util.List;

import rx.Subscription;

public class ReceiveWayBillOtherFragment extends ScanFragment implements View.OnClickListener {
    private ContentAlignTextView mWayBillNumView;
    private Subscription mSubscription;
    private TextView mTextViewChoose;
    private Subscription mReasonSubscription;
    /**
     * Null or empty means the list is not loaded yet; once a non-empty list is fetched, it is also
     * stored in ResponseManager.
     */
    List<GetDeliverOtherRasonResponse.DeliverOtherType> listReceiveOtherReasonResponse;
    private ShortcutRelativeLayout mLayoutChoose;
    /**
     * Set only by onEventMainThread; it stays null until a type is picked.
     */
    GetDeliverOtherRasonResponse.DeliverOtherType mChoosed;
    /** Set by a tap while the list is not loaded yet. */
    private boolean mChooseOnResult;

    protected int getContentLayoutId() {
        return R.layout.fragment_receive_way_bill_other;
    }

    protected void findView(View rootView, Bundle savedInstanceState) {
        super.findView(rootView, savedInstanceState);
        mWayBillNumView = (ContentAlignTextView) rootView.findViewById(R.id.catv_way_bill_num);
        mTextViewChoose = (TextView) rootView.findViewById(R.id.tv_choose);
        mLayoutChoose = (ShortcutRelativeLayout) rootView.findViewById(R.id.layout_deliver_type_choose);
        mLayoutChoose.setOnClickListener(this);
    }

    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        setLeftTitle(R.string.common_scan_num);
        setRightTitle(R.string.common_way_bill_dir);
        showHeaderInfo(true, false);
        clearData();
        clearInputStatus();

        // A cached list is reused only when it is non-empty, so an empty cache triggers a fresh
        // request.
        if (ResponseManager.getListReceiveOtherReasonResponse() != null && ResponseManager.getListReceiveOtherReasonResponse().size() > 0) {
            listReceiveOtherReasonResponse = ResponseManager.getListReceiveOtherReasonResponse();
        } else {
            requestReceiverType();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events are received for the fragment's
        // whole lifetime rather than only while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onEventMainThread only stores the choice, so the label is refreshed here when the
        // fragment comes back to the front.
        if (mChoosed != null) {
            mTextViewChoose.setText(mChoosed.getReasonText());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onDestroyView() {
        super.onDestroyView();
        unsubscribe(mSubscription);
    }

    protected void clearData() {
        showRightSubtitle(false);
        setLeftContent("");
        showDistDir("");
        setWayBillNum("");
        setSiteCode("");
        setDistCp("");
    }

    protected void clearInputStatus() {
        setNormalMode(R.string.common_way_bill_num);
    }

    private void setWayBillNum(String num) {
        setDetailInfoText(true, mWayBillNumView, R.string.scan_way_bill_num, num);
    }

    private void setSiteCode(String num) {
    }

    private void setDistCp(String num) {
    }

    private DoReceiveOtherRequest getReceiveRequest(String code) {
        DoReceiveOtherRequest request = new DoReceiveOtherRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.setBarcode(code);
        // reason type of the "receive other" business
        request.setReasonType(10);
        // Precondition: mChoosed is non-null, which requestData checks before building this
        // request.
        request.setReasonCode(mChoosed.getReasonCode());
        return request;
    }

    protected void requestData(String content) {
        // Without a chosen type, the scan only shows an error; neither super.requestData nor a
        // server call runs.
        if (mChoosed == null || mChoosed == null) {
            setErrorMode(R.string.receive_waybill_other_please_select_type);
            return;
        }
        super.requestData(content);
        unsubscribeBeforeRequest(mSubscription);
        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getReceiveRequest(content)), mMtopTransformer, new ScanSubscriber<DoreceiveResponse>(DoreceiveResponse.class) {
            @Override
            protected void onResult(DoreceiveResponse result) {
                if (result != null && result.getData() != null) {
                    DoreceiveResponse.Data data = result.getData();
                    setWayBillNum(data.getUpPackageId());
                    setSiteCode(data.getSiteNum());
                    setDistCp(data.getDistCp());
                    // Here the right header shows the waybill direction, matching the title set in
                    // initView.
                    setRightContent(data.getWayBillDir());
                    addScanCount();
                    ReceiveWayBillOtherFragment.this.setSuccessMode(R.string.common_scan_success);
                }
            }
        });
    }

    private DoDeliverOtherReasonRequest getRegGetreasonRequest() {
        DoDeliverOtherReasonRequest request = new DoDeliverOtherReasonRequest();
        // Uses the same reason type 10 as the receive request, so the picked codes belong to this
        // business.
        request.setReasonType(10);
        MtopMgr.fillRequest(request, getPermission().getCode());
        return request;
    }

    private void requestReceiverType() {
        // Any earlier reason request is released first, so repeated taps keep only one reply
        // pending.
        unsubscribeBeforeRequest(mReasonSubscription);
        mReasonSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getRegGetreasonRequest()), mMtopTransformer, new PermissionSubscriber<GetDeliverOtherRasonResponse>(GetDeliverOtherRasonResponse.class) {
            @Override
            protected void onResult(GetDeliverOtherRasonResponse result) {
                listReceiveOtherReasonResponse = result.getData().getResult();
                // An empty or null result shows a toast and leaves mChooseOnResult set, so the
                // next non-empty reply still opens the picker.
                if (listReceiveOtherReasonResponse != null && listReceiveOtherReasonResponse.size() >= 1) {
                    ResponseManager.setListReceiveOtherReasonResponse(listReceiveOtherReasonResponse);
                    if (mChooseOnResult) {
                        mChooseOnResult = false;
                        // The flag is cleared before the picker opens, so a later refresh does not
                        // reopen it.
                        NaviManager.showOtherReceiverType(listReceiveOtherReasonResponse);
                    }
                } else {
                    showToast(R.string.unusual_type_null);
                }
            }
        });
    }

    protected void onScanNumChange(int scanNum) {
        setLeftContent(getScanCountText());
    }

    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_RECEIVE_OHTHER;
    }

    /**
     * EventBus calls this on the main thread by its method-name convention. A null event keeps the
     * previous choice.
     */
    public void onEventMainThread(GetDeliverOtherRasonResponse.DeliverOtherType event) {
        if (event != null) {
            mChoosed = event;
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
        // A null or empty list sets the pending flag and requests the list; a loaded list opens
        // the picker at once.
        if (listReceiveOtherReasonResponse == null || listReceiveOtherReasonResponse.size() < 1) {
            // The list arrives later: the picker opens from the reply.
            mChooseOnResult = true;
            requestReceiverType();
        } else {
            NaviManager.showOtherReceiverType(listReceiveOtherReasonResponse);
        }
    }

}

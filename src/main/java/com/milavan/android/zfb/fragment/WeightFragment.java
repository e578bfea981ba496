/*
 * Weighs parcels from a Bluetooth scale and submits a receive or weighing operation for each
 * scanned barcode. A main-thread Handler given to Bluetooth_Scale parses each weight frame, stores
 * the numeric reading in catv_weight's tag and shows reading plus unit as its text. A
 * BluetoothDevice posted on the EventBus is remembered and connected to. requestData only sends
 * the request when CheckWeight accepts the stored reading. The checkbox state chooses the action,
 * and a successful response shows the package id and bumps the scan count.
 */
package com.milavan.android.zfb.fragment;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DmsOperateMtopParamRequest;
import com.milavan.android.zfb.mtop.request.DmsOperateOption;
import com.milavan.android.zfb.mtop.request.DmsOperateParamRequest;
import com.milavan.android.zfb.mtop.response.DoReturnDmsBackwardOtherRecive;
import com.milavan.android.zfb.utils.Bluetooth_Scale;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.android.zfb.widget.shortcut.ShortcutRelativeLayout;
import com.milavan.middleware.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Subscription;

/**
 * 称重验收页面
 */
public class WeightFragment extends ScanFragment implements View.OnClickListener {
    private String mWaybillNo;

    private ContentAlignTextView catv_way_bill_num;
    private ContentAlignTextView catv_weight;
    /**
     * Chooses the action sent with each scan: checked means RECEIVE, unchecked means WEIGHTING.
     */
    private CheckBox chk_recieve;
    /**
     * While checked, incoming weight frames are ignored, so the last reading stays on screen and
     * is reused for every scan.
     */
    private CheckBox chk_LockWeight;

    private TextView tv_choose;
    private ShortcutRelativeLayout layout_bluetooth_choose;

    /**
     * Device picked via the EventBus; kept so onResume can show its name again.
     */
    BluetoothDevice mChoosed;
    private Bluetooth_Scale mBl_Scale;

    Bundle bundle;
    private Subscription mSubscription;
    boolean mconfirmed = false;


    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_weight;
    }

    @Override
    protected void findView(View rootView, Bundle savedInstanceState) {
        super.findView(rootView, savedInstanceState);
        chk_recieve = (CheckBox) rootView.findViewById(R.id.fragment_weight_receive_waybill);
        chk_recieve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every click leaves the box checked, so a click can never switch back to
                // WEIGHTING.
                chk_recieve.setChecked(true);
            }
        });
        chk_LockWeight = (CheckBox) rootView.findViewById(R.id.fragment_weight_lock_weight);
        chk_LockWeight.layout(chk_recieve.getLeft() + 2131296598, chk_LockWeight.getTop(), chk_LockWeight.getRight(), chk_LockWeight.getBottom());
        catv_way_bill_num = (ContentAlignTextView) rootView.findViewById(R.id.catv_way_bill_num);
        catv_weight = (ContentAlignTextView) rootView.findViewById(R.id.catv_weight);
        tv_choose = (TextView) rootView.findViewById(R.id.tv_choose);
        layout_bluetooth_choose = (ShortcutRelativeLayout) rootView.findViewById(R.id.layout_bluetooth_choose);
        layout_bluetooth_choose.setOnClickListener(this);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        setLeftTitle(R.string.common_scan_num);
        setRightTitle(R.string.common_site_short_code);
        showHeaderInfo(true, false);
        // Resets header and detail rows so the page starts with no waybill and no weight;
        // catv_weight's tag is untouched here.
        clearData();
        clearInputStatus();
    }

    @Override
    protected void clearData() {
        showRightSubtitle(false);
        setLeftContent("");
        showDistDir("");
        setWayBillNum("");
        setWeight("");
    }

    @Override
    protected void clearInputStatus() {
        setNormalMode(R.string.common_way_bill_num);
    }


    private void setWayBillNum(String wayBillNum) {
        setDetailInfoText(true, catv_way_bill_num,
            R.string.scan_way_bill_num, wayBillNum);
    }

    private void setWeight(String weight) {
        try {
            setDetailInfoText(catv_weight, R.string.scan_weight, weight);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void requestData(String barcode) {
        super.requestData(barcode);
        // Scans made without an accepted weight are dropped after a toast and never reach the
        // server.
        if (CheckWeight()) {
            // Cancels any request still in flight, so a late answer for an earlier barcode cannot
            // overwrite this one.
            unsubscribeBeforeRequest(mSubscription);
            mSubscription = MtopMgr.requestMtop(
                new MtopMgr.OnMtopSubscribe(getDmsOperateMtopeRequest(barcode)),
                mMtopTransformer,
                new ScanSubscriber<DoReturnDmsBackwardOtherRecive>(DoReturnDmsBackwardOtherRecive
                    .class) {

                    @Override
                    protected void onResult(DoReturnDmsBackwardOtherRecive response) {
                        // A null response or one without data leaves the page unchanged: no count,
                        // no success mode.
                        if (null != response && null != response.getData()) {
                            DoReturnDmsBackwardOtherRecive.Data data = response.getData();
                            setWayBillNum(data.getUpPackageId());
                            addScanCount();
                            mWaybillNo = null;
                            setSuccessMode(R.string.common_scan_success);
                        }
                    }

                    private void showError(String text) {
                        setErrorMode(text);
                    }

                    private void showWarnText(String text) {
                        setWarningModeText(text);
                    }

                    private void showWarn(String text) {
                        setWarningMode(text);
                    }
                }
            );
        }
    }

    /**
     * Returns true only if the tag holds a positive number that is also part of the displayed
     * text. Three rejections: an empty tag; a value that is zero after scaling by 1000 and
     * truncating to int (tag "0.0004" gives 0.4, then 0); and displayed text that no longer
     * contains the tag.
     */
    private boolean CheckWeight() {
        if (catv_weight.getTag() == null || StringUtils.isNullOrEmptyOrSpace(catv_weight.getTag().toString().trim())) {
            showToast(R.string.fragment_weight_weight_is_null);
        } else if (new BigDecimal(catv_weight.getTag().toString().trim()).multiply(new BigDecimal(1000)).intValue() <= 0) {
            showToast(R.string.fragment_weight_weight_is_null);
        } else if (!catv_weight.getText().toString().contains(catv_weight.getTag().toString())) {
            showToast(R.string.fragment_weight_weight_is_Stable);
        } else
            return true;
        return false;
    }

    private DmsOperateMtopParamRequest getDmsOperateMtopeRequest(String barcode) {
        DmsOperateMtopParamRequest request = new DmsOperateMtopParamRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        DmsOperateParamRequest param = new DmsOperateParamRequest();
        param.setOperateAction(chk_recieve.isChecked() ? "RECEIVE" : "WEIGHTING");
        param.setBarcode(barcode);
        // CheckWeight has already guaranteed a non-empty numeric tag, so this parse relies on
        // requestData calling it first.
        String _weight = catv_weight.getTag().toString().trim();
        // The reading is sent multiplied by 1000 without rounding, e.g. tag "12.345" becomes
        // 12345.000.
        BigDecimal wt = new BigDecimal(_weight).multiply(new BigDecimal(1000));
        param.setCheckPackageWeight(wt);
        DmsOperateOption option = new DmsOperateOption();
        option.setAction(chk_recieve.isChecked() ? "RECEIVE" : "WEIGHTING");
        param.setOption(option);

        request.setData(JSON.toJSONString(param));
        return request;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Message codes from the scale: what 2 reports a connect attempt (arg1 0 means failure)
        // and ends the busy state; what 1 carries a weight frame in the bundle under "weight".
        mBl_Scale = new Bluetooth_Scale(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 2) {
                    showBusy(false);
                    showToast(msg.arg1 == 0 ? "电子称连接失败" : "电子称连接成功");
                } else {
                    if (!chk_LockWeight.isChecked() && msg.what == 1) {
                        bundle = msg.getData();
                        byte[] databuf = bundle.getByteArray("weight");
                        // 数据帧至少14字节，从第6字节起查找数字
                        if (databuf.length < 14)
                            return;

                        // start is the index of the first ASCII digit in bytes 6..13 and end that
                        // of the last. Everything between them, a decimal point included, becomes
                        // the reading, e.g. '1','2','.','3','4','5' at 7..12 gives start 7, end 12
                        // and "12.345". A window holding only one digit leaves end at 0 and is
                        // rejected.
                        int end = 0, start = -1;
                        for (int i = 6; i < 14; i++) {
                            if (databuf[i] >= 48 && databuf[i] < 58) {
                                if (start > 0) {
                                    end = i;
                                } else
                                    start = i;
                            }
                        }
                        if (end == 0 || start == -1)
                            return;//取数据失败

                        String sformatNetWeight = new String(databuf, start, end - start + 1);
                        // The bytes after the last digit, to the end of the frame, are shown as
                        // the unit.
                        String sUnit = new String(databuf, end + 1, databuf.length - end - 1);
                        if (databuf[6] == 0x2d)//出现 - 不稳定
                        {
                            showToast(R.string.fragment_weight_weight_is_Stable);
                            // Clearing the tag makes CheckWeight reject scans until a valid
                            // reading arrives.
                            catv_weight.setTag("");
                            catv_weight.setTag("");
                            setWeight("");
                        } else {
                            // With matches() the whole string must be digits, or digits, one point
                            // and digits; "12.3.4" fails, since the window picks up any bytes
                            // between digits.
                            Pattern patternDecimal = Pattern.compile("\\d+\\.\\d+$|^\\d+$");//数值检测
                            Matcher isNum = patternDecimal.matcher(sformatNetWeight);
                            if (!isNum.matches()) {
                                showToast(R.string.fragment_weight_weight_is_Stable);
                                catv_weight.setTag("");
                                catv_weight.setTag("");
                                setWeight("" + sUnit);
                            } else {
                                // Only this branch stores a usable weight; the tag keeps the bare
                                // number while the text adds the unit, which is what CheckWeight's
                                // contains test compares.
                                catv_weight.setTag(sformatNetWeight);
                                setWeight(sformatNetWeight + sUnit);
                            }
                        }
                    }

                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Stops the scale before the fragment goes away so its Handler gets no further messages
        // for this fragment.
        if (null != mBl_Scale)
            mBl_Scale.stop();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the pending scan request when the view is destroyed, so its callback cannot touch
        // released views.
        unsubscribe(mSubscription);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the chosen device's name again after returning from another screen.
        if (null != mChoosed)
            tv_choose.setText(mChoosed.getName());
    }

    /**
     * Called by EventBus on the main thread for a posted BluetoothDevice; the busy state shown
     * here lasts until the scale's connect-result message arrives.
     */
    public void onEventMainThread(BluetoothDevice device) {
        if (null != device) {
            mChoosed = device;
            if (mBl_Scale.connect(mChoosed))
                showBusy(true, false);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_bluetooth_choose:
                onChoose();
                break;
        }
    }

    public void onChoose() {
        // Opens the device list; this fragment only learns the choice through onEventMainThread.
        NaviManager.showBloothDevices();
    }


    @Override
    protected void onScanNumChange(int scanCount) {
        // Keeps the header count in step with addScanCount after each successful scan.
        setLeftContent(getScanCountText());
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_RECEIVE_WEIGHT;
    }
}

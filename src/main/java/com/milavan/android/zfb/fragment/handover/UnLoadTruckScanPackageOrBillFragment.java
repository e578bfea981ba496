/*
 * Runs the cancel-loading scan screen. A scanned code enters through onSubmit and is checked by
 * isAllowSubmit. If accepted, it is stored as the last bar code and sent as a cancel request
 * together with the load order code taken from the arguments. The load data passed in the
 * arguments is shown when the screen opens, and each successful response redraws the same fields
 * and plays a confirmation sound. Failed requests go through ScanSubscriber, which drops results
 * while the fragment is not resumed and shows the message in a tips view; a tap or the next scan
 * hides it. initView and initData rely on the views that findView looks up.
 */
package com.milavan.android.zfb.fragment.handover;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.fragment.PermissionFragment;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.UnLoadCancelDoRequest;
import com.milavan.android.zfb.mtop.response.UnLoadCancelDoResponse;
import com.milavan.android.zfb.mtop.response.UnLoadCheckLoadIdResponse;
import com.milavan.android.zfb.utils.DebugLog;
import com.milavan.android.zfb.utils.TtsEngine;
import com.milavan.android.zfb.widget.ScanInputView;
import com.milavan.android.zfb.widget.TransScanInputView;
import com.milavan.middleware.utils.StringUtils;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import rx.Subscription;

/**
 * 取消装车扫描
 */
public class UnLoadTruckScanPackageOrBillFragment extends PermissionFragment implements ScanInputView.OnSubmitContentListener {
    /**
     * Argument key for the serializable load data that initView reads and displays.
     */
    public static final String UnLoadTruckData = "UnLoadTruckData";
    /**
     * Argument key for the load order code, which is sent with every cancel request.
     */
    public static final String LoadOrderCodeString = "LoadOrderCodeString";
    /**
     * Return codes that start with this prefix go to showWarn instead of showError; both display
     * the message in the same tips view.
     */
    protected static final String PERFIX_WARN = "FAIL_BIZ_WARN_";
    /**
     * Window in milliseconds during which scanning the same code again is dropped.
     */
    public final long SCAN_REPEAT_MIN_DURATION = 350;
    private TextView scanTitleTv, plateNumberTv, scanNumTv, totalWeightTv, totalVolumeTv, driverNameTv, driverTelTv;
    private TransScanInputView mInputView;
    private String mBarCode;
    /**
     * The first scan always passes the repeat check, because mBarCode starts null and
     * content.equals(null) is false.
     */
    private long mLastRequestSubmitTime = System.currentTimeMillis();
    private Subscription mUnLoadCancelDoSubscription;
    private UnLoadCheckLoadIdResponse.Data data;
    private String loadOrderCode;
    private View mContainerView, errorTipsView;
    private TextView errorTextView;

    @Override
    public void onClear() {

    }

    @Override
    public void onSubmit(String content) {
        // Null input is ignored, and so is input that is empty after trimming.
        if (content != null) {
            content = content.trim();
            if (content.length() < 1)
                return;

            // The new code is compared with the last accepted code, and mBarCode changes only when
            // the scan is accepted.
            if (isAllowSubmit(content, getBarCode())) {
                setBarCode(content);
                requestData(content);
            }
        }
    }

    /**
     * A scan is rejected only when it is both the same code and less than 350 ms after the
     * previous call. Example: "A" at t=1000 is accepted; "A" at 1200 is rejected (200 < 350); "A"
     * at 1500 is rejected again (300 < 350 after 1200).
     */
    protected boolean isAllowSubmit(String content, String code) {
        boolean isAllow = true;

        long nowTime = System.currentTimeMillis();
        if (nowTime - mLastRequestSubmitTime < SCAN_REPEAT_MIN_DURATION &&
                content.equals(code)) {
            isAllow = false;
        }

        // The time is updated on rejected calls too, so repeats that keep arriving less than 350
        // ms apart stay blocked.
        mLastRequestSubmitTime = nowTime;

        return isAllow;
    }

    protected void setBarCode(String barCode) {
        mBarCode = barCode;
    }

    protected String getBarCode() {
        return mBarCode;
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_SUBUNLOADCAR;
    }

    /**
     * Replaces the activity's trans_fragment container and adds the change to the back stack, so
     * pressing back returns to the previous screen.
     */
    public void showFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in, R.anim.slide_right_out);
        ft.replace(R.id.trans_fragment, fragment, null);
        ft.addToBackStack("");
        ft.commit();
    }

    private void initActionBar() {
        String title = "取消装车扫描";
        if (!StringUtils.isEmpty(title)) {
            getActivity().setTitle(title);
            showCustomTitle(true, title);
            showBackButton(true);
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        initActionBar();

        // Focuses the scan input so the first scan goes there.
        mInputView.requestFocus();
        mInputView.setOnSubmitContentListener(this);

        // Without arguments, no load data is shown and loadOrderCode stays null, and that null is
        // what the cancel request sends.
        Bundle bundle = getArguments();
        if (bundle != null) {
            data = (UnLoadCheckLoadIdResponse.Data) bundle.getSerializable(UnLoadTruckData);
            loadOrderCode = bundle.getString(LoadOrderCodeString);
        }
        if (data != null) {
            initData(data);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unload_truck_scan_package_or_bill,container,false);
        return view;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        mContainerView = view.findViewById(R.id.unload_truck_scan_back_view);
        errorTipsView = view.findViewById(R.id.unload_truck_scan_error_tips);
        errorTextView = (TextView) view.findViewById(R.id.unload_scan_content_error_text);
        scanTitleTv = (TextView) view.findViewById(R.id.scanTitleTv);
        plateNumberTv = (TextView) view.findViewById(R.id.plateNumberTv);
        scanNumTv = (TextView) view.findViewById(R.id.scanNumTv);
        totalWeightTv = (TextView) view.findViewById(R.id.totalWeightTv);
        totalVolumeTv = (TextView) view.findViewById(R.id.totalVolumeTv);
        driverNameTv = (TextView) view.findViewById(R.id.driverNameTv);
        driverTelTv = (TextView) view.findViewById(R.id.driverTelTv);
        mInputView = (TransScanInputView) view.findViewById(R.id.unload_truck_scan_inputview);
        // Tapping the error tip dismisses it.
        errorTipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeErrorTips();
            }
        });
    }

    /**
     * Used both for the data in the arguments and for each cancel response. Weight and volume get
     * unit suffixes, for example 12.5 becomes "12.5kg".
     */
    private void initData(UnLoadCheckLoadIdResponse.Data data) {
        plateNumberTv.setText(data.getVehicleCode());
        scanNumTv.setText(data.getPkgCount());
        totalWeightTv.setText(data.getWeight() + "kg");
        totalVolumeTv.setText(data.getVolume() + "m3");
        driverNameTv.setText(data.getDriverName());
        driverTelTv.setText(data.getDriverAccount());
    }

    /**
     * The request is issued first and the old error is hidden afterwards, so each new scan clears
     * the previous message before its own response arrives.
     */
    protected void requestData(String content) {
        DebugLog.d("requestData: " + content);
        requestUnLoadCancelDoLoadId(content);
        closeErrorTips();
    }

    /**
     * The null check covers calls made before findView has run; the error sound plays either way.
     */
    private void showErrorTips(String errorMessage) {
        if (errorTipsView != null) {
            errorTextView.setText(errorMessage);
            errorTipsView.setVisibility(View.VISIBLE);
        }
        playSound("error.wav");
    }

    private void closeErrorTips() {
        if (errorTipsView != null) {
            errorTipsView.setVisibility(View.GONE);
        }
    }

    /**
     * 提交取消装车的单号
     */
    private void requestUnLoadCancelDoLoadId(String content) {
        // The previous cancel subscription goes to unsubscribeBeforeRequest before the field is
        // replaced by the new one.
        unsubscribeBeforeRequest(mUnLoadCancelDoSubscription);
        mUnLoadCancelDoSubscription = MtopMgr.requestMtop(
                new MtopMgr.OnMtopSubscribe(getUnLoadCancelDoRequest(content)),
                mMtopTransformer,
                new ScanSubscriber<UnLoadCancelDoResponse>(UnLoadCancelDoResponse.class) {
                    @Override
                    protected void onResult(UnLoadCancelDoResponse response) {
                        // The response carries the same Data type as the arguments, so the screen
                        // shows the figures returned after the cancel.
                        if (response != null && response.getData() != null) {
                            UnLoadCheckLoadIdResponse.Data data = response.getData();
                            playSound("right.wav");
                            initData(data);

                        }
                    }
                });
    }

    /**
     * Reads the session, selected warehouse and user info from LoginManager without null checks,
     * so all of them must be set before a scan.
     */
    private UnLoadCancelDoRequest getUnLoadCancelDoRequest(String content) {
        UnLoadCancelDoRequest request = new UnLoadCancelDoRequest();
        request.setSession(LoginManager.getSession());
        // The code comes from PAGE_SUBUNLOADCAR, returned by getPermission.
        request.setPermissionCode(getPermission().getCode());
        request.setShipperOutCode(LoginManager.getSelectWareHouse().getShipperOutCode());
        request.setShipperType(LoginManager.getSelectWareHouse().getCategory());
        // takeGroupCode is filled with the user's login id.
        request.setTakeGroupCode(LoginManager.getUserInfo().getLoginId());
        request.setLoadOrderCode(loadOrderCode);
        request.setBillNo(content);
        return request;
    }

    @Override
    protected void playSound(String sound) {
        TtsEngine.instance().playAudioFileImmediately(sound);
    }

    /**
     * Base subscriber for this screen: it adds the resumed-state gate and error display, and
     * subclasses supply onResult.
     */
    protected abstract class ScanSubscriber<T extends BaseOutDo> extends MtopMgr.MtopSubscriber<T> {

        public ScanSubscriber(Class<T> clazz) {
            super(clazz);
        }

        @Override
        public void onError(Throwable e) {
            // Errors that arrive while the fragment is not resumed are never shown later.
            if (!isResumed()) {
                // Fragment is paused, ignore the error.
                return;
            }
            if (e == null) {
                return;
            }

            // Errors that are not MtopException end here with no message shown.
            if (!(e instanceof MtopMgr.MtopException)) {
                return;
            }
            MtopMgr.MtopException exception = (MtopMgr.MtopException) e;

            // onRequestError gets the first chance at the raw response before any tip is shown.
            if (onRequestError(exception.getMtopResponse())) {
                // Handled. No need to show error hint.
                return;
            }
            // A blank code shows an error, a code with the warning prefix shows a warning, and any
            // other code shows an error.
            String errCode = exception.getRetCode();
            if (StringUtils.isBlank(errCode)) {
                showError(exception.getErrorMsg());
            } else {
                if (errCode.startsWith(PERFIX_WARN)) {
                    showWarn(exception.getErrorMsg());
                } else {
                    showError(exception.getErrorMsg());
                }
            }
        }

        @Override
        public final void onNext(BaseOutDo mtopResponse) {
            if (!isResumed()) {
                // Fragment is paused, ignore the response.
                return;
            }
            super.onNext(mtopResponse);
        }

        private void showError(String errMsg) {
            DebugLog.e(errMsg);
            showErrorTips(errMsg);
        }

        private void showWarn(String errMsg) {
            DebugLog.e(errMsg);
            showErrorTips(errMsg);
        }

    }

    /**
     * Returns false by default, so every MtopException reaches the tips view unless a subclass
     * overrides this and returns true.
     */
    protected boolean onRequestError(MtopResponse mtopResponse) {
        return false;
    }
}

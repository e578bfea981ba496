/*
 * First page of the cancel-loading scan flow. It takes a scanned load order number, checks it with
 * a request, and on success moves to UnLoadTruckScanPackageOrBillFragment with the number and the
 * returned data in its arguments. onSubmit trims the input and drops quick repeats of the same
 * code before requestData sends the check. ScanSubscriber ignores results and errors while the
 * fragment is not resumed and routes failures into the error tip panel; tapping that panel brings
 * back the normal tip.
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
import com.milavan.android.zfb.mtop.request.UnLoadCheckLoadIdRequest;
import com.milavan.android.zfb.mtop.response.UnLoadCheckLoadIdResponse;
import com.milavan.android.zfb.utils.DebugLog;
import com.milavan.android.zfb.utils.TtsEngine;
import com.milavan.android.zfb.widget.ScanInputView;
import com.milavan.android.zfb.widget.TransScanInputView;
import com.milavan.middleware.utils.StringUtils;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import rx.Subscription;

public class UnLoadTruckScanLoadIdFragment extends PermissionFragment implements ScanInputView.OnSubmitContentListener {
    /**
     * Error codes starting with this prefix are treated as warnings by ScanSubscriber.onError,
     * though both kinds still end up in the error tip.
     */
    protected static final String PERFIX_WARN = "FAIL_BIZ_WARN_";

    // 错误提示框
    private View errorTipsView;

    // 错误提示文字
    private TextView errorTextView;

    // 提示文字
    private View tipsView;

    // 扫描输入框
    private TransScanInputView mInputView;

    // 监听网络请求的
    private Subscription mUnLoadCheckLoadIdSubscription;

    private View mContainerView;

    // 上次请求的时间
    private long mLastRequestSubmitTime = System.currentTimeMillis();
    /**
     * Window in milliseconds within which a second scan of the same code is ignored.
     */
    public final long SCAN_REPEAT_MIN_DURATION = 350;
    // 上次请求的条码
    private String mBarCode;


    /**
     * 扫描结果回调
     */
    @Override
    public void onSubmit(String content) {
        // Null or all-whitespace input is ignored; the trimmed value is what gets compared, stored
        // and sent.
        if (content != null) {
            content = content.trim();
            if (content.length() < 1) {
                return;
            }
            boolean allowSubmit = isAllowSubmit(content, getBarCode());
            if (allowSubmit) {
                // The last barcode is only updated for accepted scans.
                setBarCode(content);
                requestData(content);
            }
        }
    }

    /**
     * 短时间内重复扫描同一条码时不再提交
     */
    protected boolean isAllowSubmit(String newBarCode, String lastBarCode) {
        // Example: a scan of "A" at 1000 ms followed by "A" at 1200 ms is rejected (200 < 350),
        // while "B" at 1200 ms, or "A" at 1400 ms instead, passes. The timestamp is updated even
        // on rejection, so scans of one code every 300 ms keep being rejected. The first scan has
        // a null last code and always passes.
        boolean allowSubmit = true;
        long current = System.currentTimeMillis();
        if ((current - mLastRequestSubmitTime < SCAN_REPEAT_MIN_DURATION) && newBarCode.equals(lastBarCode)) {
            allowSubmit = false;
        }
        mLastRequestSubmitTime = current;
        return allowSubmit;
    }

    protected void setBarCode(String barCode) {
        mBarCode = barCode;
    }

    protected String getBarCode() {
        return mBarCode;
    }

    @Override
    public void onClear() {
    }

    /**
     * 页面所需权限
     */

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_SUBUNLOADCAR;
    }


    /**
     * 切换到指定页面
     */
    public void showFragment(Fragment fragment) {
        // Replaces whatever sits in the activity's trans_fragment container and adds the change to
        // the back stack, so Back returns to this page with the reverse slide animations.
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in,
                R.anim.slide_right_out);
        transaction.replace(R.id.trans_fragment, fragment, null);
        transaction.addToBackStack("");
        transaction.commit();
    }

    /**
     * 标题
     */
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
        // The input gets focus and reports scans to onSubmit, with this fragment registered as its
        // listener.
        initActionBar();
        mInputView.requestFocus();
        mInputView.setOnSubmitContentListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unload_truck_scan_load_id, container, false);
        return view;
    }

    @Override
    protected void findView(View containerView, Bundle savedInstanceState) {
        super.findView(containerView, savedInstanceState);
        tipsView = containerView.findViewById(R.id.unload_truck_scan_tips);
        errorTipsView = containerView.findViewById(R.id.unload_truck_scan_error_tips);
        errorTextView = (TextView) containerView.findViewById(R.id.unload_scan_content_error_text);
        mInputView = (TransScanInputView) containerView.findViewById(R.id.unload_truck_scan_inputview);
        mContainerView = containerView.findViewById(R.id.unload_truck_scan_back_view);

        // Tapping the error panel dismisses it and brings back the normal tip.
        errorTipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNormalTips();
            }
        });
    }

    /**
     * 根据扫描的装车单号发起校验请求
     */
    protected void requestData(String content) {
        DebugLog.d("requestData: " + content);
        requestUnLoadCheckLoadId(content);
    }

    private void showNormalTips() {
        if (tipsView != null) {
            tipsView.setVisibility(View.VISIBLE);
        }
        if (errorTipsView != null) {
            errorTipsView.setVisibility(View.GONE);
        }
    }

    /**
     * Errors and warnings both land here: the normal tip is hidden, the message is shown in the
     * error panel, and an error sound is played.
     */
    private void showErrorTips(String errorMsg) {
        if (tipsView != null) {
            tipsView.setVisibility(View.GONE);
        }
        if (errorTipsView != null) {
            errorTextView.setText(errorMsg);
            errorTipsView.setVisibility(View.VISIBLE);
        }
        playSound("error.wav");
    }

    private void requestUnLoadCheckLoadId(final String content) {
        unsubscribeBeforeRequest(mUnLoadCheckLoadIdSubscription);
        mUnLoadCheckLoadIdSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getUnLoadCheckLoadIdRequest(content)),
                mMtopTransformer,
                new ScanSubscriber<UnLoadCheckLoadIdResponse>(UnLoadCheckLoadIdResponse.class) {
                    @Override
                    protected void onResult(UnLoadCheckLoadIdResponse response) {
                        // Only a response with data moves on; the scanned number and the
                        // serializable data travel under the keys LoadOrderCodeString and
                        // UnLoadTruckData.
                        if (response != null && response.getData() != null) {
                            UnLoadCheckLoadIdResponse.Data data = response.getData();
                            UnLoadTruckScanPackageOrBillFragment fragment = new UnLoadTruckScanPackageOrBillFragment();
                            if (data != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("LoadOrderCodeString", content);
                                bundle.putSerializable("UnLoadTruckData", data);
                                fragment.setArguments(bundle);
                            }
                            playSound("right.wav");
                            showFragment(fragment);
                            // Resetting the tips after navigating leaves this page in its normal
                            // state when the user comes back via Back.
                            showNormalTips();
                        }
                    }
                });
    }

    private UnLoadCheckLoadIdRequest getUnLoadCheckLoadIdRequest(String content) {
        UnLoadCheckLoadIdRequest request = new UnLoadCheckLoadIdRequest();
        request.setSession(LoginManager.getSession());
        request.setPermissionCode(getPermission().getCode());
        request.setShipperOutCode(LoginManager.getSelectWareHouse().getShipperOutCode());
        request.setLoadOrderCode(content);
        return request;
    }

    /**
     * Hook checked first in ScanSubscriber.onError; returning true would stop the default display,
     * but here it returns false, so errors fall through to it.
     */
    protected boolean onRequestError(MtopResponse response) {
        return false;
    }

    /**
     * 用于播放语音
     */
    @Override
    protected void playSound(String path) {
        TtsEngine.instance().playAudioFileImmediately(path);
    }

    /**
     * Subscriber base for this page's requests; results and errors are only acted on while the
     * fragment is resumed.
     */
    protected abstract class ScanSubscriber<T extends BaseOutDo> extends MtopMgr.MtopSubscriber<T> {
        public ScanSubscriber(Class<T> clz) {
            super(clz);
        }

        @Override
        public void onError(Throwable throwable) {
            // Non-Mtop throwables, and errors arriving while the fragment is not resumed, are
            // dropped without any message.
            if (isResumed() && throwable != null && throwable instanceof MtopMgr.MtopException) {
                MtopMgr.MtopException e = (MtopMgr.MtopException) throwable;
                if (onRequestError(e.getMtopResponse())) {
                    return;
                }

                String errCode = e.getRetCode();
                // A blank code, or one without the warning prefix, is shown as an error; prefixed
                // codes are shown as warnings.
                if (StringUtils.isBlank(errCode) || !errCode.startsWith(PERFIX_WARN)) {
                    showError(e.getErrorMsg());
                    return;
                }
                showWarn(e.getErrorMsg());
            }
        }

        @Override
        public final void onNext(BaseOutDo mtopResponse) {
            // Final, so subclasses cannot skip the resumed check; a response arriving while the
            // page is not resumed is dropped here.
            if (isResumed()) {
                super.onNext(mtopResponse);
            }
        }

        private void showError(String errorMsg) {
            DebugLog.e(errorMsg);
            showErrorTips(errorMsg);
        }

        /**
         * 警告同样显示在错误提示框中
         */
        private void showWarn(String message) {
            DebugLog.d(message);
            showErrorTips(message);
        }
    }

}

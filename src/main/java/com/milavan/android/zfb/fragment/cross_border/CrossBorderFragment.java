/*
 * Drives a scan screen that groups scanned items into a cross-border package and then closes it
 * with a checked weight. Each scan goes to requestData, which sends a group request or, when the
 * revert toggle is selected, a cancel request. The server reply updates the shown weight and
 * waybill count, and the first grouped reply fixes packageCode. The checked weight arrives as a
 * CrossBorderEvent through EventBus, and the finish button sends it with packageCode once both are
 * set. mWeight, mCheckWeight, mCount and packageCode hold the open package across scans and are
 * reset together when a finish reply sets cleanBigBagInfo.
 */
package com.milavan.android.zfb.fragment.cross_border;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.dialog.ConfirmDialogFragment;
import com.milavan.android.zfb.fragment.ScanFragment;
import com.milavan.android.zfb.fragment.cross_border.entity.DoPackCancelData;
import com.milavan.android.zfb.fragment.cross_border.entity.DoPackFinishData;
import com.milavan.android.zfb.fragment.cross_border.entity.DoPackGroupData;
import com.milavan.middleware.common.base.holder.SoftKeyboardStateHelper;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DoAdapterRequest;
import com.milavan.android.zfb.mtop.response.crossborder.DoCrossBorderPackFinishResponse;
import com.milavan.android.zfb.mtop.response.crossborder.DoCrossBorderPackGroupResponse;
import com.milavan.android.zfb.widget.ContentAlignTextView;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.middleware.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import mtopsdk.mtop.domain.MtopResponse;

import rx.Subscription;

/**
 * 跨境组包
 */
public class CrossBorderFragment extends ScanFragment {

    /**
     * Handle of the latest group request; it is passed to unsubscribeBeforeRequest before the next
     * group request replaces it.
     */
    private Subscription mPackGroupSubscription;
    /**
     * Shared by doPackFinished and doCancelPacked, so whichever of the two starts last overwrites
     * the other's handle.
     */
    private Subscription mPackFinishedSubscription;

    private ContentAlignTextView mTotalSetPkgView; // 称重重量
    private ContentAlignTextView mTotalWayBillView;// 复核重量
    private ContentAlignTextView mWeightInput;// 输入复核重量

    /**
     * Weight text exactly as the server returns it; setWeight appends " KG" only for display.
     */
    private String mWeight;// 称重重量
    /**
     * Checked weight in grams, taken from CrossBorderEvent. Zero or less counts as not entered,
     * and that blocks finishing.
     */
    private int mCheckWeight;// 复核重量
    private String mCount; // 运单数量
    /**
     * Stays empty until a group reply supplies it. Finishing requires it to be non-empty.
     */
    private String packageCode; // 包号
    /**
     * Toggle whose selected state switches both scans and the finish button from grouping and
     * finishing to cancelling.
     */
    private View mRevertView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy, so onEventMainThread receives events only
        // between the two.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.zfbfragment_cross_border_pack;
    }

    @Override
    protected void findView(View rootView, Bundle savedInstanceState) {
        super.findView(rootView, savedInstanceState);

        mTotalSetPkgView = (ContentAlignTextView) rootView.findViewById(R.id.catv_set_pkg_weight);
        mTotalWayBillView = (ContentAlignTextView) rootView.findViewById(R.id.catv_set_pkg_check_weight);
        mWeightInput = (ContentAlignTextView) rootView.findViewById(R.id.zfb_border_input_self);
        mWeightInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entered weight does not come back as a return value; it arrives later
                // through CrossBorderEvent.
                NaviManager.showCheckWeightFragment("复核重量", "请输入复核的重量(单位g)");
            }
        });

        final TextView finishView = mScanInputView.getFinishView();
        finishView.setVisibility(View.VISIBLE);
        finishView.setEnabled(true);
        finishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mRevertView is assigned below this listener but is read only when clicked, after
                // findView has finished. In revert mode the button cancels whatever number is
                // currently in the scan input.
                if (mRevertView.isSelected()) {
                    doCancelPacked(mScanInputView.getScanNum());
                    return;
                }
                // Checks run in order: revert mode first, then a missing package, then a missing
                // checked weight. Only then is the confirmation asked.
                if (TextUtils.isEmpty(packageCode)) {
                    showToast("暂无组包数据！");
                    return;
                }
                if (mCheckWeight <= 0) {
                    showToast("请输入核对后重量！");
                    return;
                }

                // The finish request is sent only after Yes; No leaves all state unchanged.
                ConfirmDialogFragment dialogFragment = showConfirmDlg("是否要完成组包？", 0);
                if (null != dialogFragment) {
                    dialogFragment.setOnConfirmClickListener(new ConfirmDialogFragment.OnConfirmClickListener() {
                        @Override
                        public void onClickYes(int requestCode) {
                            doPackFinished();
                        }

                        @Override
                        public void onClickNo(int requestCode) {

                        }
                    });
                }
            }
        });
        // 撤销
        mRevertView = rootView.findViewById(R.id.zfb_action_revert);
        mRevertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the mode and relabels the finish button: the cancel text when selected,
                // the finish text when not.
                v.setSelected(!v.isSelected());
                finishView.setText(v.isSelected() ? R.string.appzfb_cross_cancel : R.string.appzfb_cross_finish);
            }
        });

        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(rootView);
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                // Hides the finish button while the soft keyboard is open, and the closed callback
                // shows it again.
                finishView.setVisibility(View.GONE);
            }

            @Override
            public void onSoftKeyboardClosed() {
                finishView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        setLeftTitle(R.string.common_way_bill_count);
        showHeaderInfo(true, false);
        clearData();
        clearInputStatus();
    }

    @Override
    protected void clearData() {
        // Redraws the header from the retained fields instead of blanking them. After an empty
        // reply, the current package's weight, check weight and count therefore stay on screen.
        setWeight(mWeight);
        setCheckWeight(mCheckWeight);
        setLeftContent(TextUtils.isEmpty(mCount) ? "" : mCount);
        showRightSubtitle(true);
    }

    @Override
    protected void clearInputStatus() {
        setNormalMode(genScanTitle(R.string.appzfb_cross_border_orderid,
                R.string.appzfb_cross_border_small_packid,
                R.string.appzfb_cross_border_big_packid));
        setScanInputType(16);
        setScanInputFormatEnable(true);
    }

    /**
     * greenrobot EventBus calls methods named onEventMainThread on the main thread. The value is
     * stored for finishing and shown formatted.
     */
    public void onEventMainThread(CrossBorderEvent event) {
        if (null != event) {
            mCheckWeight = event.checkWeight;
            setCheckWeight(mCheckWeight);
        }
    }

    private void setWeight(String text) {
        // Null or empty text shows blank; otherwise, for example, "3.2" shows as "3.2 KG".
        setDetailInfoText(mTotalSetPkgView, R.string.appzfb_cross_border_weight, TextUtils.isEmpty(text) ? "" : text + " KG");

    }

    private void setCheckWeight(int val) {
        // Zero or negative shows blank. Positive values go through getFormatWeight, so 850 shows
        // "850 G".
        setDetailInfoText(mTotalWayBillView, R.string.appzfb_cross_border_check_weight, val > 0 ? getFormatWeight(val) : "");
    }

    @Override
    protected void requestData(String barCode) {
        super.requestData(barCode);
        // In revert mode the scanned code is cancelled instead of grouped.
        if (mRevertView.isSelected()) {
            doCancelPacked(barCode);
            return;
        }
        doPackGroupAction(barCode);
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_SET_CROSS_BORDER;
    }

    /**
     * 完成组包
     */
    private void doPackFinished() {
        unsubscribeBeforeRequest(mPackFinishedSubscription);
        DoAdapterRequest request = new DoAdapterRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        // Sends the checked weight with the open package code; the finish button handler has
        // already required both.
        request.data = DoPackFinishData.makePackData(mCheckWeight, packageCode);
        mPackFinishedSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(request),
                mMtopTransformer, new ScanSubscriber<DoCrossBorderPackFinishResponse>(DoCrossBorderPackFinishResponse.class) {
                    @Override
                    protected void onResult(DoCrossBorderPackFinishResponse output) {
                        // An empty reply only redraws the current state and keeps the package
                        // open.
                        if (null == output || null == output.getData()) {
                            clearInputStatus();
                            clearData();
                            return;
                        }
                        DoCrossBorderPackFinishResponse.PackFinish packFinish = output.getData();
                        // The package fields and their displays are reset only when
                        // cleanBigBagInfo is set, leaving the screen ready for a new package.
                        // Otherwise nothing on screen changes and no success mode is shown.
                        if (packFinish.cleanBigBagInfo) {
                            mWeight = "";
                            mCheckWeight = 0;
                            mCount = "";
                            packageCode = "";
                            setWeight("");
                            setLeftContent("");
                            setCheckWeight(mCheckWeight);
                            setSuccessMode(R.string.common_scan_success);
                        }
                    }
                });
    }

    private void doCancelPacked(String billCode) {
        // Rejects a blank code with a toast before any request, for example an empty scan input
        // when the button is pressed in revert mode.
        if (TextUtils.isEmpty(billCode)) {
            ToastUtils.show(getContext(), "请输入正确的条码");
            return;
        }
        unsubscribeBeforeRequest(mPackFinishedSubscription);
        DoAdapterRequest request = new DoAdapterRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.data = DoPackCancelData.makePackData(billCode);
        mPackFinishedSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(request),
                mMtopTransformer, new ScanSubscriber<DoCrossBorderPackGroupResponse>(DoCrossBorderPackGroupResponse.class) {
                    @Override
                    protected void onResult(DoCrossBorderPackGroupResponse output) {
                        if (null == output || null == output.getData()) {
                            clearInputStatus();
                            clearData();
                            return;
                        }
                        DoCrossBorderPackGroupResponse.PackResult result = output.getData();
                        // The reply's weight and waybill count replace both the displayed and the
                        // stored values.
                        setWeight(result.weight);
                        setLeftContent(result.waybillCount);
                        setSuccessMode(R.string.common_scan_success);

                        mWeight = result.weight;
                        mCount = result.waybillCount;

                        // When cleanBigBagInfo is set, clearing packageCode lets the next grouped
                        // scan adopt a fresh code. mCheckWeight is left unchanged.
                        if (result.cleanBigBagInfo) {
                            packageCode = "";
                        }
                    }
                });
    }

    /**
     * 组包
     */
    private void doPackGroupAction(String barCode) {
        unsubscribeBeforeRequest(mPackGroupSubscription);
        DoAdapterRequest request = new DoAdapterRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        // packageCode may be empty here; in that case the reply's packageCode becomes the open
        // package.
        request.data = DoPackGroupData.makePackData(barCode, packageCode);
        mPackGroupSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(request),
                mMtopTransformer, new ScanSubscriber<DoCrossBorderPackGroupResponse>(DoCrossBorderPackGroupResponse.class) {
                    @Override
                    protected void onWarnDecoder(MtopResponse response) {
                        DoCrossBorderPackGroupResponse output = AppMtopManager.ConvertResponseToOutputResult(response, mClazz);
                        onResult(output);
                    }

                    @Override
                    protected void onResult(DoCrossBorderPackGroupResponse output) {
                        if (null == output || null == output.getData()) {
                            clearInputStatus();
                            clearData();
                            return;
                        }
                        final DoCrossBorderPackGroupResponse.PackResult result = output.getData();
                        // The first grouped scan adopts the returned code. A later reply naming a
                        // different code asks whether to switch. Yes adopts the new code and
                        // zeroes the checked weight entered for the old one; No keeps the old
                        // code.
                        if (TextUtils.isEmpty(packageCode)) {
                            packageCode = result.packageCode;
                        } else {
                            if (!packageCode.equals(result.packageCode)) {
                                ConfirmDialogFragment dialogFragment = showConfirmDlg("是否要切换组包？", 0);
                                if (null != dialogFragment) {
                                    dialogFragment.setOnConfirmClickListener(new ConfirmDialogFragment.OnConfirmClickListener() {
                                        @Override
                                        public void onClickYes(int requestCode) {
                                            packageCode = result.packageCode;
                                            mCheckWeight = 0;
                                            setCheckWeight(mCheckWeight);
                                        }

                                        @Override
                                        public void onClickNo(int requestCode) {

                                        }
                                    });
                                }
                            }
                        }

                        // Weight and count update right away, even while the switch dialog is
                        // still open or after the user declines.
                        setWeight(result.weight);
                        setLeftContent(result.waybillCount);

                        mCount = result.waybillCount;
                        mWeight = result.weight;
                        setSuccessMode(R.string.common_scan_success);
                    }
                });
    }

    /**
     * 小于10000克时以G显示，否则换算为KG
     */
    public static String getFormatWeight(int weight) {
        // Widening to float keeps the decimals in the division. For example, 9999 gives "9999 G",
        // 10000 gives "10.0 KG" and 12500 gives "12.5 KG".
        float result = weight;
        return weight < 10000 ? weight + " G" : result / 1000 + " KG";
    }

    /**
     * Carries the checked weight, in grams, from the weight entry screen to onEventMainThread.
     */
    public static class CrossBorderEvent {
        public int checkWeight;
    }

}

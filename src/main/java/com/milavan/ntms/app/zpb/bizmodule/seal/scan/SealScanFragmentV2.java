/*
 * Android scan fragment that serves as the view for the seal workflow. It keeps the current scan
 * mode and sends each submitted code to the presenter according to that mode. It redraws the top
 * panel when the presenter switches between the task-code prompt and the seal-number screen. The
 * presenter is created in onCreate and attached in initView. onResume then asks it to repaint from
 * its stored task and seal codes, and the base class's isAllowSubmit hook is handed to the
 * presenter.
 */
package com.milavan.ntms.app.zpb.bizmodule.seal.scan;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.scan.XScanFragmentV2;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.utils.LogUtil;

@UTPages(name = "Page_TMS_SEAL_UNSEAL")
public class SealScanFragmentV2 extends XScanFragmentV2 implements SealScanContract.IView {

    /**
     * Takes no arguments; the presenter is only created later, in onCreate.
     */
    public static SealScanFragmentV2 createInstance() {
        SealScanFragmentV2 fragment = new SealScanFragmentV2();
        return fragment;
    }

    /**
     * Created in onCreate, so every method that uses it assumes onCreate has already run.
     */
    SealScanContract.IPresenter mPresenter;
    /**
     * Starts in driver-task mode. It is changed by the mode setters and by setSealCodeToView, and
     * read by requestData, getInputHintText and the presenter's onRestore.
     */
    private int curMode = SealScanContract.IView.MODE_SACN_DRIVER_TASK;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing this fragment lets the presenter call fragment-only helpers such as toasts,
        // sounds and the busy state; the contract view reference is only set later by
        // onViewAttach.
        mPresenter = new SealScanPresenter(this);
    }

    @Override
    public PermissionManager.PermissionDef getPermission() {
        return null;
    }

    @Override
    protected void clearData() {

    }

    @Override
    protected void clearInputStatus() {

    }

    @Override
    protected void initView(View rootView, Bundle bundle) {
        super.initView(rootView, bundle);

        clearData();
        clearInputStatus();

        initTopHolder();
        initScanResultListView();

        // The presenter's onRestore reads getCurMode from the attached view, so this attach must
        // happen before onRestore runs.
        mPresenter.onViewAttach(this);

    }

    /**
     * Fixes the look of the top panel: a large bold centre line for the prompt or seal number,
     * with the progress text, corner texts, selectors and input button hidden or blanked.
     */
    private void initTopHolder() {
        mTopHolder.tvProgrebass.setVisibility(View.INVISIBLE);
        mTopHolder.tvScanCenterTop.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        mTopHolder.tvScanCenterTop.setTypeface(null, Typeface.BOLD);
        mTopHolder.tvScanCenterBottom.setVisibility(View.GONE);
        mTopHolder.tvScanCenterTop.setVisibility(View.VISIBLE);
        mTopHolder.tvSelectLeft.setVisibility(View.GONE);
        mTopHolder.tvSelectRight.setVisibility(View.GONE);
        mTopHolder.tvScanRightTop.setText("");
        mTopHolder.tvScanRightBottom.setText("");
        mTopHolder.tvScanLeftTop.setText("");
        mTopHolder.tvScanLeftBottom.setText("");
        bt_siv_input.setVisibility(View.GONE);
        mTopHolder.tvTitleCenter.setText("封签扫描");

    }


    @Override
    public void setToDriverCodeEmptyMode() {
        curMode = SealScanContract.IView.MODE_SACN_DRIVER_TASK;
        mTopHolder.tvScanCenterTop.setText("请扫描司机任务条码");
    }

    @Override
    public void setToSealCodeEmptyMode(String billNo) {
        // setSealCodeToView sets the mode again from its null seal number, so the final mode here
        // is also 101.
        curMode = SealScanContract.IView.MODE_SCAN_SEAL_NO;
        setSealCodeToView(billNo, null);
    }


    @Override
    public void setSealCodeToView(String billNo, String sealNo) {
        // A non-empty seal number means one is on screen (mode 102), while null or empty means the
        // screen still waits for one (mode 101); requestData sends scans to onGetSealNo in both
        // modes.
        if (!TextUtils.isEmpty(sealNo)) {
            curMode = SealScanContract.IView.MODE_SCANED_SEAL_NO;
        } else {
            curMode = SealScanContract.IView.MODE_SCAN_SEAL_NO;
        }

        bottom_button_container.setVisibility(View.VISIBLE);
        rv_top_hint_container.setVisibility(View.VISIBLE);
        appzpb_scan_tips2.setVisibility(View.GONE);
        appzpb_svi_input.setVisibility(View.GONE);
        mTopHolder.tvTitleCenter.setText("封签扫描");

        // 显示封签号码
        if (TextUtils.isEmpty(sealNo)) {
            mTopHolder.tvScanCenterTop.setText("请扫描或手输封签号");
        } else {
            mTopHolder.tvScanCenterTop.setText(sealNo);
        }

        // 显示任务码
        tv_top_hint.setText(String.format("任务码 %s", billNo));

        tv_top_hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tv_top_hint.setTypeface(null, Typeface.BOLD);

        // Listeners are set again on every call, but each call replaces the previous listener, so
        // repeated redraws do not stack handlers.
        tv_top_hint_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.toUnSealList();
            }
        });

        // The left and right input buttons map to seal and unseal; the presenter refuses both with
        // a toast while no seal number is held.
        siv_input_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.doSeal();
            }
        });

        siv_input_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.doUnSeal();
            }
        });
    }


    @Override
    protected boolean requestData(String scanCode) {
        boolean result = true;
        LogUtil.d(scanCode);
        if (curMode == SealScanContract.IView.MODE_SACN_DRIVER_TASK) {
            playDi();
            mPresenter.onGetDriverTask(scanCode);
        } else if (curMode == SealScanContract.IView.MODE_SCAN_SEAL_NO || curMode == SealScanContract.IView.MODE_SCANED_SEAL_NO) {
            playDi();
            mPresenter.onGetSealNo(scanCode);
        } else {
            result = false;
        }

        return result;

    }

    @Override
    protected void showSuccess(int mScanCount, String serializableExtra) {

    }

    @Override
    public String[] getScanNumAddResponseCode() {
        return new String[]{};
    }

    @Override
    public void setPresenter(SealScanContract.IPresenter presenter) {

    }

    @Override
    public void onCreateView() {

    }

    @Override
    public void onDestoryView() {

    }


    @Override
    public String getInputHintText() {
        if (curMode == SealScanContract.IView.MODE_SACN_DRIVER_TASK) {
            return "请输入司机任务号";
        }


        if (curMode == SealScanContract.IView.MODE_SCAN_SEAL_NO || curMode == SealScanContract.IView.MODE_SCANED_SEAL_NO) {
            return "请输入封签号";
        }

        return "请输入";
    }


    public int getCurMode() {
        return curMode;
    }

    public void setCurMode(int curMode) {
        this.curMode = curMode;
    }


    @Override
    public void onResume() {
        // Repaints from the presenter's stored task and seal codes, so the screen matches the
        // presenter state each time the fragment resumes.
        super.onResume();
        mPresenter.onRestore();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.onSave();
    }


    @Override
    public void onStartManulInput() {
        // Clears the held bar code before manual input begins.
        setBarCode(null);
        super.onStartManulInput();
    }


    @Override
    protected boolean isAllowSubmit(String barCode, String lastScanCode) {
        return mPresenter.isAllowSubmit(barCode, lastScanCode);
    }
}

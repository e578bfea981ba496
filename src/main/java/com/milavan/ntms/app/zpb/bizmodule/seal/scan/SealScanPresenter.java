/*
 * Presenter that drives the seal workflow through the shared SealDataSource instance. A scanned
 * driver task code triggers a seal-list lookup, and after that scanned seal numbers are held until
 * the user seals or unseals them. The current task code, seal number, looked-up task data and the
 * set of seals sealed this session live here, and onRestore uses them to repaint the fragment.
 * Each of the three remote calls shows the busy indicator and clears it in onNext or onError.
 * Server messages are reported through showErrorInfo.
 */
package com.milavan.ntms.app.zpb.bizmodule.seal.scan;

import android.text.TextUtils;

import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.ntms.app.zpb.bizmodule.seal.model.SealDataSource;
import com.milavan.ntms.app.zpb.bizmodule.seal.model.SealModelManager;
import com.milavan.ntms.app.zpb.bizmodule.seal.model.mtop.MtopDoSeal;
import com.milavan.ntms.app.zpb.bizmodule.seal.model.mtop.MtopViewSealList;
import com.milavan.ntms.app.zpb.bizmodule.seal.unseallist.UnSealListFragment;

import java.util.HashSet;
import java.util.Set;

import mtopsdk.mtop.domain.MtopResponse;

import rx.Subscriber;

public class SealScanPresenter implements SealScanContract.IPresenter {

    /**
     * Used for fragment-only actions such as toasts, sounds, the busy state and navigation; mView
     * serves the contract's view methods and stays null until onViewAttach.
     */
    SealScanFragmentV2 mFragment;
    SealScanContract.IView mView;
    SealDataSource ds;
    String curSealNo;
    String curTaskCode;
    /**
     * Result of the last successful task lookup; it is null until then, which the empty-list
     * branch of toUnSealList checks.
     */
    MtopViewSealList.Response taskDataContent;

    /**
     * Seal numbers sealed for the current task. A seal is added when sealing succeeds and removed
     * when unsealing succeeds, and the set is cleared when a new task loads.
     */
    Set<String> sussSealList = new HashSet<String>();

    public SealScanPresenter(SealScanFragmentV2 fragmentV2) {
        this.mFragment = fragmentV2;
        ds = SealModelManager.getInstance();
        sussSealList.clear();

    }


    @Override
    public void onViewAttach(SealScanContract.IView view) {
        mView = view;
    }

    @Override
    public void onViewDetach() {
        mView = null;
    }

    @Override
    public void destroyPresenter() {

    }

    @Override
    public void onStartPresenter() {

    }

    @Override
    public void onSave() {

    }

    @Override
    public void onRestore() {

        LogUtil.d("curmode " + mView.getCurMode());
        // Repaints according to the view's mode; in the seal modes, setSealCodeToView re-derives
        // 101 or 102 from whether curSealNo is set.
        if (SealScanContract.IView.MODE_SACN_DRIVER_TASK == mView.getCurMode()) {
            mView.setToDriverCodeEmptyMode();
        } else if (SealScanContract.IView.MODE_SCAN_SEAL_NO == mView.getCurMode() || SealScanContract.IView.MODE_SCANED_SEAL_NO == mView.getCurMode()) {
            mView.setSealCodeToView(curTaskCode, curSealNo);
        }
    }


    @Override
    public void toUnSealList() {
        // If any seal was sealed this session, the list opens directly; otherwise a missing or
        // empty looked-up result only shows a toast.
        if (!sussSealList.isEmpty()) {
            // the task's list is empty (null) when it had no seals before this session's
            mFragment.showFragment(UnSealListFragment.create(taskDataContent.getData().getResult(),curTaskCode), true, true);
        } else if (taskDataContent == null  || taskDataContent.getData() == null || taskDataContent
                .getData().result == null ||
                taskDataContent.getData().result.isEmpty()) {
            mFragment.showInfoToast("无可解除封签号");
        } else {
            mFragment.showFragment(UnSealListFragment.create(taskDataContent.getData().result,curTaskCode), true, true);
        }
    }


    @Override
    public void onGetDriverTask(final String billNo) {
        LogUtil.d(billNo);
        // The busy state is cleared in onNext or onError; onCompleted leaves it alone.
        mFragment.showBusy(true);
        ds.getSealList(billNo, new Subscriber<MtopViewSealList.Response>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.d();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LogUtil.d();
                        mFragment.showBusy(false);
                        showErrorInfo(throwable);
                        LogUtil.printErr(throwable);
                    }

                    @Override
                    public void onNext(MtopViewSealList.Response m) {
                        LogUtil.d();
                        mFragment.showBusy(false);
                        // a new task starts without the previous task's seal number and seals
                        curSealNo = null;
                        sussSealList.clear();
                        // Stored only when the lookup succeeds, so after a failed lookup the same
                        // code can be rescanned.
                        curTaskCode = billNo;
                        // Switches the view to the seal-number prompt, showing the newly loaded
                        // task code.
                        mView.setToSealCodeEmptyMode(curTaskCode);
                        taskDataContent = m;
                        mFragment.playSuccess() ;
                    }
                }
        );
    }


    public void  showErrorInfo(Throwable throwable) {
        // Only an MtopException carries a server response. Other errors show nothing to the user,
        // and an empty return message also shows no toast.
        if (throwable != null && throwable instanceof MtopMgr.MtopException) {
            MtopResponse mtopResponse = ((MtopMgr.MtopException) throwable).getMtopResponse();
            LogUtil.d("getSealList responseCode:" + mtopResponse.getRetMsg() + " code:" + mtopResponse.getRetCode());
            if (!TextUtils.isEmpty(mtopResponse.getRetMsg())){
                mFragment.showInfoToast(mtopResponse.getRetMsg());
            }
        }
    }

    @Override
    public void onGetSealNo(String sealNo) {
        // Rescanning the seal number already held plays the duplicate sound and changes nothing. A
        // different number replaces it: holding 'S1' and then scanning 'S2' sets curSealNo to 'S2'
        // and the view to mode 102.
        if (curSealNo != null && curSealNo.equals(sealNo)) {
            mFragment.playDuplcate();
            return;
        }
        curSealNo = sealNo;
        mView.setSealCodeToView(curTaskCode, curSealNo);
    }

    @Override
    public void doSeal() {
        if (TextUtils.isEmpty(curSealNo)) {
            mFragment.showInfoToast("请先扫描封签号！");
            return;
        }
        mFragment.showBusy(true);

        // doSeal passes true and doUnSeal passes false to this same data-source call, with the
        // current task code and seal number.
        ds.doSealOperation(curTaskCode, curSealNo, true, new Subscriber<MtopDoSeal.Response>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d();
                mFragment.showBusy(false);
                showErrorInfo(e);
                mFragment.playError() ;
                LogUtil.printErr(e);
            }

            @Override
            public void onNext(MtopDoSeal.Response o) {
                mFragment.showBusy(false);
                // Only the exact string "true" counts as success; any other value, including null,
                // is treated as failure.
                boolean isSucc = "true".equals(o.getData().result);
                mFragment.showInfoToast((isSucc ? "封签成功" : "封签失败"));

                if (isSucc) {
                    sussSealList.add(curSealNo);
                    mFragment.playSuccess();
                } else {
                    mFragment.playError();
                }
            }
        });
    }

    @Override
    public void doUnSeal() {
        if (TextUtils.isEmpty(curSealNo)) {
            mFragment.showInfoToast("请先扫描封签号！");
            return;
        }
        mFragment.showBusy(true);

        ds.doSealOperation(curTaskCode, curSealNo, false, new Subscriber<MtopDoSeal.Response>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d();
                mFragment.showBusy(false);
                showErrorInfo(e);
                mFragment.playError() ;
                LogUtil.printErr(e);
            }

            @Override
            public void onNext(MtopDoSeal.Response o) {
                mFragment.showBusy(false);

                boolean isSucc = "true".equals(o.getData().result);
                mFragment.showInfoToast(("true".equals(o.getData().result) ? "解封成功" : "解封失败"));

                if (isSucc) {
                    // Removing a seal that was not sealed this session leaves the set unchanged.
                    sussSealList.remove(curSealNo);
                    mFragment.playSuccess();
                } else {
                    mFragment.playError();
                }
            }
        });
    }

    /**
     * Minimum gap, in milliseconds, between accepted submissions.
     */
    protected final long SCAN_REPEAT_MIN_DURATION = 350;
    /**
     * Set at construction, so a submission within 350 ms of the presenter being created is also
     * rejected.
     */
    protected long mLastRequestSubmitTime = System.currentTimeMillis();


    @Override
    public boolean isAllowSubmit(String newBarCode, String oldBarCode) {
        if (StringUtils.isEmpty(newBarCode)) {
            return false;
        }

        // Rejects a rescan of the current task code or of the held seal number in any mode. For
        // example, with task 'T1' loaded, scanning 'T1' again returns false without touching the
        // timestamp.
        if ((curTaskCode != null && curTaskCode.equals(newBarCode)) || (curSealNo != null && curSealNo.equals(newBarCode))) {
            return false;
        }

        long now = System.currentTimeMillis();
        // Only accepted submissions move the timestamp. For example, if the last one was accepted
        // at 1000 ms, a code at 1200 is rejected, while one at 1350 is accepted and becomes the
        // new reference.
        if ((now - mLastRequestSubmitTime) < SCAN_REPEAT_MIN_DURATION) {
            return false;
        } else {
            mLastRequestSubmitTime = now;
        }
        return true;
    }
}

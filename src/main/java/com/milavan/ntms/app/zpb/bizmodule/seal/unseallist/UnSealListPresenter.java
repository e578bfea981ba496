/*
 * Drives the unseal list: it reads the seal list and task number from the fragment's arguments,
 * fetches the current list from the seal data source, and sends an unseal request for a chosen
 * seal. A tap on a row goes through unSealWithSealNo, which either toasts that the seal is already
 * unsealed or asks the fragment for a confirmation dialog; confirming calls doOnSeal. Both network
 * calls toggle the fragment's busy indicator and report failures through showErrorInfo. The datas
 * list is shared state: it is replaced by the fetched list, and its items are updated in place
 * after each unseal reply.
 */
package com.milavan.ntms.app.zpb.bizmodule.seal.unseallist;

import android.os.Bundle;
import android.text.TextUtils;

import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.ntms.app.zpb.bizmodule.seal.model.SealData;
import com.milavan.ntms.app.zpb.bizmodule.seal.model.SealDataSource;
import com.milavan.ntms.app.zpb.bizmodule.seal.model.SealModelManager;
import com.milavan.ntms.app.zpb.bizmodule.seal.model.mtop.MtopDoSeal;
import com.milavan.ntms.app.zpb.bizmodule.seal.model.mtop.MtopViewSealList;

import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

import rx.Subscriber;

public class UnSealListPresenter implements UnSealListContract.IPresenter {

    UnSealListContract.IView mView;
    UnSealListFragment mFragment;

    MtopViewSealList.Response taskDataContent;
    List<SealData> datas;
    String taskCode;

    SealDataSource ds;


    public UnSealListPresenter(UnSealListFragment mFragment) {
        this.mFragment = mFragment;
        ds = SealModelManager.getInstance();
    }


    @Override
    public void onViewAttach(UnSealListContract.IView mvpView) {
        this.mView = mvpView;
    }

    @Override
    public void onViewDetach() {
    }

    @Override
    public void destroyPresenter() {
    }

    @Override
    public void onStartPresenter() {
        Bundle b = mFragment.getArguments();

        if (b != null) {
            datas = b.getParcelableArrayList("sealList");
            taskCode = b.getString("driverTaskNo");
        }

        // With an empty or missing task number no fetch is made, since both requests need the task
        // number.
        if (!TextUtils.isEmpty(taskCode)) {
            mFragment.showBusy(true);
            ds.getSealList(taskCode, new Subscriber<MtopViewSealList.Response>() {

                @Override
                public void onCompleted() {
                    LogUtil.d();
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.d();
                    mFragment.showBusy(false);

                    showErrorInfo(e);

                    LogUtil.printErr(e);
                }

                @Override
                public void onNext(MtopViewSealList.Response responseData) {
                    LogUtil.d();
                    mFragment.showBusy(false);


                    taskDataContent = responseData;
                    // The fetched list replaces the argument list, so later lookups and updates
                    // work on the server's rows.
                    datas = responseData.getData().getResult();
                    mView.showSealList(datas);
                }

            });
        }


    }

    @Override
    public void onSave() {
    }

    @Override
    public void onRestore() {
    }


    @Override
    public void unSealWithSealNo(String no) {
        SealData sd = findSealDataByCode(no);
        // A seal that is not found in the list still gets the dialog; only a found, already
        // unsealed seal is stopped here.
        if (sd != null && sd.unSealed) {
            mFragment.showInfoToast("已解封");
            return;
        }

        mFragment.showUnSealConfirmDialog(no);
    }

    @Override
    public void doOnSeal(final String curSealNo) {
        if (TextUtils.isEmpty(curSealNo)) {
            mFragment.showInfoToast("空的封签号");
            return;
        }

        mFragment.showBusy(true);
        ds.doSealOperation(taskCode, curSealNo, false, new Subscriber<MtopDoSeal.Response>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d();
                mFragment.showBusy(false);

                showErrorInfo(e);
                LogUtil.printErr(e);

                mFragment.playError();

            }

            @Override
            public void onNext(MtopDoSeal.Response responseData) {
                mFragment.showBusy(false);

                // Success means only the exact string "true" in the reply's result; any other
                // value, including null, counts as failure.
                boolean succ = "true".equals(responseData.getData().result);

                mFragment.showInfoToast(succ ? "解封成功" : "解封失败");

                // The matching row's flag is set to the outcome, e.g. result "true" makes unSealed
                // true so the redrawn row shows its button disabled; the list is redrawn even on
                // failure.
                SealData sd = findSealDataByCode(curSealNo);
                if (sd != null) {
                    sd.unSealed = succ;
                }

                mView.showSealList(datas);

                if (succ) {
                    mFragment.playSuccess();
                }
            }
        });
    }



    public void showErrorInfo(Throwable e) {
        // Only MtopException carries a server reply; for other errors the callers log without a
        // toast, and an empty return message also shows no toast.
        if (e != null && e instanceof MtopMgr.MtopException) {
            MtopMgr.MtopException me = (MtopMgr.MtopException) e;
            MtopResponse response = me.getMtopResponse();

            LogUtil.d("getSealList responseCode:" + response.getRetMsg() + " code:" + response.getRetCode());
            if (!TextUtils.isEmpty(response.getRetMsg())) {
                mFragment.showInfoToast(response.getRetMsg());
            }
        }
    }


    /**
     * Linear search that returns the first row whose seal code equals the given code, or null when
     * none matches.
     */
    private SealData findSealDataByCode(String sealCode) {
        for (SealData data : datas) {
            if (data.sealCode.equals(sealCode)) {
                return data;
            }
        }
        return null;
    }
}

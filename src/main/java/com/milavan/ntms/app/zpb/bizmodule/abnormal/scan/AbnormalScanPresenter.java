/*
 * Sends each waybill number to a query with business id 2005 through a listener registered with
 * UmbraManager. A number is added to the fragment's list only when that query returns a result.
 * start registers the listener, which happens on every resume but only once until onDestroy
 * unregisters it. The list itself lives in the fragment's scanResultList and is saved to and
 * restored from the fragment's arguments under "list". doNext hands the type data and the list to
 * the submit fragment.
 */
package com.milavan.ntms.app.zpb.bizmodule.abnormal.scan;

import android.os.Bundle;
import android.text.TextUtils;

import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.ntms.app.zpb.bizmodule.abnormal.submit.AbnormalSubmitFragment;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalDataModel;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalTypeData;
import com.milavan.ntms.app.zpb.mtop.biz.abnormal.QueryWaybillno;
import com.milavan.umbra.common.bridge.helper.UmbraManager;
import com.milavan.umbra.common.bridge.listener.IUmbraListener;
import com.milavan.umbra.common.bridge.pool.AsynEventException;

import java.util.ArrayList;

import mtopsdk.mtop.domain.MtopResponse;

public class AbnormalScanPresenter implements AbnormalScanContract.IPresenter{
    /**
     * The same fragment as mView. This reference serves list access, toasts, the busy state and
     * navigation, while mView is set by setView and cleared by onDestroy.
     */
    private AbnormalScanFragmentV2 mFrag;
    IUmbraListener mtopCallback;
    private AbnormalTypeData mTypeData;
    private Bundle data;
    private AbnormalScanContract.IView mView;
    /**
     * The key returned by UmbraManager.register; getUmbraKey reports it and onDestroy unregisters
     * with it.
     */
    String umbraListenerKey;
    public AbnormalScanPresenter(AbnormalScanFragmentV2 frag,AbnormalTypeData typeData){
        this.mFrag = frag;
        this.mTypeData = typeData;
    }

    /**
     * 初始化Umbra,处理结果
     */
    private void initMtopCallback() {
        /**
         * 注册一个新的umbra监听者
         */
        UmbraManager.unRegister(mFrag.getUmbraKey());
        // onResume calls start each time, but the listener is created and registered only while
        // none exists, so repeated resumes register it once.
        if(mtopCallback == null){
            mtopCallback = new IUmbraListener() {
                @Override
                public String getUmbraKey() {
                    return AbnormalScanPresenter.this.umbraListenerKey;
                }

                @Override
                public void onLoading(Object request, int busiId) {
                    mFrag.showBusy(true);
                }

                @Override
                public void beforeHandlerMessage(Object response, int busiId) {

                }

                @Override
                public void onError(Object val, int sourceBizType, String data, AsynEventException orgin) {
                    mFrag.showBusy(false);
                    showErrorInfo(orgin);
                }

                @Override
                public void onHandlerResult(Object request, int busiId, Object msg) {
                    mFrag.showBusy(false);
                    // Only waybill queries count. The number is taken from the request rather than
                    // the response, so any successful result confirms the number that was sent.
                    if(request != null && request instanceof QueryWaybillno.Request){
                        QueryWaybillno.Request theReq = (QueryWaybillno.Request)request;

                        mView.addItemList(theReq.waybillNo);
                    }

                }
            };
            umbraListenerKey = UmbraManager.register(mtopCallback);
        }
    }

    /**
     * 错误处理
     * @param throwable
     */
    public void showErrorInfo(Throwable throwable) {
        String errorMsg = "";
        if(throwable==null){
            errorMsg = "未知错误";
            mFrag.showInfoToast(errorMsg);
            return;
        }
        if (throwable instanceof MtopMgr.MtopException) {
            MtopResponse mtopResponse = ((MtopMgr.MtopException) throwable).getMtopResponse();

            LogUtil.d("AbnormalScan " + " responseCode:" + mtopResponse.getRetMsg() + " code:" + mtopResponse.getRetCode());
            if (!TextUtils.isEmpty(mtopResponse.getRetMsg())) {
                errorMsg = mtopResponse.getRetMsg();
                mFrag.showInfoToast(errorMsg);
            }
        } else {
            errorMsg = "未知错误";
            mFrag.showInfoToast(errorMsg);
        }
    }

    @Override
    public void start() {
        // The listener must exist before checkWayBillNo passes it to the query.
        initMtopCallback();
        refreshMode();
    }

    @Override
    public void refreshMode() {

        // An empty list gives empty mode; one or more numbers give list mode.
        if(mFrag.scanResultList.size()>0){
            mView.showListMode();

        }else{
            mView.showEmptyMode();
        }
    }

    @Override
    public void checkWayBillNo(String billno) {
        // The listener passed here is how a result reaches onHandlerResult and then addItemList.
        AbnormalDataModel.getInstance().queryWaybillno(2005,billno,mtopCallback);

    }

    @Override
    public void doNext() {
        // Passes the fragment's list itself together with the type data chosen for this screen.
        MFragment f = AbnormalSubmitFragment.createInstance(mTypeData,mFrag.scanResultList);
        mFrag.showFragment(f,true,true);
    }

    /**
     * 恢复存储
     */
    @Override
    public void onRestore() {

        // Each saved number goes through addItemList, so empty values and duplicates are skipped
        // and every added number refreshes the mode.
        data = mFrag.getArguments() == null ? new Bundle() : mFrag.getArguments();
        if(data != null){
            ArrayList<String> tmp_list = data.getStringArrayList("list");
            if(tmp_list != null){
                for(String item:tmp_list){
                    mView.addItemList(item);
                }
            }
        }

    }

    /**
     * 存储数据
     */
    @Override
    public void onStore() {
        if(mFrag.scanResultList.size() > 0){
            // Reuses the existing arguments bundle when there is one, so the type data stored by
            // createInstance stays next to the saved list.
            data = mFrag.getArguments() == null ? new Bundle() : mFrag.getArguments();
            data.putStringArrayList("list",(ArrayList<String>)mFrag.scanResultList);
            mFrag.setArguments(data);
        }

    }

    /**
     * 视图传递
     * @param view
     */
    @Override
    public void setView(AbnormalScanContract.IView view) {
        mView = view;
    }

    /**
     * 销毁监听任务
     */
    @Override
    public void onDestroy() {
        // Drops the view and unregisters the listener. Clearing mtopCallback means a later start
        // would create and register a fresh listener.
        mView = null;
        UmbraManager.unRegister(umbraListenerKey);
        mtopCallback = null;
    }
}

/*
 * Drives the abnormality submission. The constructor fixes the request's type code, comma-joined
 * waybill numbers, site, cpCode and operator from UserManager. start pushes the bill count and
 * type name into the view. submit reads the description from the view and hands the images and
 * request to UploadBiz. Toasts and navigation are posted to the main looper, so upload callbacks
 * can trigger them from any thread, and setIView must have been called before start or submit.
 */
package com.milavan.ntms.app.zpb.bizmodule.abnormal.submit;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.task.ITask;
import com.milavan.middleware.common.task.OnTaskProgressListener;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalTypeData;
import com.milavan.ntms.app.zpb.mtop.biz.UploadBiz;
import com.milavan.ntms.app.zpb.mtop.biz.abnormal.AbnormalSubmitRequest;

import java.util.List;

public class AbnormalSubmitPresent implements AbnormalSubmitContract.IPresenter{


    private AbnormalSubmitContract.IView mView;
    private AbnormalSubmitFragment mFrag;
    private int billCount;
    private String reasonContent;

    private AbnormalSubmitRequest mReq;

    /**
     * siteId and cpCode are set only when UserManager has a selected distribution centre or user
     * info; otherwise those fields keep their defaults. For example, waybills [A1, B2] give
     * billCount 2 and waybillNo "A1,B2".
     */
    public AbnormalSubmitPresent(AbnormalSubmitFragment frag, AbnormalTypeData data, List<String> wbillList){
        this.mFrag = frag;

        billCount = wbillList.size();
        reasonContent = data.getName();

        mReq = new AbnormalSubmitRequest();
        mReq.exceptionTypeCode = data.getCode();
        mReq.waybillNo = this.strListJoin(wbillList,",");
        if(UserManager.getSelectDistCenter() != null)
            mReq.siteId = UserManager.getSelectDistCenter().getId();
        if(UserManager.getUserInfo() != null)
            mReq.cpCode = UserManager.getUserInfo().getCpCode();
        mReq.operator = UserManager.getUserId();

    }

    @Override
    public void setIView(AbnormalSubmitContract.IView iview){
        mView = iview;
    }

    @Override
    public void doBack() {
        mFrag.onBackPressed();
    }

    @Override
    public void start() {
        mView.setBillCount(billCount);
        mView.setReason(reasonContent);

    }//end start

    @Override
    public void onRestore() {

    }

    @Override
    public void onStroe() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void submit() {
        launchSubmitTask();
    }

    //上传数据
    private void launchSubmitTask(){
        // Image paths are read before validation; imgList is null when no picture has an upload
        // path, and it is passed to the upload as is.
        List<String> imgList = mFrag.getImageUrl();
        mReq.exceptionDesc = mView.getInputTxt();
        // A null or empty description stops the submit with a toast, and nothing is sent.
        if(TextUtils.isEmpty(mReq.exceptionDesc)){
            fragShowToast("异常描述不能为空");
        }else{
            LogUtil.d(mReq.toString());
            UploadBiz.uploadAbnormalSubmit(imgList, mReq, new OnTaskProgressListener() {
                @Override
                public void onTaskStart(ITask iTask) {
                    fragShowToast("开始上传");
                }

                @Override
                public void onTaskWait(ITask iTask) {

                }

                @Override
                public void onTaskStop(ITask iTask, boolean success, String message) {

                    LogUtil.d(message);
                    // On success, backToHome runs; on failure, the screen stays open so submit can
                    // be pressed again.
                    if(success){
                        fragShowToast("上传完成!");
                        backToHome();
                    }else{
                        fragShowToast("上传失败,请检查网络");
                    }

                }

                @Override
                public void onTaskProgress(ITask iTask, int i, String message) {
                    LogUtil.d("pgs:" + i + "\nmsg:" + message);
                    // Progress messages are shown as toasts only when Config.showLog() is true;
                    // otherwise they are only logged.
                    if(Config.showLog()){
                        fragShowToast(message);
                    }
                }
            });

        }

    }//end submit


    /**
     * Puts the separator only between items, so [A, B, C] with "," gives "A,B,C". A null list and
     * an empty list both give "".
     */
    public String strListJoin(List<String> list,String coma){

        if(list == null)
            return "";
        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;
        for (String str:list){
            if(isFirst)
                isFirst = false;
            else{
                builder.append(coma);
            }
            builder.append(str);
        }
        return builder.toString();
    }


    /**
     * Posts to the main looper so the toast is shown on the UI thread whichever thread the task
     * callback used. mFrag is checked when the runnable actually runs.
     */
    private void fragShowToast(final String msg){

        Runnable run = new Runnable() {
            @Override
            public void run() {
                if(mFrag != null)
                    mFrag.showInfoToast(msg);
            }
        };
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(run);
    }
    /**
     * Uses the same main-thread posting as fragShowToast and asks the fragment to go back with
     * argument 3.
     */
    private void backToHome(){
        Runnable run = new Runnable() {
            @Override
            public void run() {
                if(mFrag != null)
                    mFrag.fragmentBackStack(3);
            }
        };
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(run);
    }



}//end class

/*
 * Drives the conversation for one abnormal report. Text replies and list loads go through the
 * shared data model with the fragment as callback, so their results return through onGetResponse
 * and onRequestError under codes 2004 and 2003. Image replies instead run on an IO thread: the
 * file is uploaded, a reply carrying the returned object name is created with a blocking request,
 * and the list is reloaded on the main thread. setIView must be called before start, since start
 * and the result handlers use the view.
 */
package com.milavan.ntms.app.zpb.bizmodule.abnormal.conversation;

import android.text.TextUtils;

import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.upload.ImageUploadFile;
import com.milavan.middleware.common.upload.UploadClient;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalConversationData;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalData;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalDataModel;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalDataSource;
import com.milavan.ntms.app.zpb.mtop.biz.abnormal.CreateReply;
import com.milavan.ntms.app.zpb.mtop.biz.abnormal.GetReplyList;
import com.milavan.ntms.app.zyb.fragment.ImageUploadFragment;
import com.milavan.ntms.app.zyb.fragment.PictureGalleryFragment;
import com.milavan.umbra.common.bridge.pool.AsynEventException;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AbnormalConversationPresenter implements AbnormalConversationContract.IPresenter{

    // Content sent with image replies; replies carrying it are shown as image-only
    private static final String IMG_CONTENT_IDENTY = "exceptionReplyContent";

    private AbnormalData mData;
    private AbnormalDataSource model;
    private AbnormalConversationContract.IView mIView;
    private MFragment mFragment;

    public AbnormalConversationPresenter(AbnormalData param, MFragment frag){
        this.mData = param;
        model = AbnormalDataModel.getInstance();
        mFragment = frag;
    }


    @Override
    public void start() {
        LogUtil.d(mData.toString());
        String billNum = mData.waybillNo;
        String titleNum = mData.waybillNo;
        // Long numbers are cut to their last five characters: a ten-character number ending in
        // 67890 is titled 67890, while one of nine characters or fewer is shown whole.
        if(billNum.length()>9){
            titleNum = billNum.substring(billNum.length() - 5,billNum.length());
        }

        mIView.setTitle("运单尾号:"+titleNum);
        refresh();
    }

    @Override
    public void refresh() {

        // The report id is parsed from its string form; 2003 tags the result so onGetResponse can
        // tell it from a reply creation.
        model.requestReplyList(2003, Long.valueOf(mData.id),mFragment);
    }

    @Override
    public void showPictureFragment(PictureGalleryFragment fragment) {
        mFragment.showFragment(fragment,true,true);
    }

    @Override
    public void setIView(AbnormalConversationContract.IView iView) {
        mIView = iView;
    }

    @Override
    public void onDestroy() {
        // After this, onRequestError skips restoring input because of its null check.
        mIView = null;
        mData = null;
    }

    @Override
    public void onGetResponse(Object o, int what) {
        if(2003 ==what){
            GetReplyList.GetReplyListResponse listResponse = (GetReplyList.GetReplyListResponse) o;
            List<AbnormalConversationData> dataList = listResponse.data.getData();

            List<AbnormalConversationData> newList = new ArrayList<>();
            for (AbnormalConversationData d : dataList){
                LogUtil.d(d.toString());
                // Each reply is kept, in the order received; only the placeholder content is
                // cleared to null.
                if(!IMG_CONTENT_IDENTY.equals(d.content)){
                    newList.add(d);
                }else{
                    d.content=null;
                    newList.add(d);

                }
            }
            mIView.showList(newList);
        }else if(2004==what){
            mFragment.showBusy(false);
            mFragment.showToastDebug("create success");
            // The list is not reloaded here; the new item is built from the view's pending input,
            // which must still hold the submitted text.
            mIView.addItem(mIView.getTmpInput());
        }

    }

    @Override
    public void onRequestError(Object o, int what, String message, AsynEventException e) {
        // Only a failed text reply (2004) is handled; failed list loads are left to the fragment's
        // own error handling.
        switch (what){
            case 2004:
                if(mIView!=null) {
                    mIView.restoryInput();
                }
                break;
        }
    }

        @Override
    public void submitReplyText(String content) {
        mFragment.showBusy(true);
        // Busy is hidden again in onGetResponse on success or in the fragment's onError on
        // failure.
        model.requestCreateReplyContent(2004, Long.valueOf(mData.id), content, mFragment);
    }

    @Override
    public void submitReplyImg(String path) {

        // An empty or null path does nothing, not even the busy indicator.
        if (!TextUtils.isEmpty(path)) {
            mFragment.showBusy(true);
            Observable.create(new Observable.OnSubscribe<ImageUploadFile>() {
                @Override
                public void call(Subscriber<? super ImageUploadFile> subscriber) {
                    ImageUploadFile file = new ImageUploadFile(path, mData.waybillNo);
                    boolean uploadSucc = UploadClient.getInstance().syncUpload(file);
                    if (!uploadSucc) {
                        subscriber.onError(new Exception("上传失败"));
                    } else {
                        String imgurl = null;
                        ImageUploadFile.Dss dss = (ImageUploadFile.Dss) file.getResult();
                        // The uploaded object's name becomes the reply's only image; a missing
                        // result or blank name ends the chain with an error before any reply is
                        // created.
                        if (dss != null && !StringUtils.isBlank(dss.objectName)) {
                            imgurl = dss.objectName;
                        } else {
                            subscriber.onError(new Exception("上传失败 无oss地址"));
                            subscriber.onCompleted();
                            return;
                        }
                        CreateReply.CreateReplyRequest req = new CreateReply.CreateReplyRequest();
                        req.replyCreater = UserManager.getUserId();
                        req.exceptionId = Long.valueOf(mData.id);
                        req.exceptionReplyImageList = new ArrayList<String>();
                        req.exceptionReplyImageList.add(imgurl);
                        req.exceptionReplyContent = IMG_CONTENT_IDENTY;

                        // A null response counts as a network error; a response that is not an API
                        // success is turned into an error carrying it.
                        MtopResponse response = MtopImpl.syncRequest(req);
                        if (response == null) {
                            subscriber.onError(new MtopMgr.MtopException(R.string.err_network));
                        } else {
                            if (response.isApiSuccess()) {
                                subscriber.onNext(file);
                                subscriber.onCompleted();
                            } else {
                                subscriber.onError(new MtopMgr.MtopException(response));
                            }
                        }
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ImageUploadFile>() {
                @Override
                public void onCompleted() {
                    LogUtil.d("upload success");
                }

                @Override
                public void onError(Throwable e) {
                    // Every failure, whether upload, missing object name or reply request, ends
                    // here on the main thread with the busy indicator hidden and a toast; the
                    // detailed message appears only when logging is on.
                    mFragment.showBusy(false);
                    LogUtil.d("upload fail:" + e.getMessage());
                    if (Config.showLog()) {
                        mFragment.showToastDebug("提交图片失败:" + e.getMessage());
                    }
                    mFragment.showInfoToast("提交图片失败");
                }

                @Override
                public void onNext(ImageUploadFile o) {
                    LogUtil.d("upload next:" + o.getDss().objectName);
                    mFragment.showBusy(false);
                    mFragment.showToastDebug("提交图片成功");
                    // Reloading the list is how the new image reply appears, since no item is
                    // added locally.
                    refresh();
                }
            });

        }


    }

    /**
     * Assumes the fragment given to the constructor is an ImageUploadFragment, as
     * AbnormalConversationFragment is; picked pictures return through its bitmap listener to
     * submitReplyImg.
     */
    @Override
    public void startCam() {
        ((ImageUploadFragment)mFragment).selectPicture(true,"");
    }

    /**
     * Returns null after onDestroy.
     */
    public AbnormalData getmData() {
        return mData;
    }
}

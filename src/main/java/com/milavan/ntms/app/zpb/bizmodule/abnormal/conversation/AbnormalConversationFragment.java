/*
 * Hosts the conversation screen for one abnormal report, which arrives with a closed flag through
 * the argument bundle. It builds the presenter in onCreate, attaches a newly inflated view to it
 * in onCreateView, and starts it on each resume. Picked pictures come back through a bitmap
 * listener that passes the file path to the presenter. Request results and errors inherited from
 * the base fragment are forwarded to the presenter with their sequence codes.
 */
package com.milavan.ntms.app.zpb.bizmodule.abnormal.conversation;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.middleware.common.upload.PickPictureHelper;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalData;
import com.milavan.ntms.app.zyb.fragment.ImageUploadFragment;
import com.milavan.umbra.common.bridge.pool.AsynEventException;

public class AbnormalConversationFragment extends ImageUploadFragment {

    private AbnormalData mData;
    private boolean isClosed;
    private AbnormalConversationContract.IPresenter mPresenter;

    /**
     * Arguments go in a Bundle so they are restored when the system recreates the fragment;
     * onCreate reads the same two keys.
     */
    public static AbnormalConversationFragment newInstance(AbnormalData data,boolean isClosed){
        AbnormalConversationFragment rtn = new AbnormalConversationFragment();
        Bundle b = new Bundle();
        b.putParcelable("data",data);
        b.putBoolean("isClosed",isClosed);
        rtn.setArguments(b);
        return rtn;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mData = (AbnormalData) getArguments().get("data");
        isClosed = getArguments().getBoolean("isClosed");
        // The presenter is created here, before onCreateView, because the view built there is
        // handed to it through setIView.
        mPresenter = new AbnormalConversationPresenter(mData,this);
        mOnCreateBitmapListener = new PickPictureHelper.OnCreateBitmapListener() {

            @Override
            public void onBeforeCreate() {
                // The busy indicator covers picture decoding; onAfterCreate and onFail hide it
                // again, and submitReplyImg shows it anew for the upload.
                showBusyDelay(true);
            }

            @Override
            public void onSuccess(Bitmap bitmap, String destFilePath, String originFilePath) {

                LogUtil.d("on pic token destPath:" + destFilePath + "\n originPath:"
                        + originFilePath);
                // A camera thumbnail has no original file: its compressed copy is sent.
                mPresenter.submitReplyImg(TextUtils.isEmpty(originFilePath) ? destFilePath : originFilePath);
            }

            @Override
            public void onFail(Throwable throwable) {
                showBusyDelay(false);
                showInfoToast(R.string.picture_load_picture_error);
            }

            @Override
            public void onAfterCreate() {
                showBusyDelay(false);

            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentRoot = initDefaultHeader(inflater, container);
        AbnormalConversationContract.IView iView = AbnormalConversationView.newInstance(inflater,mRootLayout);
        iView.setSearchViewHolder(mTitleHolder);
        iView.setPresenter(mPresenter);
        iView.setCloseMode(isClosed);
        mPresenter.setIView(iView);
        return fragmentRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen resets the title and reloads the reply
        // list.
        mPresenter.start();
    }

    @Override
    public void onLoading(Object o, int what) {
        super.onLoading(o, what);
    }

    @Override
    public void onError(Object o, int what, String message, AsynEventException e) {
        super.onError(o, what, message, e);
        showBusy(false);
        // a failed reply gives its text back to the input
        mPresenter.onRequestError(o, what, message, e);
    }

    @Override
    public void onHandlerResult(Object o, int what, Object val) {
        // All results are forwarded; the presenter acts only on codes 2003 (reply list) and 2004
        // (created reply).
        mPresenter.onGetResponse(val,what);
    }

    @Override
    protected String getTaskId() {
        return null;
    }
}

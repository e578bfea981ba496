/*
 * Defines the roles of the abnormal-report conversation screen. The presenter loads the reply
 * list, sends text and image replies, and takes request results keyed by sequence code. The view,
 * typed by its presenter, shows the title and list and keeps the pending input.
 */
package com.milavan.ntms.app.zpb.bizmodule.abnormal.conversation;

import com.milavan.middleware.common.base.holder.SearchViewHolder;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalData;
import com.milavan.ntms.app.zyb.fragment.PictureGalleryFragment;
import com.milavan.umbra.common.bridge.pool.AsynEventException;

import java.util.List;

public interface AbnormalConversationContract {


    public interface IPresenter{
        void start();
        void refresh();
        void showPictureFragment(PictureGalleryFragment fragment);
        void setIView(IView iView);
        void onDestroy();

        void onGetResponse(Object val,int seq);
        void onRequestError(Object val,int seq,String message,AsynEventException e);

        void submitReplyText(String content);
        void submitReplyImg(String path);

        void startCam();
    }

    public interface IView<T>{
        void addItem(String text);
        void setTitle(String title);
        void setPresenter(T presenter);
        void setSearchViewHolder(SearchViewHolder holder);
        void onDestroy();

        void showList(List<AbnormalData> data);

        /**
         * The presenter reads this after a text reply succeeds and calls restoryInput after one
         * fails.
         */
        String getTmpInput();
        void restoryInput();

        void setCloseMode(boolean isClosed);
    }

}

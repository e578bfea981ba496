/*
 * Declares the view–presenter pair for submitting an abnormality report. The presenter pushes the
 * bill count and reason into the view, and pulls the typed description back out when submitting.
 */
package com.milavan.ntms.app.zpb.bizmodule.abnormal.submit;

import com.milavan.middleware.common.base.holder.SearchViewHolder;

public interface AbnormalSubmitContract {

    interface  IView{
        void setSearchViewHolder(SearchViewHolder titleHolder);
        String getInputTxt();
        void setBillCount(int billCount);
        void setReason(String reason);
        void onDestroy();
    }

    interface IPresenter{
        void setIView(IView iview);
        void doBack();
        void start();
        void onRestore();
        void onStroe();
        void submit();
        void onDestroy();
    }
}

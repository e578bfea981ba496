/*
 * Defines the contract between the unseal list screen and its presenter: the view shows seal rows
 * and sets up the title bar, while the presenter handles a tapped seal number and runs the unseal
 * request.
 */
package com.milavan.ntms.app.zpb.bizmodule.seal.unseallist;

import com.milavan.middleware.common.base.holder.SearchViewHolder;
import com.milavan.middleware.common.mvpbase.MVPPresenter;
import com.milavan.middleware.common.mvpbase.MVPView;
import com.milavan.ntms.app.zpb.bizmodule.seal.model.SealData;

import java.util.List;

public interface UnSealListContract {

    interface IView extends MVPView<IPresenter> {
        void setSearchViewHolder(SearchViewHolder searchViewHolder);


        void showSealList(List<SealData> list);
    }

    interface IPresenter extends MVPPresenter<IView> {
        public void unSealWithSealNo(String no);

        public void doOnSeal(String sealNo);
    }
}

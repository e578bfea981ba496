/*
 * Defines the two halves of the abnormal list screen. The view shows rows, the empty state, the
 * title and the pull indicators. The presenter reacts to lifecycle starts, user actions and
 * network results, and picks which of those view calls to make. Each side is handed the other
 * through a setter.
 */
package com.milavan.ntms.app.zpb.bizmodule.abnormal.list;

import android.view.View;
import android.widget.AdapterView;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.holder.SearchViewHolder;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalData;

import java.util.List;

public interface AbnormalContract {

    interface IView<Presenter>{

        void stopRefresh();

        void stopLoadMore();

        void updateRefreshTime();

        void setPresenter(Presenter presenter);

        void showList(List<AbnormalData> list);

        void setTitle(String title);

        void setSearchViewHolder(SearchViewHolder titleHolder);

        void toEmptyMode();

        void toListMode();

        void colseMode();
    }

    interface IPresenter{

        void setIView(IView iView);

        void setmPermissionDef(PermissionManager.PermissionDef perd);

        void toConversation(AdapterView<?> parent, View view, int position, long id);

        void start();

        void toHome();

        void toEnded();

        void toAddNew();

        void setFragment(AbnormalFragment abnormalFragment);

        /**
         * Receives a finished request's payload together with the request code given when it was
         * made, so one callback serves several kinds of request.
         */
        void onGetResponse(Object val, int what);

        void onRefresh();

        void onLoadMore();

        void onMtpError();

        void setClosedMode(boolean equals);
    }
}

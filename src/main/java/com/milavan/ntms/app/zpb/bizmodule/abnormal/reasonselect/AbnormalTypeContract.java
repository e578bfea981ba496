/*
 * Defines the view and presenter pair for picking an abnormal type: the fragment links them, the
 * presenter loads types and hands grouped data to showList, and the view reports a chosen type
 * back through callScan.
 */
package com.milavan.ntms.app.zpb.bizmodule.abnormal.reasonselect;

import com.milavan.middleware.common.base.holder.SearchViewHolder;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalTypeData;

import java.util.List;

public interface AbnormalTypeContract {

    public interface IView<P> {
        void setPresenter( P presenter );

        void setTitle( String title );

        void setSearchViewHolder( SearchViewHolder searchViewHolder );

        void onDestroy();

        void showList( List<?> data );
    }

    public interface IPresenter{
        public void setIView( IView iview );

        public void setFragment( AbnormalTypeFragment f );

        public void start();

        void callScan( AbnormalTypeData data );

        void onDestroy();
    }
}

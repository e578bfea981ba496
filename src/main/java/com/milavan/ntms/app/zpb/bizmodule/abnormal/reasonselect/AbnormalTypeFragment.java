/*
 * Hosts the abnormal type picker. onCreate makes the presenter, and onCreateView builds the
 * header, inflates the list view into the header's layout and links view and presenter. Each
 * onResume asks the presenter to load. The Umbra callbacks here only drive the busy indicator.
 */
package com.milavan.ntms.app.zpb.bizmodule.abnormal.reasonselect;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.middleware.common.base.HeaderFragment;
import com.milavan.umbra.common.bridge.pool.AsynEventException;

public class AbnormalTypeFragment extends HeaderFragment {
    private AbnormalTypeContract.IPresenter mPresenter;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        mPresenter = new AbnormalTypePresenter();
        mPresenter.setFragment( this );
    }

    @Override
    @Nullable
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState ) {
        // initDefaultHeader must run first, because the view below is inflated into mRootLayout
        // and given mTitleHolder.
        View fragmentRoot = initDefaultHeader( inflater, container );
        AbnormalTypeContract.IView iView = new AbnormalTypeView( inflater, mRootLayout );
        iView.setPresenter( mPresenter );
        iView.setSearchViewHolder( mTitleHolder );
        mPresenter.setIView( iView );
        return fragmentRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so type loading repeats each time the fragment returns to the
        // front.
        mPresenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }

    @Override
    public void onLoading( Object request, int transationID ) {
        super.onLoading( request, transationID );
        showBusy( true );
    }

    @Override
    public void onError( Object request, int transcationID, String errorInfo, AsynEventException error ) {
        super.onError( request, transcationID, errorInfo, error );
        showBusy( false );
    }

    @Override
    public void onHandlerResult( Object request, int transcationID, Object curResponse ) {
        // Only the busy indicator is cleared here; the response itself is handled by the
        // presenter's own listener.
        showBusy( false );
    }
}

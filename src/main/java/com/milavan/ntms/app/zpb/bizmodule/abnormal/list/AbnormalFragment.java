/*
 * Hosts the abnormal list screen and ties its lifecycle to the presenter. onCreate builds the
 * presenter, onCreateView inflates the view and hands it over, and each onResume starts a fresh
 * first-page load. Network callbacks inherited from the base fragment arrive here. The busy
 * indicator is set before each result or failure is forwarded to the presenter.
 */
package com.milavan.ntms.app.zpb.bizmodule.abnormal.list;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.PermissionFragment;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.ntms.app.zpb.ZfpAdapterUtils;
import com.milavan.umbra.common.bridge.pool.AsynEventException;

@UTPages(name = "Page_TMS_ABNORMAL_LIST")
public class AbnormalFragment extends PermissionFragment {


    protected AbnormalContract.IPresenter mPresenter;



    public AbnormalFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist and know its fragment before onCreateView and onResume, which
        // both call into it.
        mPresenter = new AbnormalPresenter();
        mPresenter.setFragment(this);

    }

    @Override
    public PermissionManager.PermissionDef getPermission() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = initDefaultHeader(inflater,container);

        // The list layout goes into the base class's root layout. The title holder must be passed
        // before the presenter starts, because toEmptyMode and toListMode read it without a null
        // check.
        AbnormalView view = AbnormalView.newInstance(inflater, mRootLayout);
        view.setSearchViewHolder(mTitleHolder);
        mPresenter.setIView(view);
        // getPermission returns null here, so the presenter is given a null permission definition.
        mPresenter.setmPermissionDef(getPermission());

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        toastCancel();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(getActivity() instanceof AppCompatActivity) {
            AppCompatActivity e = (AppCompatActivity) getActivity();

        }
        ZfpAdapterUtils.setZfbAcitivtyAppBarVisible(getActivity(), false);
        // Runs on every resume, so returning to this screen reloads page one and resets paging.
        mPresenter.start();

    }

    @Override
    public void onLoading(Object from, int what) {
        super.onLoading(from, what);
        showBusy(true);
    }

    @Override
    public void onError(Object from, int what, String msg, AsynEventException ae) {
        super.onError(from, what, msg, ae);
        showBusy(false);
        showInfoToast("网络错误");
        // Lets the presenter stop both pull indicators and fall back to the empty view when no
        // rows are held.
        mPresenter.onMtpError();

    }

    @Override
    public void onHandlerResult(Object from, int what, Object val) {
        super.onHandlerResult(from, what, val);
        showBusy(false);

        // The request code in what tells the presenter whether this is a first-page or a next-page
        // result.
        mPresenter.onGetResponse(val, what);

    }


}

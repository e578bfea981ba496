/*
 * Hosts the unseal list screen: a fragment that carries the seal list and driver task number in
 * its arguments, builds the presenter and view, and shows the unseal confirmation dialog. The
 * presenter is created in onCreate, the view is attached to it in onCreateView, and onStart
 * triggers the presenter's loading each time the fragment starts. This order is needed because the
 * presenter must exist before the view is attached, and the view must be attached before loading.
 * Confirming the dialog hands the seal number back to the presenter.
 */
package com.milavan.ntms.app.zpb.bizmodule.seal.unseallist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.middleware.common.base.HeaderFragment;
import com.milavan.ntms.app.zpb.bizmodule.seal.model.SealData;
import com.milavan.ntms.lib.widget.dialog.TwoBtnFromBottomDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class UnSealListFragment extends HeaderFragment {

    UnSealListContract.IPresenter mPresenter;

    /**
     * The list is copied into an ArrayList because the bundle stores parcelable lists only as that
     * type; the keys "sealList" and "driverTaskNo" must match the ones the presenter reads in
     * onStartPresenter.
     */
    public static UnSealListFragment create(List<SealData> sealList, String driverTaskNo) {
        UnSealListFragment fragment = new UnSealListFragment();
        Bundle b = new Bundle();
        ArrayList<SealData> mList = new ArrayList<>();
        mList.addAll(sealList);
        b.putParcelableArrayList("sealList", mList);
        b.putString("driverTaskNo", driverTaskNo);
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new UnSealListPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentRoot = initDefaultHeader(inflater, container);

        UnSealListContract.IView iView = new UnSealListView(inflater, mRootLayout);
        iView.setSearchViewHolder(mTitleHolder);
        iView.setPresenter(mPresenter);
        mPresenter.onViewAttach(iView);


        return fragmentRoot;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.onViewDetach();
    }


    @Override
    public void onStart() {
        super.onStart();
        mPresenter.onStartPresenter();
    }


    public void showUnSealConfirmDialog(final String unSealNo) {
        // Any dialog already shown under this tag is dismissed first, so repeated taps leave only
        // one confirmation open.
        TwoBtnFromBottomDialogFragment fragment = (TwoBtnFromBottomDialogFragment) getFragmentManager().findFragmentByTag("UnSealConfirmDialog");
        if (fragment != null) {
            fragment.dismiss();
        }

        final TwoBtnFromBottomDialogFragment dlg = TwoBtnFromBottomDialogFragment.newInstance();
        dlg.setTitle("确定解封?");
        dlg.setBtnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        dlg.setBtnSureClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button passes the captured seal number to the presenter, which sends
                // the unseal request.
                mPresenter.doOnSeal(unSealNo);
                dlg.dismiss();
            }
        });

        dlg.show(getFragmentManager(), "UnSealConfirmDialog");
    }


}

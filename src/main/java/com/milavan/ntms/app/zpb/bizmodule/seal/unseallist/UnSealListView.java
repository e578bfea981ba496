/*
 * Renders the unseal list: a non-refreshing list view whose rows show a seal code and an unseal
 * button, plus the screen title. The adapter creates one row holder per item and gives every row
 * the same child-click listener, which forwards button taps to the presenter as a seal code. The
 * presenter pushes data back through showSealList. Each row's button text and enabled state follow
 * the item's unSealed flag.
 */
package com.milavan.ntms.app.zpb.bizmodule.seal.unseallist;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.middleware.common.base.holder.SearchViewHolder;
import com.milavan.middleware.common.mvpbase.ViewBase;
import com.milavan.middleware.common.widget.listbase.BaseItemViewHolder;
import com.milavan.middleware.common.widget.listbase.BaseListAdapter;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.bizmodule.seal.model.SealData;
import com.milavan.ntms.lib.widget.SmoothListView.SmoothListView;

import java.util.List;

public class UnSealListView extends ViewBase implements UnSealListContract.IView {

    SmoothListView listView;
    BaseItemViewHolder.OnItemChildViewClickListener childViewClickListener;
    UnSealAdapter mAdapter;

    UnSealListContract.IPresenter mPresenter;

    public UnSealListView(LayoutInflater inflater, @Nullable ViewGroup container) {
        super(inflater, container);
    }

    @Override
    public void setPresenter(UnSealListContract.IPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void onCreateView() {

    }

    @Override
    public void onDestoryView() {
        // Clears the presenter reference when the view is destroyed; row clicks reach the
        // presenter through this field.
        this.mPresenter = null;
    }






    @Override
    protected void initView() {
        listView = (SmoothListView) findViewById(R.id.listview);
        // Refresh and load-more are turned off, because the whole list arrives in a single
        // showSealList call.
        listView.setRefreshEnable(false);
        listView.setLoadMoreEnable(false);

        childViewClickListener = new BaseItemViewHolder.OnItemChildViewClickListener() {
            @Override
            public void onClick(View v, Object data) {
                // Only taps on the row's button act; the row's data object is cast to SealData and
                // its code is sent to the presenter.
                if (v.getId() == R.id.tv_btn) {
                    SealData sd = (SealData) data;
                    mPresenter.unSealWithSealNo(sd.sealCode);
                }
            }
        };

        mAdapter = new UnSealAdapter(childViewClickListener);
        listView.setAdapter(mAdapter);

    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_unseal_list;
    }

    @Override
    public void setSearchViewHolder(SearchViewHolder searchViewHolder) {
        // Shows the title text and hides the right-hand view of the shared header.
        searchViewHolder.mTitleView.setVisibility(View.VISIBLE);
        searchViewHolder.mTitleView.setText("解封签");
        searchViewHolder.mRightView.setVisibility(View.GONE);
    }

    @Override
    public void showSealList(List<SealData> list) {
        // Replaces the adapter's rows with the given list; after each unseal the presenter passes
        // the same list object, so the updated flags show.
        mAdapter.setList(list);
    }


    public static class UnSealAdapter extends BaseListAdapter<SealData, UnSealItemViewHolder> {


        public UnSealAdapter(BaseItemViewHolder.OnItemChildViewClickListener<SealData> itemChildViewClickListener) {
            super(itemChildViewClickListener);
        }

        @Override
        public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int pos) {

            return new UnSealItemViewHolder(parent, itemChildViewClickListener);
        }
    }


    public static class UnSealItemViewHolder extends BaseItemViewHolder<SealData> {

        TextView tv;
        TextView tv_btn;

        public UnSealItemViewHolder(ViewGroup parent, BaseItemViewHolder.OnItemChildViewClickListener<SealData> itemChildViewClickListener) {
            super(parent, itemChildViewClickListener);
        }

        @Override
        public int getLayoutID() {
            return R.layout.item_un_seal;
        }

        @Override
        public void initView(View rootView) {
            tv = (TextView) findViewById(R.id.tv);
            tv_btn = (TextView) findViewById(R.id.tv_btn);

            // The button is the only child registered here, matching the id check in the view's
            // click listener.
            setViewClickable(tv_btn);
        }

        @Override
        public void onRefreshView(SealData data) {
            tv.setText(data.sealCode);
            // An unsealed item shows "已解封" with the button disabled; otherwise it shows "解封签" with
            // the button enabled, e.g. after a successful unseal the row switches to the disabled
            // state.
            tv_btn.setText(data.unSealed ? "已解封" : "解封签");
            tv_btn.setEnabled(!data.unSealed);
        }
    }
}

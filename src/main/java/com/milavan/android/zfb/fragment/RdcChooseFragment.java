/*
 * Shows a list of distribution centers from the fragment arguments in a paged RecyclerView of up
 * to nine rows per page, with page buttons. The adapter reports each page change, and the fragment
 * posts the button update through a handler that exists only between onResume and onPause. Any
 * update reported while paused is therefore dropped. Clicks on the page buttons move the adapter,
 * which triggers the next page-change callback. The page permission comes from the arguments, with
 * a fixed default when none was stored.
 */
package com.milavan.android.zfb.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.base.BaseHandler;
import com.milavan.android.zfb.base.BaseRunnable;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.response.DoReturnDmsRdcResponse;
import com.milavan.android.zfb.widget.FullItemLayoutManager;
import com.milavan.android.zfb.widget.LinearItemDecoration;
import com.milavan.android.zfb.widget.PageRecyclerAdapter;
import com.milavan.android.zfb.widget.filter.StringFilter;
import com.milavan.android.zfb.widget.shortcut.IShortcutKey;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of distribution centers; the chosen one is posted on the EventBus before navigating back.
 */
public class RdcChooseFragment extends PermissionFragment {

    private static final String KEY_SITE_DATA = "key_site_data";
    private static final String KEY_WAY_BILL_NUM = "key_way_bill_num";
    private static final String KEY_PERMISSION_CODE = "key_permission";

    /**
     * Only grows: updateNeedLoadNum raises it to the largest item count seen on any page.
     */
    private int mNeedLoadMoreNum = 6;
    private List<DoReturnDmsRdcResponse.DistCenter> mSiteList;
    private ListAdapter mSiteAdapter;
    private RecyclerView mRecyclerView;
    private View mPageUpButton;
    private View mPageDownButton;
    private View mButtonContainer;

    /**
     * Created in onResume and set to null in onPause; postRunnable and removeCallbacks do nothing
     * while it is null.
     */
    private Handler mHandler;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The shared listener tells the buttons apart by reference identity.
            if (v == mPageUpButton) {
                mSiteAdapter.pageUp();
            } else if (v == mPageDownButton) {
                mSiteAdapter.pageDown();
            }
        }
    };

    /**
     * Stores the site data, the waybill number and the permission that getPermission returns.
     */
    public static RdcChooseFragment newInstance(DoReturnDmsRdcResponse.Data data, String wayBillNum, PermissionManager.Permission permission) {
        RdcChooseFragment fragment = new RdcChooseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_SITE_DATA, data);
        bundle.putString(KEY_WAY_BILL_NUM, wayBillNum);
        bundle.putSerializable(KEY_PERMISSION_CODE, permission);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stores only the site data, so getPermission falls back to its default permission.
     */
    public static RdcChooseFragment newInstance(DoReturnDmsRdcResponse.Data data, String searchKey) {
        RdcChooseFragment fragment = new RdcChooseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_SITE_DATA, data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_site_choose, container, false);
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        mPageUpButton = view.findViewById(R.id.b_page_up);
        mPageDownButton = view.findViewById(R.id.b_page_down);
        mButtonContainer = view.findViewById(R.id.ll_button_container);

    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        getActivity().setTitle(R.string.fragment_unusual_change_site);
        Bundle bundle = getArguments();
        if (bundle != null) {
            DoReturnDmsRdcResponse.Data data = (DoReturnDmsRdcResponse.Data) bundle.getSerializable(KEY_SITE_DATA);
            // Copies the result into a new ArrayList for the adapter; without arguments mSiteList
            // stays null.
            mSiteList = new ArrayList<>(data.getResult());
        }
        // Stays hidden until the first page-change callback reports which buttons apply.
        mButtonContainer.setVisibility(View.GONE);
        FullItemLayoutManager fullItemLayoutManager = new FullItemLayoutManager(getContext());
        // Caps a page at nine rows.
        fullItemLayoutManager.setMaxLine(9);
        mRecyclerView.setLayoutManager(fullItemLayoutManager);
        mRecyclerView.addItemDecoration(new LinearItemDecoration(1,
            getResources().getColor(R.color.linecolor1), 1));
        mSiteAdapter = new ListAdapter(getContext(), mSiteList,R.color.textcolor5, fullItemLayoutManager);
        mRecyclerView.setAdapter(mSiteAdapter);

        mSiteAdapter.setOnPageChangeListener(new PageRecyclerAdapter.OnPageChangeListener() {
            @Override
            public void onPageChange(final int currentPage, final boolean pageUpEnable, final boolean pageDownEnable) {
                // The update is posted, not run at once; while paused the handler is null and the
                // update is lost.
                postRunnable(new BaseRunnable() {
                    @Override
                    public void run() {
                        super.run();
                        updatePageButton(currentPage, pageUpEnable, pageDownEnable);
                    }
                });
            }
        });
        mPageUpButton.setOnClickListener(mOnClickListener);
        mPageDownButton.setOnClickListener(mOnClickListener);
        showBackButton(true);
    }


    protected void postRunnable(Runnable runnable) {
        if (runnable != null && mHandler != null) {
            mHandler.post(runnable);
        }
    }

    protected void removeCallbacks(Runnable runnable) {
        if (runnable != null && mHandler != null) {
            mHandler.removeCallbacks(runnable);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // A fresh handler on each resume, since onPause discards the old one.
        mHandler = new BaseHandler();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHandler != null) {
            // Drops pending button updates first; nulling the handler then makes later posts
            // no-ops until the next resume.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    protected void updateNeedLoadNum() {
        // Example: at 6 with a nine-row page it becomes 9; a later three-row page leaves it at 9.
        mNeedLoadMoreNum = Math.max(mNeedLoadMoreNum, mSiteAdapter.getCurrentPageItemCount());
    }

    private void updatePageButton(int currentPage, boolean pageUpEnable, boolean pageDownEnable) {
        updateNeedLoadNum();
        mPageUpButton.setVisibility(pageUpEnable ? View.VISIBLE : View.GONE);
        mPageDownButton.setVisibility(pageDownEnable ? View.VISIBLE : View.GONE);
        // The container shows if either button does. For example, on the first of several pages up
        // is false and down is true, so only the down button appears.
        mButtonContainer.setVisibility(pageUpEnable || pageDownEnable ? View.VISIBLE : View.GONE);
    }


    private class ListAdapter extends PageRecyclerAdapter<DoReturnDmsRdcResponse.DistCenter, ListAdapter.ViewHolder> {

        StringFilter mFilter;

        private ListAdapter(Context context, List<DoReturnDmsRdcResponse.DistCenter> data, int filterColorRes, FullItemLayoutManager layoutManager) {
            super(context, data, layoutManager);
            // The filter colour is resolved once, from the colour resource passed at construction.
            mFilter = new StringFilter(getContext().getResources().getColor(filterColorRes));
        }

        protected class ViewHolder extends RecyclerView.ViewHolder {
            TextView index;
            TextView content;

            public ViewHolder(View itemView) {
                super(itemView);
                index = (TextView) itemView.findViewById(R.id.tv_index);
                content = (TextView) itemView.findViewById(R.id.tv_content);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resolves the clicked row's center by its layout position, posts it on
                        // the default EventBus, then goes back one screen.
                        DoReturnDmsRdcResponse.DistCenter site = getData(getLayoutPosition());
                        EventBus.getDefault().post(site);
                        NaviManager.back(1);
                    }
                });
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.layout_item_unusual_type, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            DoReturnDmsRdcResponse.DistCenter item = getData(position);
            // The label is one-based: position 0 shows "1".
            viewHolder.index.setText(String.valueOf(position + 1));
            viewHolder.content.setText(item.getName());
            // Only row views that implement IShortcutKey get a shortcut key code for their
            // position.
            if (viewHolder.itemView instanceof IShortcutKey) {
                ((IShortcutKey) viewHolder.itemView).setShortcutKeyCode(getShortcutKeyCode(position));
            }
        }
    }

    @Override
    public PermissionManager.Permission getPermission() {
        Bundle args = getArguments();
        // Assumes arguments exist. When the key is absent, as with the two-argument newInstance,
        // the value is null and the default below is used.
        PermissionManager.Permission permission = (PermissionManager.Permission) (args.getSerializable(KEY_PERMISSION_CODE));
        if(permission == null) {
            permission = PermissionManager.Permission.PAGE_DMS_BACKWARD_TRANSFER_RDC;
        }
        return permission;
    }
}

/*
 * Shows a paged list of the other-reason entries held by ResponseManager and lets the user pick
 * one. The layout manager caps a page at nine rows. The adapter reports page changes, which toggle
 * the up and down buttons. Tapping a row posts its DeliverOtherType on the EventBus and goes back
 * one page. mHandler exists only between onResume and onPause, so button updates run only while
 * the page is resumed.
 */
package com.milavan.android.zfb.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.base.BaseHandler;
import com.milavan.android.zfb.base.BaseRunnable;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.android.zfb.manager.ResponseManager;
import com.milavan.android.zfb.mtop.response.GetDeliverOtherRasonResponse;
import com.milavan.android.zfb.widget.FullItemLayoutManager;
import com.milavan.android.zfb.widget.LinearItemDecoration;
import com.milavan.android.zfb.widget.PageRecyclerAdapter;
import com.milavan.android.zfb.widget.shortcut.IShortcutKey;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ReturnReceiverOtherChooseFragment extends MFragment {
    private static final String RECEIVER_CHOOSE_TYPE = "receiver_type";
    private View mPageDownButton;
    private View mPageUpButton;
    private RecyclerView mRecyclerView;
    private View mButtonContainer;
    private ListAdapter mDistCenterAdapter;
    private Handler mHandler;
    /**
     * Loaded from ResponseManager in initView and shared with the adapter, which reads rows from
     * it by position.
     */
    private List<GetDeliverOtherRasonResponse.DeliverOtherType> listDeliverOtherReasonResponse;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_receiver_choose, container, false);
    }

    @Override
    protected void findView(View root, Bundle savedInstanceState) {
        super.findView(root, savedInstanceState);
        mRecyclerView = (RecyclerView) root.findViewById(R.id.rv_list);
        mPageUpButton = root.findViewById(R.id.b_page_up);
        mPageDownButton = root.findViewById(R.id.b_page_down);
        mButtonContainer = root.findViewById(R.id.ll_button_container);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        getActivity().setTitle(R.string.fragment_receiver_type);
        listDeliverOtherReasonResponse = ResponseManager.getListReturnReceiveOtherReasonResponse();
        // The page buttons stay hidden until the adapter reports a page change where paging is
        // possible.
        mButtonContainer.setVisibility(View.GONE);
        FullItemLayoutManager manager = new FullItemLayoutManager(getContext());
        // Caps a page at nine rows, so a longer list needs the page buttons to reach the rest.
        manager.setMaxLine(9);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new LinearItemDecoration(LinearLayoutManager.VERTICAL,
                getResources().getColor(R.color.linecolor1), 1));
        mDistCenterAdapter = new ListAdapter(getContext(), listDeliverOtherReasonResponse, manager);
        mRecyclerView.setAdapter(mDistCenterAdapter);
        mDistCenterAdapter.setOnPageChangeListener(new PageRecyclerAdapter.OnPageChangeListener() {
            @Override
            public void onPageChange(final int currentPage, final boolean pageUpEnable, final boolean pageDownEnable) {
                // The update is deferred through postRunnable, which drops it when the fragment is
                // paused and mHandler is null.
                postRunnable(new BaseRunnable() {
                    @Override
                    public void run() {
                        super.run();
                        updatePageButton(currentPage, pageUpEnable, pageDownEnable);
                    }
                });
            }
        });
        mPageUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDistCenterAdapter.pageUp();
            }
        });
        mPageDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDistCenterAdapter.pageDown();
            }
        });

        showBackButton(true);
        showCustomTitle(true, getActivity().getTitle());
        mRecyclerView.requestFocus();
    }

    private void updatePageButton(int currentPage, boolean pageUpEnable, boolean pageDownEnable) {
        // Each button shows only when its direction is possible, and the container hides when
        // neither is. For example, a report of false and false hides the whole button bar.
        mPageUpButton.setVisibility(pageUpEnable ? View.VISIBLE : View.GONE);
        mPageDownButton.setVisibility(pageDownEnable ? View.VISIBLE : View.GONE);
        mButtonContainer.setVisibility((pageUpEnable || pageDownEnable) ? View.VISIBLE : View.GONE);
    }


    protected void postRunnable(Runnable runnable) {
        // Ignores a null runnable or a missing handler; the handler is missing before the first
        // onResume and after each onPause.
        if (runnable != null && mHandler != null) {
            mHandler.post(runnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh handler each time the page resumes pairs with onPause clearing it.
        mHandler = new BaseHandler();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHandler != null) {
            // removeCallbacksAndMessages(null) drops every queued button update so none runs
            // against a paused page.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    private class ListAdapter extends PageRecyclerAdapter<GetDeliverOtherRasonResponse.DeliverOtherType, ListAdapter.ViewHolder> {
        private ListAdapter(Context context, List<GetDeliverOtherRasonResponse.DeliverOtherType> data, FullItemLayoutManager
                manager) {
            super(context, data, manager);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.layout_item_receiver_type, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Rows are numbered from 1, so position 0 shows "1".
            holder.index.setText(String.valueOf(position + 1));
            holder.content.setText(getData(position).getReasonText());
            // Only item views implementing IShortcutKey get the key code for their position.
            if (holder.itemView instanceof IShortcutKey) {
                ((IShortcutKey) holder.itemView).setShortcutKeyCode(getShortcutKeyCode(position));
            }
        }

        protected class ViewHolder extends RecyclerView.ViewHolder {
            TextView index;
            TextView content;

            public ViewHolder(View itemView) {
                super(itemView);
                index = (TextView) itemView.findViewById(R.id.tv_index);
                content = (TextView) itemView.findViewById(R.id.tv_content);
                // The position is read when the click happens, so the posted entry is the one the
                // row shows at that moment.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hand the chosen reason back to the caller and close this page
                        GetDeliverOtherRasonResponse.DeliverOtherType event = getData(getLayoutPosition());
                        EventBus.getDefault().post(event);
                        NaviManager.back(1);
                    }
                });
            }
        }
    }


}

/*
 * Shows the error types from ResponseManager.getErrorTypeList in a paged RecyclerView and hands
 * the tapped type to NaviManager.showUnusualReason. initView builds the list and page buttons
 * without any condition, because the data comes from ResponseManager rather than from arguments.
 * The adapter's page-change callbacks go through mHandler, which is created in onResume and
 * cleared in onPause. Updates that arrive while paused are therefore discarded, and the buttons
 * keep their last state.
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
import com.milavan.android.zfb.manager.ResponseManager;
import com.milavan.android.zfb.mtop.response.RegGetreasonResponse;
import com.milavan.android.zfb.widget.FullItemLayoutManager;
import com.milavan.android.zfb.widget.LinearItemDecoration;
import com.milavan.android.zfb.widget.PageRecyclerAdapter;
import com.milavan.android.zfb.widget.shortcut.IShortcutKey;

import java.util.List;

public class ErrorTypeChooseFragment extends MFragment {

    private RecyclerView mRecyclerView;
    private ListAdapter mDistCenterAdapter;
    private Handler mHandler;
    private View mButtonContainer;
    private View mPageUpButton, mPageDownButton;

    public ErrorTypeChooseFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_error_choose, container, false);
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
        // The title is set before showCustomTitle reads it back through getActivity().getTitle().
        getActivity().setTitle(R.string.fragment_unusual_type);
        // Hidden until the adapter first reports that paging is possible in some direction.
        mButtonContainer.setVisibility(View.GONE);
        FullItemLayoutManager fullItemLayoutManager = new FullItemLayoutManager(getContext());
        // The layout manager is capped at 9 lines, and the same instance is given to the adapter
        // as well as to the RecyclerView.
        fullItemLayoutManager.setMaxLine(9);
        mRecyclerView.setLayoutManager(fullItemLayoutManager);
        mRecyclerView.addItemDecoration(new LinearItemDecoration(1, getResources().getColor(R.color.linecolor1), 1));
        // The list comes straight from ResponseManager, not from the arguments, so this screen has
        // no newInstance and no argument keys.
        mDistCenterAdapter = new ErrorTypeChooseFragment.ListAdapter(getContext(), ResponseManager.getErrorTypeList(), fullItemLayoutManager);

        mRecyclerView.setAdapter(mDistCenterAdapter);

        mDistCenterAdapter.setOnPageChangeListener(new PageRecyclerAdapter.OnPageChangeListener() {
            @Override
            public void onPageChange(final int currentPage, final boolean pageUpEnable, final boolean pageDownEnable) {
                // Deferred through postRunnable; when mHandler is null because the fragment is
                // paused, the button update is dropped.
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
                // The adapter tracks which page is current; this listener only asks it to move.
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

    /**
     * Example: (false, true) shows only page-down plus the container; (false, false) hides the
     * container too.
     */
    private void updatePageButton(final int currentPage, final boolean pageUpEnable, final boolean pageDownEnable) {
        mPageUpButton.setVisibility(pageUpEnable ? View.VISIBLE : View.GONE);
        mPageDownButton.setVisibility(pageDownEnable ? View.VISIBLE : View.GONE);
        mButtonContainer.setVisibility(pageUpEnable || pageDownEnable ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing if either the runnable or mHandler is null.
     */
    protected void postRunnable(Runnable runnable) {
        if (runnable != null && mHandler != null) {
            mHandler.post(runnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler lives only while the fragment is resumed; onPause releases it.
        mHandler = new BaseHandler();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHandler != null) {
            // Removes every pending runnable and message before releasing the handler.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    private class ListAdapter extends PageRecyclerAdapter<RegGetreasonResponse.ErrorType, ListAdapter.ViewHolder> {

        private ListAdapter(Context context, List<RegGetreasonResponse.ErrorType> data, FullItemLayoutManager fullItemLayoutManager) {
            super(context, data, fullItemLayoutManager);
        }

        @Override
        public ListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int pos) {
            return new ListAdapter.ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.layout_item_unusual_type, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(ListAdapter.ViewHolder viewHolder, int pos) {
            RegGetreasonResponse.ErrorType item = getData(pos);
            // 1-based label: position 3 shows "4".
            viewHolder.index.setText(String.valueOf(pos + 1));
            viewHolder.content.setText(item.getMetaText());
            // The shortcut key code is set only on item views that implement IShortcutKey.
            if (viewHolder.itemView instanceof IShortcutKey) {
                ((IShortcutKey) viewHolder.itemView).setShortcutKeyCode(getShortcutKeyCode(pos));
            }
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
                        // The type is picked by its layout position at the moment of the click.
                        RegGetreasonResponse.ErrorType type = getData(getLayoutPosition());
                        // Passes on the whole ErrorType, including its sub-reason list; this
                        // screen posts no event of its own.
                        NaviManager.showUnusualReason(type);
                    }
                });
            }
        }
    }
}

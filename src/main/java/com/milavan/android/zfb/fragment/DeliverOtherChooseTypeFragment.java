/*
 * Lists the deliver-other reasons in a paged RecyclerView and returns the one the user taps.
 * Tapping a row posts that reason entry on the EventBus and navigates back one screen. Page-up and
 * page-down buttons appear only while the adapter reports that a page can be turned. Those button
 * updates go through a handler that exists only between onResume and onPause, so page changes
 * reported while paused are dropped.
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
import com.milavan.android.zfb.mtop.response.GetDeliverOtherRasonResponse;
import com.milavan.android.zfb.widget.FullItemLayoutManager;
import com.milavan.android.zfb.widget.LinearItemDecoration;
import com.milavan.android.zfb.widget.PageRecyclerAdapter;
import com.milavan.android.zfb.widget.shortcut.IShortcutKey;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 投其他单
 */

public class DeliverOtherChooseTypeFragment extends MFragment {

    private static final String DELIVER_CHOOSE_TYPE = "deliver_type";
    private RecyclerView                                    mRecyclerView;
    private View                                            mPageUpButton;
    private View                                            mPageDownButton;
    private View                                            mButtonContainer;
    private ListAdapter                                     mDistCenterAdapter;
    /**
     * Created in onResume and nulled in onPause; while null, postRunnable silently discards work.
     */
    private Handler mHandler;
    private List<GetDeliverOtherRasonResponse.DeliverOtherType> listDeliverOtherReasonResponse;

    public DeliverOtherChooseTypeFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_deliver_choose, container, false);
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
        getActivity().setTitle(R.string.fragment_deliver_type);
        // Reads the cached reason list; DeliverOtherFragment stores it there after a non-empty
        // reason response, and this screen never requests it itself.
        listDeliverOtherReasonResponse = ResponseManager.getListDeliverOtherReasonResponse();
        // Starts hidden and is shown by updatePageButton only when at least one page direction is
        // available.
        mButtonContainer.setVisibility(View.GONE);

        FullItemLayoutManager fullItemLayoutManager = new FullItemLayoutManager(getContext());
        // The same layout manager is passed to the adapter below, so the adapter's paging works
        // from this line cap of 9.
        fullItemLayoutManager.setMaxLine(9);
        mRecyclerView.setLayoutManager(fullItemLayoutManager);

        mRecyclerView.addItemDecoration(new LinearItemDecoration(1, getResources().getColor(R.color.linecolor1), 1));

        mDistCenterAdapter = new ListAdapter(getContext(), listDeliverOtherReasonResponse, fullItemLayoutManager);

        mRecyclerView.setAdapter(mDistCenterAdapter);
        // Page changes are applied through postRunnable rather than directly, so a change reported
        // outside the resumed window never touches the buttons.
        mDistCenterAdapter.setOnPageChangeListener(new PageRecyclerAdapter.OnPageChangeListener() {
            @Override
            public void onPageChange(final int currentPage, final boolean pageUpEnable, final boolean pageDownEnable) {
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

        // Gives the list focus when the screen opens, so key input goes to the rows rather than to
        // the page buttons.
        mRecyclerView.requestFocus();


    }

    /**
     * The container is visible if either direction is enabled; e.g. on the first of two pages (up
     * false, down true) only the down button and the container show.
     */
    private void updatePageButton(int currentPage, boolean pageUpEnable, boolean pageDownEnable) {
        mPageUpButton.setVisibility(pageUpEnable ? View.VISIBLE : View.GONE);
        mPageDownButton.setVisibility(pageDownEnable ? View.VISIBLE : View.GONE);
        mButtonContainer.setVisibility(pageUpEnable || pageDownEnable ? View.VISIBLE : View.GONE);
    }


    /**
     * Does nothing when the runnable is null or when no handler exists, i.e. before onResume or
     * after onPause.
     */
    protected void postRunnable(Runnable runnable) {
        if (runnable != null && mHandler != null) {
            mHandler.post(runnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh handler on each resume, because onPause discards the previous one.
        mHandler = new BaseHandler();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHandler != null) {
            // Drops page-button updates still queued, so none of them runs after the fragment has
            // paused.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    private class ListAdapter extends PageRecyclerAdapter<GetDeliverOtherRasonResponse.DeliverOtherType, ListAdapter.ViewHolder> {

        private ListAdapter(Context context, List<GetDeliverOtherRasonResponse.DeliverOtherType> data, FullItemLayoutManager fullItemLayoutManager) {
            super(context, data, fullItemLayoutManager);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int pos) {
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.layout_item_deliver_type, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int pos) {
            // The index label is pos + 1, so the row at position 0 shows "1".
            viewHolder.index.setText(String.valueOf(pos + 1));
            viewHolder.content.setText(getData(pos).getReasonText());

            // Only rows whose root view implements IShortcutKey get the key code for their
            // position; other layouts are left unchanged.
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
                        // The entry is looked up at the row's layout position when it is clicked,
                        // not when it is bound. It is posted before NaviManager.back(1), so
                        // DeliverOtherFragment's onEventMainThread receives it as this screen is
                        // popped.
                        GetDeliverOtherRasonResponse.DeliverOtherType event = getData(getLayoutPosition());
                        EventBus.getDefault().post(event);
                        NaviManager.back(1);
                    }
                });

            }
        }
    }

}

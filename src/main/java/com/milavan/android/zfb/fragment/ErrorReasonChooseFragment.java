/*
 * Lists the sub-reasons of one error type in a paged RecyclerView and reports the chosen one over
 * EventBus. The error type arrives through the fragment arguments. initView reads the type, builds
 * the list and wires the page buttons. The adapter's page-change callback goes through mHandler,
 * which exists only between onResume and onPause, so page-button updates that arrive while paused
 * are dropped. A tap on a row posts an UnusualRegisterFragment.UnusualEvent holding both the type
 * and the chosen sub-reason, then calls NaviManager.back with 2.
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
import com.milavan.android.zfb.mtop.response.RegGetreasonResponse;
import com.milavan.android.zfb.widget.FullItemLayoutManager;
import com.milavan.android.zfb.widget.LinearItemDecoration;
import com.milavan.android.zfb.widget.PageRecyclerAdapter;
import com.milavan.android.zfb.widget.shortcut.IShortcutKey;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ErrorReasonChooseFragment extends MFragment {

    /**
     * Bundle key under which newInstance stores the error type and initView reads it back.
     */
    private static final String KEY_ERROR_TYPE = "key_error_type";

    private RecyclerView mRecyclerView;
    private ListAdapter mDistCenterAdapter;
    private Handler mHandler;
    private View mButtonContainer;
    private View mPageUpButton, mPageDownButton;
    /**
     * Stays null when the arguments lack the key; initView then skips all list, adapter and button
     * setup.
     */
    private RegGetreasonResponse.ErrorType mErrorType;

    public ErrorReasonChooseFragment() {
    }

    /**
     * Passes the type through the arguments as a Serializable rather than through a constructor;
     * the framework recreates fragments with the public no-arg constructor, and the arguments
     * survive that.
     */
    public static ErrorReasonChooseFragment newInstance(RegGetreasonResponse.ErrorType errorType) {
        ErrorReasonChooseFragment fragment = new ErrorReasonChooseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_ERROR_TYPE, errorType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_unusual_reason_choose, container, false);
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
        // The title is set first because showCustomTitle further down reads it back through
        // getActivity().getTitle().
        getActivity().setTitle(R.string.fragment_unusual_reason);

        Bundle bundle = getArguments();
        // containsKey guards the cast: a fragment built with the no-arg constructor has no
        // arguments, so mErrorType stays null and the rest of initView is skipped.
        if (bundle != null && bundle.containsKey(KEY_ERROR_TYPE)) {
            mErrorType = (RegGetreasonResponse.ErrorType) bundle.getSerializable(KEY_ERROR_TYPE);
        }

        if (mErrorType != null) {
            // The page bar starts hidden and appears only once the adapter reports that it can
            // page in some direction.
            mButtonContainer.setVisibility(View.GONE);
            FullItemLayoutManager fullItemLayoutManager = new FullItemLayoutManager(getContext());
            // Caps the layout manager at 9 lines; the same instance is handed to the adapter below
            // as well as to the RecyclerView.
            fullItemLayoutManager.setMaxLine(9);
            mRecyclerView.setLayoutManager(fullItemLayoutManager);
            mRecyclerView.addItemDecoration(new LinearItemDecoration(1, getResources().getColor(R.color.linecolor1), 1));
            mDistCenterAdapter = new ListAdapter(getContext(), mErrorType.getSubMetaList(), fullItemLayoutManager);

            mRecyclerView.setAdapter(mDistCenterAdapter);

            mDistCenterAdapter.setOnPageChangeListener(new PageRecyclerAdapter.OnPageChangeListener() {
                @Override
                public void onPageChange(final int currentPage, final boolean pageUpEnable, final boolean pageDownEnable) {
                    // The update runs later on mHandler through postRunnable; while the fragment
                    // is paused mHandler is null, so the update is discarded and the buttons keep
                    // their last state.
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
                    // The adapter, not this fragment, keeps track of the current page.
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
            // Gives the list focus when the screen opens.
            mRecyclerView.requestFocus();
        }
    }

    /**
     * Each button shows only when its direction is enabled, and the container hides when neither
     * is: (false, true) shows page-down and the container, while (false, false) hides the whole
     * bar.
     */
    private void updatePageButton(final int currentPage, final boolean pageUpEnable, final boolean pageDownEnable) {
        mPageUpButton.setVisibility(pageUpEnable ? View.VISIBLE : View.GONE);
        mPageDownButton.setVisibility(pageDownEnable ? View.VISIBLE : View.GONE);
        mButtonContainer.setVisibility(pageUpEnable || pageDownEnable ? View.VISIBLE : View.GONE);
    }

    /**
     * Drops the runnable without error when it or mHandler is null, that is, before the first
     * onResume or after onPause.
     */
    protected void postRunnable(Runnable runnable) {
        if (runnable != null && mHandler != null) {
            mHandler.post(runnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh handler on every resume; posts are accepted from here until onPause.
        mHandler = new BaseHandler();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHandler != null) {
            // Clears pending page-button updates before releasing the handler, so none run while
            // paused.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Binds the error type's sub-reasons. Data access by position, paging and shortcut key codes
     * come from PageRecyclerAdapter.
     */
    private class ListAdapter extends PageRecyclerAdapter<RegGetreasonResponse.SubMetaList, ListAdapter.ViewHolder> {

        private ListAdapter(Context context, List<RegGetreasonResponse.SubMetaList> data, FullItemLayoutManager fullItemLayoutManager) {
            super(context, data, fullItemLayoutManager);
        }

        @Override
        public ListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int pos) {
            return new ListAdapter.ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.layout_item_unusual_reason, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(ListAdapter.ViewHolder viewHolder, int pos) {
            RegGetreasonResponse.SubMetaList item = getData(pos);
            // Shows a 1-based number: position 0 displays "1" and position 8 displays "9".
            viewHolder.index.setText(String.valueOf(pos + 1));
            viewHolder.content.setText(item.getMetaText());
            // Only item views that implement IShortcutKey get the key code for their position;
            // other layouts are left as they are.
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
                        // getLayoutPosition is read at click time, so the reason matches the row
                        // as it is laid out now, not as it was when bound.
                        RegGetreasonResponse.SubMetaList reason = getData(getLayoutPosition());
                        UnusualRegisterFragment.UnusualEvent event = new UnusualRegisterFragment.UnusualEvent();
                        event.errorType = mErrorType;
                        event.subMeta = reason;
                        // The event carries both the parent type and the chosen sub-reason, so its
                        // receiver needs nothing else from this fragment; it is posted before
                        // navigating away.
                        EventBus.getDefault().post(event);
                        // Passes 2 to NaviManager.back, where FlowTypeChooseFragment passes 1.
                        NaviManager.back(2);
                    }
                });
            }
        }
    }
}

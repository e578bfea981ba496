/*
 * Shows the warehouses returned by a server query as a paged list, and when a row is tapped it
 * posts that row's WareInfo on the default EventBus and navigates back one level. initView wires
 * the RecyclerView, its paging adapter and the page buttons, then sends the query 100 ms later,
 * filled with the code of the permission from getPermission. When the page changes, the adapter
 * reports whether paging up or down is possible. That report goes through postRunnable to
 * mHandler, which exists only between onResume and onPause, so reports arriving while paused are
 * dropped. The query result replaces the adapter's rows only when it holds at least one item.
 */
package com.milavan.android.zfb.fragment.warehandover;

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
import com.milavan.android.zfb.fragment.PermissionFragment;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.warehandover.QueryWareInfoRequest;
import com.milavan.android.zfb.mtop.response.warehandover.QueryWareInfoResponse;
import com.milavan.android.zfb.widget.FullItemLayoutManager;
import com.milavan.android.zfb.widget.LinearItemDecoration;
import com.milavan.android.zfb.widget.PageRecyclerAdapter;
import com.milavan.android.zfb.widget.shortcut.IShortcutKey;

import de.greenrobot.event.EventBus;

import java.util.List;

public class WareInfoListFragment extends PermissionFragment {
    private RecyclerView mRecyclerView;
    private ListAdapter mDistCenterAdapter;
    private View mPageUpButton;
    private View mPageDownButton;
    private View mButtonContainer;
    /**
     * Created in onResume and cleared in onPause; while null, postRunnable silently drops work, so
     * page-button updates only happen while the fragment is resumed.
     */
    private Handler mHandler;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_receiver_choose, container, false);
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

        getActivity().setTitle(R.string.fragment_ware_inf_select);
        // Hidden until the adapter reports that at least one paging direction is available, so a
        // single-page list shows no buttons.
        mButtonContainer.setVisibility(View.GONE);

        FullItemLayoutManager layoutManager = new FullItemLayoutManager(getContext());
        layoutManager.setMaxLine(9);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new LinearItemDecoration(LinearLayoutManager.VERTICAL, getResources().getColor(R.color.linecolor1), 1));
        // The adapter gets the same layout manager the RecyclerView uses, so its paging follows
        // the rows that layout manager lays out.
        mDistCenterAdapter = new ListAdapter(getContext(), layoutManager);
        mRecyclerView.setAdapter(mDistCenterAdapter);
        mDistCenterAdapter.setOnPageChangeListener(new PageRecyclerAdapter.OnPageChangeListener() {
            @Override
            public void onPageChange(final int currentPage, final boolean pageUpEnable, final boolean pageDownEnable) {
                // Button visibility is not changed inside the adapter callback; it is queued on
                // mHandler and runs later, or never if the fragment is paused.
                WareInfoListFragment.this.postRunnable(new BaseRunnable() {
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
        // The query runs 100 ms after view setup rather than immediately; the request is filled
        // with the page permission's code before it is sent.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                QueryWareInfoRequest mtopRequest = new QueryWareInfoRequest();
                MtopMgr.fillRequest(mtopRequest, getPermission().getCode());
                showBusy(true, false);
                MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(mtopRequest),
                        WareInfoListFragment.this.mMtopTransformer,
                        new PermissionSubscriber<QueryWareInfoResponse>(QueryWareInfoResponse.class) {
                            @Override
                            public void onError(Throwable e) {
                                // The base subscriber handles the error first, then the busy
                                // indicator is cleared, so a failed query leaves the list empty
                                // but usable.
                                super.onError(e);
                                showBusy(false);
                            }

                            @Override
                            protected void onResult(QueryWareInfoResponse result) {
                                showBusy(false);
                                // A null response, null data or an empty list leaves the current
                                // rows untouched instead of clearing them.
                                if (result != null && result.getData() != null) {
                                    List<QueryWareInfoResponse.WareInfo> dataList = result.getData().result;
                                    if (dataList != null && dataList.size() > 0) {
                                        mDistCenterAdapter.replace(dataList);
                                    }
                                }
                            }
                        });
            }
        }, 100);
    }

    /**
     * Each button is visible only when its direction is possible, and the container is visible if
     * either is; for example, on the first of several pages up is GONE, down is VISIBLE and the
     * container is VISIBLE.
     */
    private void updatePageButton(int currentPage, boolean pageUpEnable, boolean pageDownEnable) {
        mPageUpButton.setVisibility(pageUpEnable ? View.VISIBLE : View.GONE);
        mPageDownButton.setVisibility(pageDownEnable ? View.VISIBLE : View.GONE);
        mButtonContainer.setVisibility(pageUpEnable || pageDownEnable ? View.VISIBLE : View.GONE);
    }


    /**
     * Does nothing when r is null or mHandler is null, which is the case after onPause until the
     * next onResume.
     */
    protected void postRunnable(Runnable r) {
        if (r != null && mHandler != null) {
            mHandler.post(r);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mHandler = new BaseHandler();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHandler != null) {
            // Removes every pending callback and message before dropping the handler, so no queued
            // page update touches the views after pausing.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Pages WareInfo rows, shows a 1-based index and the shipper name, and assigns each row a
     * shortcut key code from its position.
     */
    private class ListAdapter extends PageRecyclerAdapter<QueryWareInfoResponse.WareInfo, ListAdapter.ViewHolder> {

        private ListAdapter(Context context, FullItemLayoutManager layoutMgr) {
            super(context, null, layoutMgr);
        }

        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_item_receiver_type, parent, false);
            return new ViewHolder(rootView);
        }

        public void onBindViewHolder(ViewHolder holder, int position) {
            // Positions are 0-based, so the row at position 0 shows "1".
            holder.index.setText(String.valueOf(position + 1));
            holder.content.setText(getData(position).shipperName);
            // Only item views that implement IShortcutKey get a key code, which lets a key press
            // act on that row.
            if (holder.itemView instanceof IShortcutKey) {
                ((IShortcutKey) holder.itemView).setShortcutKeyCode(getShortcutKeyCode(position));
            }
        }

        /**
         * Ignores null or empty input, so the existing rows are kept rather than wiped.
         */
        public void replace(List<QueryWareInfoResponse.WareInfo> list) {
            if (list == null || list.size() == 0) {
                return;
            }
            mDatas.clear();
            mDatas.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Notifies the RecyclerView only when rows were actually removed.
         */
        public void clear() {
            if (!mDatas.isEmpty()) {
                mDatas.clear();
                notifyDataSetChanged();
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
                        // The tapped row is looked up by its current layout position, posted to
                        // EventBus subscribers, and then the app navigates back one level.
                        QueryWareInfoResponse.WareInfo data = getData(getLayoutPosition());
                        EventBus.getDefault().post(data);
                        NaviManager.back(1);
                    }
                });
            }
        }
    }

    /**
     * The code of this permission is also what fills the ware-info request.
     */
    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_WARE_DELIVERY_TOOL;
    }
}

/*
 * Shows a paged list of carriers that the user can pick from, starting from a serialized first
 * result page and search key passed in through newInstance, and fetching later server pages as the
 * user pages down. initView unpacks the arguments, records the server page numbers and wires the
 * adapter, whose page-change callback is posted to mHandler to update the up/down buttons. A
 * page-down click either moves within the loaded items and schedules a preload check, or requests
 * the next server page, whose items are appended to the adapter. mHandler exists only between
 * onResume and onPause, so anything posted while paused is dropped. Tapping a row posts a
 * ChangeCarrierEvent with that carrier on the default EventBus and navigates back one step.
 */
package com.milavan.android.zfb.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.base.BaseHandler;
import com.milavan.android.zfb.base.BaseRunnable;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DoquerycarriersRequest;
import com.milavan.android.zfb.mtop.response.DoquerycarriersResponse;
import com.milavan.android.zfb.widget.FullItemLayoutManager;
import com.milavan.android.zfb.widget.LinearItemDecoration;
import com.milavan.android.zfb.widget.PageRecyclerAdapter;
import com.milavan.android.zfb.widget.filter.StringFilter;
import com.milavan.android.zfb.widget.shortcut.IShortcutKey;
import com.milavan.middleware.utils.Dlog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * 异常上报选择快递公司
 */
public class CarrierChooseFragment extends PermissionFragment {
    /**
     * Sent as the page size of every carrier request, so each server page asks for 20 records.
     */
    public static final int ITEMS_PER_PAGE = 20;
    /**
     * Server page numbers start at 1; canLoadMore subtracts this from both the current page and
     * the page count.
     */
    public static final int START_PAGE_INDEX = 1;
    private static final String KEY_CARRIER_DATA = "key_carrier_data";
    private static final String KEY_SEARCH_KEY = "key_search_key";
    private View mButtonContainer;
    private View mPageUpButton;
    private View mPageDownButton;
    private RecyclerView mRecyclerView;

    private Subscription mPageSubscription;

    private ListAdapter mCarrierAdapter;
    private List<DoquerycarriersResponse.Carrier> mSiteList;
    private String mCurrentSearchKey;
    private Handler mHandler;

    /**
     * Preload threshold: when the items outside the current page fall below this, the next server
     * page is fetched. updateNeedLoadNum only ever raises it.
     */
    private int mNeedLoadMoreNum = 6;//开始预加载还剩下多少条数据时

    /**
     * Last server page received, not the page the adapter is showing; getQueryCarrierRequest asks
     * for this plus one.
     */
    private int mCurrentPage = START_PAGE_INDEX;
    private int mPageCount = 0;
    private int mRecordCount = 0;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_carrier_choose, container, false);
        return rootView;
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
        getActivity().setTitle(R.string.fragment_unusual_carrier);
        Bundle args = getArguments();
        if (args != null) {
            // newInstance always stores this key, and the code dereferences the result without a
            // null check. The items are copied into a new ArrayList, which becomes the list handed
            // to the adapter.
            DoquerycarriersResponse.Data data = (DoquerycarriersResponse.Data) args.getSerializable(KEY_CARRIER_DATA);
            mSiteList = new ArrayList<>(data.getData());
            // Bundle.getString with a default also returns "" when a null key was stored, which
            // keeps mCurrentSearchKey.length() in onBindViewHolder from failing.
            mCurrentSearchKey = args.getString(KEY_SEARCH_KEY, "");
            updatePageInfo(data);
        }
        // Kept hidden until the first onPageChange callback decides which page buttons apply.
        mButtonContainer.setVisibility(View.GONE);

        FullItemLayoutManager layoutManager = new FullItemLayoutManager(getContext());
        layoutManager.setMaxLine(9);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new LinearItemDecoration(1,
                getResources().getColor(R.color.linecolor1), 1));


        mCarrierAdapter = new ListAdapter(getContext(), mSiteList, R.color.textcolor5, layoutManager);
        mRecyclerView.setAdapter(mCarrierAdapter);
        mCarrierAdapter.setOnPageChangeListener(new PageRecyclerAdapter.OnPageChangeListener() {
            @Override
            public void onPageChange(final int currentPage, final boolean pageUpEnable, final boolean pageDownEnable) {
                // Posted rather than run inline; if the fragment is paused, mHandler is null and
                // postRunnable drops the update.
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
        showCustomTitle(true, getActivity().getTitle());
    }

    /**
     * Preload check. With 20 items loaded, 9 on the current page and a threshold of 9, 20 - 9 = 11
     * is not below 9, so nothing is requested. With 15 items it is 6, which is below 9, so the
     * next page is fetched, but only if the server reports more pages.
     */
    private class NeedLoadMoreRunnable extends BaseRunnable {
        @Override
        public void run() {
            super.run();
            if (canLoadMore() && mCarrierAdapter.getItemCount() - mCarrierAdapter.getCurrentPageItemCount()
                    < mNeedLoadMoreNum) {
                requestNextPage();
            }
        }
    }

    private NeedLoadMoreRunnable mNeedLoadMoreRunnable;

    @Override
    public void onResume() {
        super.onResume();
        // A new handler on every resume; postRunnable and removeCallbacks do nothing while it is
        // null.
        mHandler = new BaseHandler();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHandler != null) {
            // Drops every pending button update and preload check so none runs while the fragment
            // is paused.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels an in-flight page request so its onResult cannot append to the adapter after the
        // view is gone.
        unsubscribe(mPageSubscription);
    }

    /**
     * A null data leaves the previous page numbers in place.
     */
    private void updatePageInfo(DoquerycarriersResponse.Data data) {
        if (data != null) {
            mCurrentPage = data.getPageNumber();
            mPageCount = data.getPageCount();
            mRecordCount = data.getRecordCount();
        }
    }

    private void updatePageButton(int currentPage, boolean pageUpEnable, boolean pageDownEnable) {
        // Refreshes the preload threshold from the current page size before any preload check uses
        // it.
        updateNeedLoadNum();
        // When the adapter is on its last loaded page but the server has more, page-down stays
        // visible, because the click handler then requests the next server page.
        if (!pageDownEnable && canLoadMore()) {
            pageDownEnable = true;
        }
        mPageUpButton.setVisibility(pageUpEnable ? View.VISIBLE : View.GONE);
        mPageDownButton.setVisibility(pageDownEnable ? View.VISIBLE : View.GONE);
        mButtonContainer.setVisibility((pageUpEnable || pageDownEnable) ? View.VISIBLE : View.GONE);
    }

    private boolean canLoadMore() {
        // Compares zero-based offsets. Page 1 of 3 gives 0 < 2, which is true. Page 3 of 3 gives 2
        // < 2, which is false. A page count of 0 always yields false.
        return mCurrentPage - START_PAGE_INDEX < mPageCount - START_PAGE_INDEX;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mPageUpButton) {
                mCarrierAdapter.pageUp();
            } else if (v == mPageDownButton) {
                // pageDown reports whether the adapter could move. If it moved, a preload check is
                // scheduled. If it could not and the server has more, the next page is fetched
                // directly.
                boolean ret = mCarrierAdapter.pageDown();
                if (ret) {
                    needLoadMore();
                } else if (canLoadMore()) {
                    requestNextPage();
                }
            }
        }
    };

    protected void requestNextPage() {
        // Cancels any earlier request first, so repeated taps before a reply do not append the
        // same page twice.
        unsubscribeBeforeRequest(mPageSubscription);
        mPageSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getQueryCarrierRequest()),
                mMtopTransformer,
                new PermissionSubscriber<DoquerycarriersResponse>(DoquerycarriersResponse.class) {
                    @Override
                    protected void onResult(DoquerycarriersResponse response) {
                        DoquerycarriersResponse.Data data = response.getData();
                        // Page info is updated before appending, so mCurrentPage advances and the
                        // next request asks for the following page.
                        updatePageInfo(data);
                        List<DoquerycarriersResponse.Carrier> list = data.getData();
                        mCarrierAdapter.appendDatas(list);
                    }
                }
        );
    }

    private DoquerycarriersRequest getQueryCarrierRequest() {
        DoquerycarriersRequest request = new DoquerycarriersRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.setCarrierInfo(mCurrentSearchKey);
        // Requests the page after the last one received. After page 1 it asks for page 2.
        // mCurrentPage changes only when a response arrives.
        request.setCurrentPage(mCurrentPage + 1);
        request.setPageSize((long) ITEMS_PER_PAGE);
        return request;
    }

    protected void updateNeedLoadNum() {
        Dlog.e("devuser", "updateNeedLoadNum, mNeedLoadMoreNum == " + mNeedLoadMoreNum + ", mCarrierAdapter.getCurrentPageItemCount() == " + mCarrierAdapter.getCurrentPageItemCount());
        // Takes the larger of the two. A threshold of 6 with 9 items on the current page becomes
        // 9, and it never shrinks back.
        mNeedLoadMoreNum = Math.max(mNeedLoadMoreNum, mCarrierAdapter.getCurrentPageItemCount());
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_UNUSUAL_CARRIER;
    }

    protected void postRunnable(Runnable runnable) {
        // A null runnable or a paused fragment silently drops the post.
        if (runnable != null && mHandler != null) {
            mHandler.post(runnable);
        }
    }

    protected void removeCallbacks(Runnable runnable) {
        if (runnable != null && mHandler != null) {
            mHandler.removeCallbacks(runnable);
        }
    }

    private void needLoadMore() {
        // Keeps at most one pending preload check by removing the previous one before posting the
        // new one.
        if (mNeedLoadMoreRunnable != null) {
            removeCallbacks(mNeedLoadMoreRunnable);
        }
        mNeedLoadMoreRunnable = new NeedLoadMoreRunnable();
        this.postRunnable(mNeedLoadMoreRunnable);
    }

    /**
     * Packs the first result page and search key into the fragment's arguments, where initView
     * reads them back.
     */
    public static CarrierChooseFragment newInstance(DoquerycarriersResponse.Data data, String searchKey) {
        CarrierChooseFragment fragment = new CarrierChooseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_CARRIER_DATA, data);
        bundle.putString(KEY_SEARCH_KEY, searchKey);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Pages the carrier list and highlights the search key inside each carrier's short name. Its
     * layout manager is also passed to the base adapter.
     */
    private class ListAdapter extends PageRecyclerAdapter<DoquerycarriersResponse.Carrier, ListAdapter.ViewHolder>
        implements FullItemLayoutManager.OnVisiableItemNumChangeListener {

        StringFilter mFilter;

        private ListAdapter(Context context, List<DoquerycarriersResponse.Carrier> data,
                            int colorResId, FullItemLayoutManager layoutManager) {
            super(context, data, layoutManager);
            // StringFilter receives the resolved color value of colorResId, not the resource id.
            mFilter = new StringFilter(getContext().getResources().getColor(colorResId));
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
                        // Looks up the carrier at the row's layout position, posts it as a
                        // ChangeCarrierEvent and then calls NaviManager.back(1).
                        DoquerycarriersResponse.Carrier carrier = getData(getLayoutPosition());
                        UnusualCarrierFragment.ChangeCarrierEvent event = new UnusualCarrierFragment.ChangeCarrierEvent();
                        event.carrier = carrier;
                        EventBus.getDefault().post(event);
                        NaviManager.back(1);
                    }
                });
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int pos) {
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.layout_item_unusual_type, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int pos) {
            DoquerycarriersResponse.Carrier item = getData(pos);
            // The displayed index is one-based: position 0 shows "1".
            viewHolder.index.setText(String.valueOf(pos + 1));
            String content = item.getCarrierShortName();
            // The filter is given the whole search key and the whole short name as ranges. It
            // relies on mCurrentSearchKey being non-null.
            viewHolder.content.setText(
                    mFilter.filter(mCurrentSearchKey, 0,
                            mCurrentSearchKey.length(), new SpannableStringBuilder(content), 0, content.length()));
            // Only row views that implement IShortcutKey receive a shortcut code for their
            // position.
            if (viewHolder.itemView instanceof IShortcutKey){
                ((IShortcutKey)viewHolder.itemView).setShortcutKeyCode(getShortcutKeyCode(pos));
            }
        }

    }
}

/*
 * Shows a paged list of sites that a search returned, lets the user pick one, and fetches further
 * server pages as the user pages down. The first page arrives through the fragment arguments;
 * later pages are requested with the search key and appended to the adapter, whose page-change
 * callback drives the page-up and page-down buttons. Server paging state (current page, page
 * count) is held in fields that each response overwrites. Delayed work goes through a handler that
 * exists only between onResume and onPause. Picking a row posts the chosen site on the EventBus
 * and navigates back.
 */
package com.milavan.android.zfb.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.milavan.android.zfb.R;
import com.milavan.android.zfb.base.BaseHandler;
import com.milavan.android.zfb.base.BaseRunnable;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.DmsQueryMtopParamRequest;
import com.milavan.android.zfb.mtop.request.DmsQueryParamRequest;
import com.milavan.android.zfb.mtop.request.DogetsitelistRequest;
import com.milavan.android.zfb.mtop.response.DogetsitelistResponse;
import com.milavan.android.zfb.widget.FullItemLayoutManager;
import com.milavan.android.zfb.widget.LinearItemDecoration;
import com.milavan.android.zfb.widget.PageRecyclerAdapter;
import com.milavan.android.zfb.widget.filter.StringFilter;
import com.milavan.android.zfb.widget.shortcut.IShortcutKey;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class ReturnSiteChooseFragment extends PermissionFragment {

    private static final String KEY_SITE_DATA = "key_site_data";
    private static final String KEY_SEARCH_KEY = "key_search_key";
    private static final String KEY_WAY_BILL_NUM = "key_way_bill_num";
    private static final String KEY_PERMISSION_CODE = "key_permission";

    private RecyclerView mRecyclerView;
    private Handler mHandler;
    private List<DogetsitelistResponse.Site> mSiteList;
    private Subscription mSiteSubscription;
    /**
     * Minimum number of already loaded items that triggers a prefetch check; starts at 6 and only
     * ever grows through updateNeedLoadNum.
     */
    private int mNeedLoadMoreNum = 6;
    private NeedLoadMoreRunnable mNeedLoadMoreRunnable;
    private View mPageUpButton;
    private View mPageDownButton;
    private View mButtonContainer;
    private ListAdapter mSiteAdapter;
    /**
     * Server-side page state, 1-based like START_PAGE_INDEX, replaced by updatePageInfo from each
     * response.
     */
    private int mCurrentPage = 1;
    private int mPageCount = 0;
    private int mRecordCount = 0;
    private String mCurrentSearchKey;
    private String mWayBillNum;

    public static final int START_PAGE_INDEX = 1;
    public static final int ITEMS_PER_PAGE = 20;

    /**
     * Variant that also carries the waybill number and the permission that getPermission returns;
     * the two-argument variant leaves both out, so getPermission falls back to its default.
     */
    public static ReturnSiteChooseFragment newInstance(DogetsitelistResponse.Data data, String searchKey, String wayBillNum, PermissionManager.Permission permissionCode) {
        ReturnSiteChooseFragment fragment = new ReturnSiteChooseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_SITE_DATA, data);
        bundle.putString(KEY_SEARCH_KEY, searchKey);
        bundle.putString(KEY_WAY_BILL_NUM, wayBillNum);
        bundle.putSerializable(KEY_PERMISSION_CODE, permissionCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static ReturnSiteChooseFragment newInstance(DogetsitelistResponse.Data data, String searchKey) {
        ReturnSiteChooseFragment fragment = new ReturnSiteChooseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_SITE_DATA, data);
        bundle.putString(KEY_SEARCH_KEY, searchKey);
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
            DogetsitelistResponse.Data data = (DogetsitelistResponse.Data) bundle.getSerializable(KEY_SITE_DATA);
            // The first server page is copied into a new list that the adapter then owns and grows
            // with appendDatas.
            mSiteList = new ArrayList<>(data.getData());
            // Defaults to an empty string, so onBindViewHolder can call length() on the search key
            // when it was not supplied.
            mCurrentSearchKey = bundle.getString(KEY_SEARCH_KEY,"");
            mWayBillNum = bundle.getString(KEY_WAY_BILL_NUM,"");
            updatePageInfo(data);
        }
        // Kept hidden until the adapter's first page-change callback decides which buttons apply.
        mButtonContainer.setVisibility(View.GONE);
        FullItemLayoutManager fullItemLayoutManager = new FullItemLayoutManager(getContext());
        fullItemLayoutManager.setMaxLine(9);
        mRecyclerView.setLayoutManager(fullItemLayoutManager);
        mRecyclerView.addItemDecoration(new LinearItemDecoration(LinearLayoutManager.VERTICAL, getResources().getColor(R.color.linecolor1),1));
        mSiteAdapter = new ListAdapter(getContext(), mSiteList, R.color.textcolor5, fullItemLayoutManager);
        mRecyclerView.setAdapter(mSiteAdapter);
        mSiteAdapter.setOnPageChangeListener(new PageRecyclerAdapter.OnPageChangeListener() {

            @Override
            public void onPageChange(final int currentPage, final boolean pageUpEnable, final boolean pageDownEnable) {
                // Button updates are deferred through the handler, so they are dropped while the
                // fragment is paused and mHandler is null.
                postRunnable(new BaseRunnable(){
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

    /**
     * Silently ignores posts while mHandler is null, that is before onResume or after onPause.
     */
    protected void postRunnable(Runnable runnable) {
        if (runnable == null || mHandler == null) {
            return;
        }
        mHandler.post(runnable);
    }

    protected void removeCallbacks(Runnable runnable) {
        if (runnable == null || mHandler == null) {
            return;
        }
        mHandler.removeCallbacks(runnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh handler for each resume; onPause clears its queue and drops it, so no queued
        // runnable outlives the visible state.
        mHandler = new BaseHandler();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases any page request still in flight so its result is not appended to a destroyed
        // view.
        unsubscribe(mSiteSubscription);
    }

    private void updatePageInfo(DogetsitelistResponse.Data data) {
        if (data == null) {
            return;
        }
        /*以后台返回为准*/
        mCurrentPage = data.getPageNumber();
        mPageCount = data.getPageCount();
        mRecordCount = data.getRecordCount();
    }

    /**
     * Same as mCurrentPage < mPageCount: on page 2 of 5, 1 < 4 is true; on page 5 of 5, 4 < 4 is
     * false.
     */
    private boolean canLoadMore() {
        return (mCurrentPage - START_PAGE_INDEX) < (mPageCount - START_PAGE_INDEX) ;
    }

    /**
     * Raises the prefetch threshold to the number of items on the adapter's current page if that
     * is larger than the present value.
     */
    protected void updateNeedLoadNum() {
        mNeedLoadMoreNum = Math.max(mNeedLoadMoreNum, mSiteAdapter.getCurrentPageItemCount());
    }

    private void updatePageButton(int currentPage, boolean pageUpEnable, boolean pageDownEnable){
        updateNeedLoadNum();
        // Page-down stays available even on the last loaded local page when the server still has
        // pages, because a click there fetches the next one.
        pageDownEnable = pageDownEnable || canLoadMore();
        mPageUpButton.setVisibility(pageUpEnable ? View.VISIBLE : View.GONE);
        mPageDownButton.setVisibility(pageDownEnable ? View.VISIBLE : View.GONE);
        // The container is shown when at least one of the two buttons is shown.
        mButtonContainer.setVisibility(pageUpEnable || pageDownEnable ? View.VISIBLE : View.GONE);
    }

    protected void requestNextPage() {
        // The earlier subscription is handed over before it is replaced, so only the newest
        // request's result reaches this fragment.
        unsubscribeBeforeRequest(mSiteSubscription);
        mSiteSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getRequestSiteListRequest()),
            mMtopTransformer,
            new PermissionSubscriber<DogetsitelistResponse>(DogetsitelistResponse.class) {
                @Override
                protected void onResult(DogetsitelistResponse response) {
                    DogetsitelistResponse.Data data = response.getData();
                    // Page info is updated before appending so that canLoadMore reflects the page
                    // just received.
                    updatePageInfo(data);
                    List<DogetsitelistResponse.Site> list = response.getData().getData();
                    mSiteAdapter.appendDatas(list);
                }
            }
        );
    }

    @SuppressWarnings("unused")
    private DogetsitelistRequest getSiteListRequest() {
        DogetsitelistRequest request = new DogetsitelistRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        if (TextUtils.isEmpty(mWayBillNum)) {
            request.setWaybillNo("TEST1300");
        } else {
            request.setWaybillNo(mWayBillNum);
        }
        request.setSiteNameOrShortCode(mCurrentSearchKey);
        request.setCurrentPage(mCurrentPage + 1);
        request.setPageSize(ReturnSiteChooseFragment.ITEMS_PER_PAGE);
        return request;
    }

    /**
     * Builds a SITE query for the next server page (mCurrentPage + 1) with the current search key
     * and ITEMS_PER_PAGE rows, serialising the parameters to a JSON string inside the request.
     */
    private DmsQueryMtopParamRequest getRequestSiteListRequest() {
        DmsQueryMtopParamRequest request = new DmsQueryMtopParamRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());
        DmsQueryParamRequest data = new DmsQueryParamRequest();
        data.setType("SITE");
        data.setSearchKey(mCurrentSearchKey);
        data.setPageSize(ReturnSiteChooseFragment.ITEMS_PER_PAGE);
        data.setCurrentPage(mCurrentPage + 1);
        request.setData(JSON.toJSONString(data));
        return request;
    }

    @Override
    public PermissionManager.Permission getPermission() {
        // Falls back to PAGE_UNUSUAL_CHANGE_SITE when the arguments carry no permission, as with
        // the two-argument newInstance.
        PermissionManager.Permission permission = (PermissionManager.Permission) getArguments().getSerializable(KEY_PERMISSION_CODE);
        if(permission == null) permission = PermissionManager.Permission.PAGE_UNUSUAL_CHANGE_SITE;
        return permission;
    }

    /**
     * Prefetches the next server page when more exist and the loaded item count minus the current
     * page's item count is below the threshold; with 12 items, 9 on the current page and a
     * threshold of 9, 3 < 9 starts a request.
     */
    private class NeedLoadMoreRunnable extends BaseRunnable {

        @Override
        public void run() {
            super.run();
            if (canLoadMore() && (mSiteAdapter.getItemCount() - mSiteAdapter.getCurrentPageItemCount() < mNeedLoadMoreNum)) {
                requestNextPage();
            }
        }
    }

    private void needLoadMore() {
        // The previously queued check is removed first, so rapid page-downs leave at most one
        // pending check.
        if (mNeedLoadMoreRunnable != null) {
            removeCallbacks(mNeedLoadMoreRunnable);
        }
        mNeedLoadMoreRunnable = new NeedLoadMoreRunnable();
        postRunnable(mNeedLoadMoreRunnable);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mPageUpButton) {
                mSiteAdapter.pageUp();
            } else if (v == mPageDownButton) {
                // pageDown reports whether the adapter could move to another local page; if it
                // could, a prefetch check is queued, otherwise the next server page is requested
                // directly when one exists.
                boolean ret = mSiteAdapter.pageDown();
                if (ret) {
                    needLoadMore();
                } else {
                    if (canLoadMore()) {
                        requestNextPage();
                    }
                }

            }
        }
    };

    private class ListAdapter extends PageRecyclerAdapter<DogetsitelistResponse.Site, ListAdapter.ViewHolder> {

        /**
         * Highlights the search key inside each row's text in the colour given to the constructor.
         */
        StringFilter mFilter;

        private ListAdapter(Context context, List<DogetsitelistResponse.Site> data, int colorResId, FullItemLayoutManager fullItemLayoutManager) {
            super(context, data, fullItemLayoutManager);
            mFilter = new StringFilter(getContext().getResources().getColor(colorResId));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int pos) {
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.layout_item_unusual_type, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, int pos) {
            DogetsitelistResponse.Site item = getData(pos);
            // The row number is the position in the whole loaded list plus one, not within the
            // visible page.
            viewHolder.index.setText(String.valueOf(pos + 1));
            String siteInfo = UnusualChangeSiteFragment.getSiteName(item.getSiteName(), item.getSiteShortCode());
            // The filter works on the full search key and the full site text built from the name
            // and short code.
            viewHolder.content.setText(mFilter.filter(mCurrentSearchKey, 0, mCurrentSearchKey.length(), new SpannableStringBuilder(siteInfo), 0, siteInfo.length()));
            // Rows whose view supports shortcut keys get the key code the adapter assigns to that
            // position.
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
                        // The site at the clicked position is posted as the event object; the
                        // screen then navigates back one level, so a subscriber for Site receives
                        // the choice.
                        DogetsitelistResponse.Site site = getData(getLayoutPosition());
                        EventBus.getDefault().post(site);
                        NaviManager.back(1);
                    }
                });
            }
        }
    }
}

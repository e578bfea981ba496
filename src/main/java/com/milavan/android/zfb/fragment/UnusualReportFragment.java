/*
 * Shows a list of abnormal-case reasons fetched from the server and lets the user pick one.
 * initView sets up the RecyclerView before it sends the query, because the result callback writes
 * into the adapter's list. When data arrives, the first reason is preselected and all reasons are
 * appended to the shared list. Tapping a row moves the selected flag to that row, redraws it, and
 * goes back. The chosen reason reaches OnUnusualSelectedListener only when the fragment detaches,
 * and only if a listener was set and a reason exists.
 */
package com.milavan.android.zfb.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager.Permission;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.MtopMgr.MtopTransformer;
import com.milavan.android.zfb.mtop.MtopMgr.OnMtopSubscribe;
import com.milavan.android.zfb.mtop.request.UnusualListRequest;
import com.milavan.android.zfb.mtop.response.UnusualListResponse;
import com.milavan.android.zfb.vendor.CommonAdapter;
import com.milavan.android.zfb.vendor.MultiItemTypeAdapter;
import com.milavan.android.zfb.vendor.RCViewHolder;
import com.milavan.android.zfb.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * 异常登记原因输入页面
 */
public class UnusualReportFragment extends PermissionFragment {
    private RecyclerView mRecyclerView;
    /**
     * The same list instance is handed to the adapter, so adding to it and calling
     * notifyDataSetChanged is how rows appear.
     */
    private List<UnusualListResponse.Reason> mReasonData;
    private UnusualListAdapter mAdapter;
    private Subscription mUnusualSubscription;
    /**
     * Null until the first response; then it points at whichever reason carries the selected flag.
     */
    private UnusualListResponse.Reason mSeletedReason;
    /**
     * Called at most once, from onDetach.
     */
    protected OnUnusualSelectedListener mUnusualSelectedListener;

    public void setUnusualSelectedListener(OnUnusualSelectedListener unusualSelectedListener) {
        mUnusualSelectedListener = unusualSelectedListener;
    }

    @Override
    public Permission getPermission() {
        return Permission.PAGE_SUBTRANSUNLOCK;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_unusual_list,
                container, false);
        return view;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        initActionBar();
        // Must come before requestUnusualData, since onResult uses mReasonData and mAdapter.
        initListView();
        requestUnusualData();
    }

    private void initActionBar() {
        // The same title is set on the activity and on the custom action-bar title.
        String title = "选择异常";
        getActivity().setTitle(title);
        showCustomTitle(true, title);
        showBackButton(true);
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Delivering on detach rather than on click means the caller receives the final choice
        // after the page has gone back.
        if (mUnusualSelectedListener != null && mSeletedReason != null) {
            mUnusualSelectedListener.onUnusualSeleted(mSeletedReason);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        mRecyclerView = (RecyclerView) getActivity().findViewById(R.id.unusual_list_view);
    }

    private void initListView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                LinearLayoutManager.VERTICAL, 2, null));
        mReasonData = new ArrayList<>();
        mAdapter = new UnusualListAdapter(getActivity(), R.layout.layout_unusual_list_item, mReasonData);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Clears the old flag before setting the new one, so exactly one reason stays
                // marked. For example, tapping position 2 while 0 is selected unmarks 0, marks 2
                // and redraws both colours.
                mSeletedReason.setSelected(false);
                mSeletedReason = mReasonData.get(position);
                mSeletedReason.setSelected(true);
                mAdapter.notifyDataSetChanged();
                doBack();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    protected void requestUnusualData(){
        // Drops any query still running before a new one starts.
        if(mUnusualSubscription != null && !mUnusualSubscription.isUnsubscribed()){
            mUnusualSubscription.unsubscribe();
        }
        mUnusualSubscription = MtopMgr.requestMtop(new OnMtopSubscribe(getQueryUnusualRequest()),
                new MtopTransformer(), new MtopMgr.MtopSubscriber<UnusualListResponse>(UnusualListResponse.class) {
            @Override
            protected void onResult(UnusualListResponse response) {
                // A null or empty reason list only shows a toast. A non-empty one preselects its
                // first entry and appends every entry to the adapter's list.
                if (response.getReasonList() != null) {
                    ArrayList<UnusualListResponse.Reason> tmp = new ArrayList<>(response.getReasonList());
                    if (tmp.size() > 0) {
                        mSeletedReason = tmp.get(0);
                        mSeletedReason.setSelected(true);
                        mReasonData.addAll(tmp);
                        mAdapter.notifyDataSetChanged();
                        return;
                    }
                    showToast("获取异常信息失败");
                    return;
                }
                showToast("获取异常信息失败");
            }
        });
    }


    private UnusualListRequest getQueryUnusualRequest() {
        UnusualListRequest request = new UnusualListRequest();
        // Uses the logged-in session and a fixed permission code string.
        request.setSession(LoginManager.getSession());
        request.setPermissionCode("transRfScheduleList");
        return request;
    }

    public interface OnUnusualSelectedListener {
        void onUnusualSeleted(UnusualListResponse.Reason unusual);
    }

    private class UnusualListAdapter extends CommonAdapter<UnusualListResponse.Reason> {

        public UnusualListAdapter(Context context, int layoutId, List<UnusualListResponse.Reason> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(RCViewHolder holder, UnusualListResponse.Reason reason, int position) {
            holder.setText(R.id.unusual_list_item_textview, reason.getReasonText());
            // The selected reason is drawn in orange and all others in white. These colours are
            // recomputed on each bind, which is why a selection change calls notifyDataSetChanged.
            if (reason.isSelected()) {
                holder.setTextColor(R.id.unusual_list_item_textview, getResources().getColor(R.color.btnOrange));
            } else {
                holder.setTextColor(R.id.unusual_list_item_textview, getResources().getColor(R.color.white));
            }
        }
    }
}

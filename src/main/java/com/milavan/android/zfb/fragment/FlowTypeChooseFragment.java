/*
 * Lets the user pick a flow type from a paged RecyclerView and reports the pick over EventBus. It
 * declares PAGE_ADVANCE_SET_PACKAGE as its permission through getPermission. newInstance stores a
 * QueryrdcflowtypeResponse.Data in the arguments. initView copies its flow types into mSiteList,
 * builds the adapter and wires both page buttons through one shared click listener. Page-change
 * callbacks go through mHandler, which exists only between onResume and onPause. A tapped row
 * posts an AdvanceSetPackageFragment.AdvanceSetPackageEvent holding that FlowType, then calls
 * NaviManager.back with 1.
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
import com.milavan.android.zfb.mtop.response.QueryrdcflowtypeResponse;
import com.milavan.android.zfb.widget.FullItemLayoutManager;
import com.milavan.android.zfb.widget.LinearItemDecoration;
import com.milavan.android.zfb.widget.PageRecyclerAdapter;
import com.milavan.android.zfb.widget.filter.StringFilter;
import com.milavan.android.zfb.widget.shortcut.IShortcutKey;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FlowTypeChooseFragment extends PermissionFragment {

    /**
     * Arguments key for the whole Data object, not just its list of flow types.
     */
    private static final String KEY_FLOW_TYPE_DATA = "key_flow_type_data";
    private RecyclerView mRecyclerView;
    private ListAdapter mSiteAdapter;
    private Handler mHandler;
    /**
     * Separate list handed to the adapter; it stays null when the fragment has no arguments.
     */
    private List<QueryrdcflowtypeResponse.FlowType> mSiteList;
    private View mButtonContainer;
    private View mPageUpButton, mPageDownButton;

    public FlowTypeChooseFragment() {
    }

    /**
     * Serializes the full response Data into the arguments, although initView uses only
     * getFlowTypes from it.
     */
    public static FlowTypeChooseFragment newInstance(QueryrdcflowtypeResponse.Data data) {
        FlowTypeChooseFragment fragment = new FlowTypeChooseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_FLOW_TYPE_DATA, data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_flow_type_choose, container, false);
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
        getActivity().setTitle(R.string.fragment_flow_type_choose);

        Bundle bundle = getArguments();
        if (bundle != null) {
            QueryrdcflowtypeResponse.Data data = (QueryrdcflowtypeResponse.Data) bundle.getSerializable(KEY_FLOW_TYPE_DATA);
            // new ArrayList gives the adapter its own list, separate from the one inside the
            // argument Data; the FlowType elements themselves are shared.
            mSiteList = new ArrayList<>(data.getFlowTypes());
        }

        // The page bar stays hidden until the adapter reports a direction it can page in.
        mButtonContainer.setVisibility(View.GONE);
        FullItemLayoutManager fullItemLayoutManager = new FullItemLayoutManager(getContext());
        fullItemLayoutManager.setMaxLine(9);
        mRecyclerView.setLayoutManager(fullItemLayoutManager);
        mRecyclerView.addItemDecoration(new LinearItemDecoration(1, getResources().getColor(R.color.linecolor1), 1));
        // textcolor5 is resolved into the adapter's StringFilter, and the layout manager instance
        // is shared with the adapter.
        mSiteAdapter = new ListAdapter(getContext(), mSiteList, R.color.textcolor5, fullItemLayoutManager);
        mRecyclerView.setAdapter(mSiteAdapter);

        mSiteAdapter.setOnPageChangeListener(new PageRecyclerAdapter.OnPageChangeListener() {
            @Override
            public void onPageChange(final int currentPage, final boolean pageUpEnable, final boolean pageDownEnable) {
                // Posted through mHandler, and dropped while paused because mHandler is then null.
                postRunnable(new BaseRunnable() {
                    @Override
                    public void run() {
                        super.run();
                        updatePageButton(currentPage, pageUpEnable, pageDownEnable);
                    }
                });
            }
        });
        // Both buttons share mOnClickListener, which tells them apart by identity.
        mPageUpButton.setOnClickListener(mOnClickListener);
        mPageDownButton.setOnClickListener(mOnClickListener);

        // Unlike the error-type screens, no custom title is shown here.
        showBackButton(true);
        mRecyclerView.requestFocus();
    }

    /**
     * A field initializer, so the listener already exists when initView attaches it; a click from
     * any view other than the two buttons is ignored.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mPageUpButton) {
                mSiteAdapter.pageUp();
            } else if (v == mPageDownButton) {
                mSiteAdapter.pageDown();
            }
        }
    };

    /**
     * No-op when the runnable or mHandler is null, for example before onResume or after onPause.
     */
    protected void postRunnable(Runnable runnable) {
        if (runnable != null && mHandler != null) {
            mHandler.post(runnable);
        }
    }

    /**
     * Counterpart to postRunnable with the same null rule; cancels pending posts of that one
     * runnable only.
     */
    protected void removeCallbacks(Runnable runnable) {
        if (runnable != null && mHandler != null) {
            mHandler.removeCallbacks(runnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new handler on each resume, replacing the one released in onPause.
        mHandler = new BaseHandler();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHandler != null) {
            // Drops all pending posts before releasing the handler, so no button update runs while
            // paused.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * (true, false) shows only page-up plus the container; (false, false) hides all three.
     */
    private void updatePageButton(final int currentPage, final boolean pageUpEnable, final boolean pageDownEnable) {
        mPageUpButton.setVisibility(pageUpEnable ? View.VISIBLE : View.GONE);
        mPageDownButton.setVisibility(pageDownEnable ? View.VISIBLE : View.GONE);
        mButtonContainer.setVisibility(pageUpEnable || pageDownEnable ? View.VISIBLE : View.GONE);
    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_ADVANCE_SET_PACKAGE;
    }

    private class ListAdapter extends PageRecyclerAdapter<QueryrdcflowtypeResponse.FlowType, ListAdapter.ViewHolder> {

        StringFilter mFilter;

        private ListAdapter(Context context, List<QueryrdcflowtypeResponse.FlowType> data, int colorResId, FullItemLayoutManager fullItemLayoutManager) {
            super(context, data, fullItemLayoutManager);
            // Resolves the color resource id into a color int once, when the adapter is built.
            mFilter = new StringFilter(getContext().getResources().getColor(colorResId));
        }

        @Override
        public ListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int pos) {
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.layout_item_flow_type, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(ListAdapter.ViewHolder viewHolder, int pos) {
            QueryrdcflowtypeResponse.FlowType item = getData(pos);
            // 1-based label: position 0 reads "1".
            viewHolder.index.setText(String.valueOf(pos + 1));
            viewHolder.content.setText(item.getName());
            // Shortcut key codes go only to item views that implement IShortcutKey.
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
                        // The flow type is chosen by its layout position at the moment of the
                        // click.
                        QueryrdcflowtypeResponse.FlowType item = getData(getLayoutPosition());
                        AdvanceSetPackageFragment.AdvanceSetPackageEvent event =
                                new AdvanceSetPackageFragment.AdvanceSetPackageEvent();
                        event.flowType = item;
                        // The event, which carries only the FlowType, is posted before leaving the
                        // screen.
                        EventBus.getDefault().post(event);
                        // Goes back one step, where ErrorReasonChooseFragment passes 2.
                        NaviManager.back(1);
                    }
                });
            }
        }
    }
}

/*
 * Shows a paged list of "other" receive reasons read from ResponseManager and, when one is tapped,
 * posts that reason object on the default EventBus and navigates back one step. findView looks up
 * the list and paging buttons, then initView builds a PageRecyclerAdapter on a
 * FullItemLayoutManager and wires its page-change callback to show or hide the up/down buttons.
 * Those button updates go through a Handler that exists only between onResume and onPause, so
 * updates arriving while paused are dropped.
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
 * 接收其他原因选择页面
 * 选中的原因通过 EventBus 发出后返回上一页
 */
public class ReceiverOtherChooseFragment extends MFragment {

    private static final String RECEIVER_CHOOSE_TYPE = "receiver_type";

    private View mButtonContainer;
    private View mPageUpButton;
    private View mPageDownButton;
    private RecyclerView mRecyclerView;
    /**
     * Created in onResume and set to null in onPause; postRunnable checks it, so this null value
     * is what makes paused-state posts a no-op.
     */
    private Handler mHandler;
    private ListAdapter mDistCenterAdapter;
    /**
     * The same list instance is handed to the adapter, which reads items from it by position in
     * onBindViewHolder and in the item click handler.
     */
    private List<GetDeliverOtherRasonResponse.DeliverOtherType> listDeliverOtherReasonResponse;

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

        getActivity().setTitle(R.string.fragment_receiver_type);
        // Read each time the view is initialized, so the list reflects whatever ResponseManager
        // holds at that moment.
        listDeliverOtherReasonResponse = ResponseManager.getListReceiveOtherReasonResponse();
        //初始化按钮容器布局
        mButtonContainer.setVisibility(View.GONE);

        // The layout manager is also passed to the adapter, which uses it for paging.
        FullItemLayoutManager fullItemLayoutManager = new FullItemLayoutManager(getContext());
        fullItemLayoutManager.setMaxLine(9);
        mRecyclerView.setLayoutManager(fullItemLayoutManager);
        mRecyclerView.addItemDecoration(new LinearItemDecoration(1, getResources().getColor(R.color.linecolor1), 1));
        mDistCenterAdapter = new ListAdapter(getContext(), listDeliverOtherReasonResponse, fullItemLayoutManager);
        mRecyclerView.setAdapter(mDistCenterAdapter);
        mDistCenterAdapter.setOnPageChangeListener(new PageRecyclerAdapter.OnPageChangeListener() {
            @Override
            public void onPageChange(final int currentPage, final boolean pageUpEnable, final boolean pageDownEnable) {
                // The button update is not applied directly in the callback but posted to
                // mHandler; if the fragment is paused at that moment the update is skipped.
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
        //状态栏
        showBackButton(true);
        showCustomTitle(true, getActivity().getTitle());
        // Gives the list focus when the page opens.
        mRecyclerView.requestFocus();

    }


    /**
     * Example: on the first of several pages pageUpEnable is false and pageDownEnable true, so
     * only the down button shows and the container is visible; with a single page both are false
     * and the whole container is hidden. currentPage is not used here.
     */
    private void updatePageButton(int currentPage, boolean pageUpEnable, boolean pageDownEnable) {
        mPageUpButton.setVisibility(pageUpEnable ? View.VISIBLE : View.GONE);
        mPageDownButton.setVisibility(pageDownEnable ? View.VISIBLE : View.GONE);
        // 任一翻页按钮可用时才显示按钮容器
        mButtonContainer.setVisibility((pageUpEnable || pageDownEnable)
                ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing when the runnable is null or no handler exists (before onResume or after
     * onPause).
     */
    protected void postRunnable(Runnable runnable) {
        if (runnable != null && mHandler != null) {
            mHandler.post(runnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh handler on every resume, since onPause discards the previous one.
        mHandler = new BaseHandler();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mHandler != null) {
            // Pending page-button updates are removed before the handler is dropped, so none run
            // after the fragment pauses.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Adapter
     *
     */
    private class ListAdapter extends PageRecyclerAdapter<GetDeliverOtherRasonResponse.DeliverOtherType, ListAdapter.ViewHolder> {

        private ListAdapter(Context context, List<GetDeliverOtherRasonResponse.DeliverOtherType> data,
                            FullItemLayoutManager layoutManager) {
            super(context, data, layoutManager);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int pos) {
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout
                    .layout_item_receiver_type, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int pos) {
            // The index shown is one-based: position 0 displays "1".
            viewHolder.index.setText(String.valueOf(pos + 1));
            viewHolder.content.setText(getData(pos).getReasonText());

            // A shortcut key code is applied only when the inflated item view implements
            // IShortcutKey; the code comes from the base adapter for this position.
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

                //点击事件
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getLayoutPosition picks the tapped row's item; the reason object itself
                        // is the event, so subscribers receive a DeliverOtherType, and the page
                        // closes right after posting.
                        GetDeliverOtherRasonResponse.DeliverOtherType event = getData(getLayoutPosition());
                        EventBus.getDefault().post(event);
                        NaviManager.back(1);
                    }
                });
            }
        }
    }
}

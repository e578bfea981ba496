/*
 * Wires a RecyclerView to an RVUmbraAdapter whose layout, binding, view-type and enabled-state
 * calls are all forwarded to this helper's overridable methods. Construct it with an activity,
 * then call init; until init runs, the view and adapter fields are null. Subclasses supply the
 * layout id and the bind logic. They may also override the defaults: a linear layout manager, one
 * divider, every item enabled with type 0, no click handling and no selection.
 */
package com.milavan.ntms.lib.widget.recycleview;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.umbra.adapter.RVUmbraAdapter;
import com.milavan.umbra.adapter.helper.RVItemHolder;

import java.util.List;

public abstract class RecycleViewHelper<E> implements IRecycleBinderListener, RVUmbraAdapter.OnItemClickListener {
    protected RecyclerView mRecyclerView;
    protected Activity mActivity;

    protected RVUmbraAdapter mBaseAdapter;

    public RecycleViewHelper(Activity context) {
        mActivity = context;
    }

    /**
     * The layout manager and divider are set before the adapter, and the click listener is
     * attached only after the adapter exists. The return value is an unchecked cast of this to the
     * caller's chosen type, for call chaining. Each call adds another divider decoration.
     */
    public <E extends RecycleViewHelper> E init(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mRecyclerView.setLayoutManager(getLayoutManager());
        mRecyclerView.addItemDecoration(getDivider());
        mBaseAdapter = makeAdapter();
        mRecyclerView.setAdapter(mBaseAdapter);
        mBaseAdapter.setOnItemClickListener(this);
        return (E) this;
    }

    /**
     * 返回布局管理器,可重写
     */
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    /**
     * 返回分隔线
     */
    protected RecyclerView.ItemDecoration getDivider() {
        return new DividerItemDecoration(
                mActivity, 1);
    }

    /**
     * The anonymous adapter adds no data logic of its own; each override defers to the matching
     * helper method. Binding runs the base adapter's binding first, then onBindView.
     */
    protected final RVUmbraAdapter<E> makeAdapter() {
        return new RVUmbraAdapter<E>(mActivity) {

            @Override
            public int getLayoutId(int viewType) {
                return RecycleViewHelper.this.onBindViewId(viewType);
            }

            @Override
            public void onBindViewHolder(RVItemHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                RecycleViewHelper.this.onBindView(holder, position);
            }

            @Override
            public RVItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                RVItemHolder holder = super.onCreateViewHolder(parent, viewType);
                RecycleViewHelper.this.onCreatedViewHolder(holder);
                return holder;
            }

            @Override
            protected boolean isItemEnabled(int position) {

                return RecycleViewHelper.this.itemEnable(position);
            }

            @Override
            public int getItemViewType(int position) {
                return RecycleViewHelper.this.getItemType(position);
            }
        };

    }

    protected boolean itemEnable(int position) {

        return true;
    }

    public int getItemType(int position) {
        return 0;
    }

    protected void onCreatedViewHolder(RVItemHolder holder) {

    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position, long id) {

    }

    @Override
    public void setSelectedAll(boolean right) {

    }

    /**
     * Returns null, not an empty list, unless overridden.
     */
    @Override
    public List<E> getSelectedIdx() {
        return null;
    }

}

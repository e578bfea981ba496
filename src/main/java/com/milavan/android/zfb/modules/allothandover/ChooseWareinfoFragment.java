/*
 * Shows a single-choice list of ware info entries, each passed in as a ChooseItem, and reports
 * which one the user picks. parseArguments reads the list, the current item and an optional
 * heading from the Bundle. initView then fills a ChooseSingleAdapter, marks the current entry and
 * scrolls to it. A tap returns the chosen item as the fragment result, stores its id as current in
 * AllotHandoverDataManager and closes the screen. checkPermission always returns true, so the zero
 * unpermitted layout id is never needed.
 */
package com.milavan.android.zfb.modules.allothandover;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.modules.allothandover.mtop.AllotHandoverDataManager;
import com.milavan.android.zfb.modules.common.ChooseItem;
import com.milavan.android.zfb.modules.common.ChooseSingleAdapter;
import com.milavan.android.zfb.reverse.base.adapter.FrameGridRecyclerAdapter;
import com.milavan.android.zfb.reverse.base.fragment.PermissionFragment;
import com.milavan.android.zfb.reverse.base.view.EnumViewState;
import com.milavan.android.zfb.reverse.wrap.MenuDefaultWrap;
import com.milavan.middleware.common.utils.StringUtils;

import java.util.List;

public class ChooseWareinfoFragment extends PermissionFragment {
    /**
     * These are the Bundle keys that parseArguments reads, and KEY_CURRENT_ITEM is also the key
     * under which the picked item is sent back in the result.
     */
    public static final String KEY_LIST = "key_list";
    public static final String KEY_CURRENT_ITEM = "key_current_item";
    public static final String KEY_MAIN_TITLE = "key_main_title";
    private RecyclerView mRecyclerView;
    private MenuDefaultWrap mMenuWrap;
    private ChooseSingleAdapter mRecyclerAdapter;
    private String titleName;
    private TextView mTitleView;
    private List<ChooseItem> mData;
    private ChooseItem mItem;

    @Override
    protected void parseArguments(Bundle bundle) {
        super.parseArguments(bundle);
        // Each value is read only when its key is present, so a missing key leaves mData, mItem or
        // titleName as null, and the later code handles each of those cases.
        if (bundle != null && bundle.containsKey(KEY_LIST)) {
            mData = bundle.getParcelableArrayList(KEY_LIST);
        }

        if (bundle != null && bundle.containsKey(KEY_CURRENT_ITEM)) {
            mItem = bundle.getParcelable(KEY_CURRENT_ITEM);
        }

        if (bundle != null && bundle.containsKey(KEY_MAIN_TITLE)) {
            titleName = bundle.getString(KEY_MAIN_TITLE);
        }
    }

    @Override
    protected int getUnPermissionLayoutId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_zfb_wareinfo_choose;
    }

    @Override
    public boolean checkPermission() {
        return true;
    }

    @Override
    protected void findView(View contentView, Bundle savedInstanceState) {
        super.findView(contentView, savedInstanceState);
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.app_zfb_choose_recyclerview);
        mMenuWrap = new MenuDefaultWrap(this, contentView);
        mTitleView = (TextView) contentView.findViewById(R.id.app_zfb_scan_title);
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        super.initView(contentView, savedInstanceState);
        mMenuWrap.getTitleView().setText("选择仓库");
        mMenuWrap.setViewState(EnumViewState.Success);
        // A null or blank heading hides the title view instead of showing an empty line.
        if (StringUtils.isBlank(titleName)) {
            mTitleView.setVisibility(View.GONE);
        }
        else {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(titleName);
        }
        initList();
    }

    @Override
    protected void registerView(View contentView, Bundle savedInstanceState) {
        super.registerView(contentView, savedInstanceState);
        // mRecyclerAdapter is created only in initList, which initView calls, so this line needs
        // initView to have run first or the adapter is still null.
        mRecyclerAdapter.setOnItemClickListener(mOnItemClickListener);

    }

    private void initList() {
        mRecyclerAdapter = new ChooseSingleAdapter(getContext());
        mRecyclerView.setLayoutManager(mRecyclerAdapter.getLayoutManager());
        mRecyclerView.setAdapter(mRecyclerAdapter);
        // When the list is null or empty the adapter stays empty and no position is marked or
        // scrolled to.
        if (mData != null && mData.size() > 0) {
            mRecyclerAdapter.addItems(mData);
            mRecyclerAdapter.setCurrentPosition(getCurrentIndex());
            mRecyclerAdapter.notifyDataSetChanged();
            // The scroll happens only when getCurrentIndex found a match, because -1 means the
            // current item is absent or was not passed in.
            if (getCurrentIndex() > -1) {
                mRecyclerView.scrollToPosition(getCurrentIndex());
            }
        }
    }

    private FrameGridRecyclerAdapter.OnItemClickListener mOnItemClickListener = new FrameGridRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(FrameGridRecyclerAdapter sender, View view, int position, long id) {
            Bundle arg = new Bundle();
            ChooseItem item = (ChooseItem) sender.getItem(position);
            arg.putParcelable(KEY_CURRENT_ITEM, item);
            // The result is set before popBackStack so that it is in place when this screen
            // closes, and the chosen item goes back under KEY_CURRENT_ITEM with code 1000.
            setResult(1000, arg);
            // The picked id also becomes the current ware info in the shared data manager, which
            // the scan screens read for the shipper code.
            AllotHandoverDataManager.getInstance().setCurrentWareInfo(item.getId());
            popBackStack();
        }
    };

    /**
     * Finds the position of mItem in mData by id and returns -1 when there is no data, no current
     * item or no match. For example, with ids w1 and W2 and a current id of w2, the result is 1.
     */
    public int getCurrentIndex() {
        if (mData == null || mData.size() == 0 || mItem == null) {
            return -1;
        }
        int size = mData.size();
        for (int i = 0; i < size; i++) {
            ChooseItem item = mData.get(i);
            // List items with a null or blank id are skipped, and ids are compared without regard
            // to case.
            if (item != null && !StringUtils.isBlank(item.getId()) && item.getId().equalsIgnoreCase(mItem.getId())) {
                return i;
            }
        }
        return -1;
    }

}

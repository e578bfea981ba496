/*
 * Shows the storage-area list passed in by the caller as a picker grid, then highlights and
 * scrolls to the entry matching the caller's current area. When the user taps an entry, it returns
 * that entry to the caller. initList relies on the list and the current item that parseArguments
 * stored from the arguments. A tap sets result code 1000, puts the item under KEY_CURRENT_STORAGE
 * and pops this fragment.
 */
package com.milavan.android.zfb.reverse.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.reverse.adapter.ChooseAdapter;
import com.milavan.android.zfb.reverse.base.adapter.FrameGridRecyclerAdapter;
import com.milavan.android.zfb.reverse.base.fragment.ZFBBaseFragment;
import com.milavan.android.zfb.reverse.base.view.EnumViewState;
import com.milavan.android.zfb.reverse.mtop.response.DoStorageResponse;
import com.milavan.android.zfb.reverse.mtop.response.StorageItem;
import com.milavan.android.zfb.reverse.wrap.MenuDefaultWrap;
import com.milavan.middleware.common.utils.StringUtils;

/**
 * 库区选择页
 */

public class ChooseFragment extends ZFBBaseFragment {
    /**
     * Bundle keys shared with the caller. This one brings the full list in, and
     * KEY_CURRENT_STORAGE brings the current area in and carries the picked area back out.
     */
    public static final String KEY_STORAGE_DATA="key_storage_data";

    public static final String KEY_CURRENT_STORAGE="key_current_data";

    private MenuDefaultWrap mMenuWrap;
    private RecyclerView mRecyclerView;
    private ChooseAdapter mRecyclerAdapter;

    private DoStorageResponse.Data mData;

    /**
     * Area already chosen by the caller, or null if there is none. It is used only to find the
     * index to highlight.
     */
    private StorageItem mItem;

    @Override
    protected void parseArguments(Bundle arguments) {
        super.parseArguments(arguments);

        if(arguments!=null&&arguments.containsKey(KEY_STORAGE_DATA)){
            mData=arguments.getParcelable(KEY_STORAGE_DATA);
        }

        if(arguments!=null&&arguments.containsKey(KEY_CURRENT_STORAGE)){
            mItem=arguments.getParcelable(KEY_CURRENT_STORAGE);
        }
    }

    @Override
    protected int getUnPermissionLayoutId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_zfb_choose;
    }

    /**
     * Grants permission unconditionally for this page.
     */
    @Override
    public boolean checkPermission() {
        return true;
    }

    @Override
    protected void findView(View rootView, Bundle savedInstanceState) {
        super.findView(rootView, savedInstanceState);

        mRecyclerView=(RecyclerView) rootView.findViewById(R.id.app_zfb_choose_recyclerview);
        mMenuWrap=new MenuDefaultWrap(this,getLocalToolbar());
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);

        mMenuWrap.getTitleView().setText("上架管理");
        mMenuWrap.setViewState(EnumViewState.Success);

        initList();
    }

    @Override
    protected void registerView(View rootView, Bundle savedInstanceState) {
        super.registerView(rootView, savedInstanceState);

        mRecyclerAdapter.setOnItemClickListener(mOnItemClickListener);
    }


    private void initList(){
        mRecyclerAdapter=new ChooseAdapter(getContext());
        mRecyclerView.setLayoutManager(mRecyclerAdapter.getLayoutManager());
        mRecyclerView.setAdapter(mRecyclerAdapter);
        // A missing or empty list leaves the grid empty with nothing highlighted. Otherwise, -1
        // from getCurrentIndex means no highlight and no scroll.
        if(mData!=null&&mData.getResult().size()>0){
            mRecyclerAdapter.addItems(mData.getResult());
            mRecyclerAdapter.setCurrentPosition(getCurrentIndex());
            mRecyclerAdapter.notifyDataSetChanged();
            if(getCurrentIndex()>-1)
            {
                mRecyclerView.scrollToPosition(getCurrentIndex());
            }
        }
    }

    /**
     * Returns the index of the first entry whose non-blank store area code equals the current
     * item's code, ignoring case. It returns -1 when there is no list, no current item or no
     * match. Entries that are null or have a blank code are skipped. For example, with codes A1
     * and B2 and a current code of b2, the result is 1.
     */
    public int getCurrentIndex(){
        if(mData==null||mData.getResult().size()==0||mItem==null){
            return -1;
        }
        int size=mData.getResult().size();
        for(int i=0;i<size;i++){
            StorageItem tmp=mData.getResult().get(i);
            if(tmp!=null&&!StringUtils.isBlank(tmp.getStoreAreaCode())&&tmp.getStoreAreaCode().equalsIgnoreCase(mItem.getStoreAreaCode()))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Hands the tapped item back with result code 1000, which is the code the scan fragment
     * checks, then closes the picker.
     */
    private FrameGridRecyclerAdapter.OnItemClickListener mOnItemClickListener=new FrameGridRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(FrameGridRecyclerAdapter sender, View view, int position, long id) {
            Bundle data=new Bundle();
            data.putParcelable(KEY_CURRENT_STORAGE,(StorageItem) sender.getItem(position));
            setResult(1000,data);
            popBackStack();
        }
    };
}

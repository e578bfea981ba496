/*
 * Splits a data list into screen-sized pages for a RecyclerView. The adapter exposes only the
 * items from the start of the current page onward, and a FullItemLayoutManager reports how many of
 * them fit on screen. Each reported count is stored under its page index, and the counts of
 * earlier pages add up to the offset that maps adapter positions onto the list. pageDown and
 * pageUp move the page index, rebind everything and tell an OnPageChangeListener the new index and
 * whether each direction is still possible.
 */
package com.milavan.android.zfb.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;

import com.milavan.middleware.utils.Dlog;

import java.util.ArrayList;
import java.util.List;

public abstract class PageRecyclerAdapter<T,K extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<K> 
	implements FullItemLayoutManager.OnVisiableItemNumChangeListener{
	protected List<T> mDatas;
	private Context mContext;
	/**
	 * Maps a page index to the number of items visible on that page; SparseIntArray.get returns 0
	 * for pages never recorded.
	 */
	private SparseIntArray mItemsPerPage = new SparseIntArray();
	protected int mPageIndex;
	private FullItemLayoutManager mFullItemLayoutManager;
	
	private OnPageChangeListener mOnPageChangeListener;
	
	/**
	 * Registers itself with the layout manager at once, so visible-count reports can arrive before
	 * any paging; a null list becomes an empty one.
	 */
	public PageRecyclerAdapter(Context context,List<T> datas,FullItemLayoutManager layoutManager){
		mContext = context;
		mFullItemLayoutManager = layoutManager;
		if(datas == null){
			mDatas = new ArrayList<T>();
		}else{
			mDatas = new ArrayList<T>(datas);
		}
		mPageIndex = 0;
		layoutManager.setOnVisiableItemNumChangeListener(this);
	}
	
	// Shortcut key codes start at KEYCODE_1 (8)
	protected int getShortcutKeyCode(int index){
		return index+8;
	}
	
	private int getRealIndex(int position){
		// Offsets by all earlier pages: with pages of 5 and 4 behind, position 0 reads list index
		// 9.
		return getAlreadyShowedItemNum()+position;
	}
	
	protected Context getContext(){
		return mContext;
	}
	
	protected T getData(int position){
		return mDatas.get(getRealIndex(position));
	}
	
	@Override
	public int getItemCount() {
		// With 20 items and 9 paged past, the RecyclerView sees 11.
		return mDatas.size()-getAlreadyShowedItemNum();
	}
	
	public int getRealItemCount(){
		return mDatas.size();
	}
	
	protected FullItemLayoutManager getFullItemLayoutManager(){
		return mFullItemLayoutManager;
	}
	
	public boolean pageDown(){
		boolean ret = false;
		if(pageDownEnable()){
			// Records the count before advancing so the next offset skips exactly the items just
			// shown; append replaces any value already stored for this page.
			mItemsPerPage.append(mPageIndex, mFullItemLayoutManager.getVisiableItemNum());
			mPageIndex++;
			refresh();
			onPageChange();
			ret = true;
		}
		return ret;
	}
	
	public boolean pageUp(){
		boolean ret = false;
		if(pageUpEnable()){
			// Earlier pages keep their stored counts, so going back shows the same items as
			// before.
			mPageIndex--;
			refresh();
			onPageChange();
			ret = true;
		}
		return ret;
	}
	
	protected final void onPageChange(){
		if(null != mOnPageChangeListener){
			mOnPageChangeListener.onPageChange(mPageIndex,pageUpEnable(),pageDownEnable());
		}
	}
	
	public boolean pageDownEnable(){
		Dlog.e("lixiaoming", "mDatas.size() == " + mDatas.size());
		Dlog.e("lixiaoming", "getAlreadyShowedItemNum() == " +getAlreadyShowedItemNum());
		Dlog.e("lixiaoming", "mFullItemLayoutManager.getVisiableItemNum() == " +mFullItemLayoutManager.getVisiableItemNum());
		// True while items remain past the screen: 20 items, 9 paged past and 8 visible gives 20 >
		// 17.
		return mDatas.size() > getAlreadyShowedItemNum()+mFullItemLayoutManager.getVisiableItemNum();
	}
	
	public boolean pageUpEnable(){
		return mPageIndex>0;
	}
	
	public int getPageIndex(){
		return mPageIndex;
	}
	
	public int getItemCountOfPage(int page){
		return mItemsPerPage.get(page);
	}
	
	public int getCurrentPageItemCount(){
		return getItemCountOfPage(getPageIndex());
	}
	
	public int getAlreadyShowedItemNum(){
		if(mPageIndex < 1){
			return 0;
		}
		int num = 0;
		for(int i = 0;i<mPageIndex;i++){
			num += mItemsPerPage.get(i);
		}
		return num;
	}
	
	private void refresh(){
	    notifyDataSetChanged();
    }
	
	public void appendDatas(List<T> datas) {
		if (datas != null && datas.size() > 0) {
			mDatas.addAll(datas);
			refresh();
		}
	}
	
	@Override
	public void onChange(int visiableItemNum) {
		// Overwrites the current page's count whenever the layout manager reports a change, then
		// tells the listener, since pageDown availability depends on that count.
		mItemsPerPage.append(mPageIndex, visiableItemNum);
		
		onPageChange();
	}
	
	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
	}
	
	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);
	}
	
	public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener){
		mOnPageChangeListener = onPageChangeListener;
	}
	
	public OnPageChangeListener getOnPageChangeListener(){
		return mOnPageChangeListener;
	}
	
	public static interface OnPageChangeListener{
		public void onPageChange(int index,boolean pageUpEnable,boolean pageDownEnable);
	}
}

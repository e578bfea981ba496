/*
 * Base list adapter that keeps its items in a list guarded by the adapter's lock, inflates rows
 * through subclass hooks, and remembers which holder belongs to each row view it has created.
 * getView inflates a layout from getResId, asks createHolder for a holder, wires click listeners
 * from the view-id map and stores the view-holder pair. Every getView call then stamps the holder
 * with its current position and calls bindView. Holder positions are kept unique, so
 * getViewByPosition, getHolderByPosition, getPosition and refreshDataViews can map between rows
 * and items. Click listeners must be registered with setOnSubItemClickListener before rows are
 * created, since they are attached only when a row is first inflated.
 */
package com.milavan.middleware.common.frame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;


import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public abstract class FrameAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<Object> mList = new LinkedList<Object>();
	/**
	 * Every row view this adapter has inflated, keyed to its holder; no code here removes entries,
	 * so it grows with the number of distinct row views.
	 */
	private Map<View, BaseViewHolder> mViewAndHolders = new HashMap<View, BaseViewHolder>();
	/**
	 * Click listeners keyed by view id: 0 or the row's own id means the whole row, and any other
	 * positive id means a child view looked up inside the row.
	 */
	private Map<Integer, OnSubItemClickListener> mViewIdAndListener = new HashMap<>();
	private int mCurrentItemIndex = -1;
	protected LayoutInflater getInflater () {
		return mInflater;
	}
	public List<Object> getList() {
		if (mList == null) {
			mList = new LinkedList<Object>();
		}
		return mList;
	}
	private AdapterView<?> mParent;
	public void setAdapterView (AdapterView<?> parent) {
		mParent = parent;
	}
	public AdapterView<?> getAdapterView () {
		return mParent;
	}
	public FrameAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(getContext());
	}
	@Override
	public int getCount() {
		return mList.size();
	}
	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	public boolean isContains (Object obj) {
		return mList.contains(obj);
	}
	public void setCurrentItemIndex (int pIndex) {
		mCurrentItemIndex = pIndex;
	}
	public int getCurrentItemIndex () {
		return mCurrentItemIndex;
	}
	protected abstract int getResId(int position, Object object);
	protected abstract BaseViewHolder createHolder(int position,
			View convertView, Object object);
	protected abstract boolean bindView(int position, BaseViewHolder holder,
			Object object);
	/**
	 * Replaces the contents only when the new list differs by List.equals, after stripping null
	 * entries from the caller's list in place. It always returns true and does not call
	 * notifyDataSetChanged, so the caller must.
	 */
	public boolean updateItems(List<?> list) {
		synchronized (this) {
			if (list != null && !mList.equals(list)) {
				removeInvalidItems(list);
				mList.clear();
				mList.addAll(list);
			}
		}
		return true;
	}
	/**
	 * Appends after stripping nulls from the caller's list in place; unlike updateItems it does
	 * not compare first, so duplicates are kept.
	 */
	public boolean addItems(List<?> list) {
		synchronized (this) {
			if (list != null) {
				removeInvalidItems(list);
				mList.addAll(list);
			}
		}
		return true;
	}

	public synchronized boolean addItem(Object item) {
		if (item == null) {
			return false;
		}
		mList.add(item);
		return true;
	}
	/**
	 * Removes each entry, walking from the end, by equality. Returns false without changes on a
	 * null or empty argument or an empty adapter, and otherwise true even if nothing matched.
	 */
	public boolean delItems(List<?> list) {
		synchronized (this) {
			if (list == null || list.size() == 0 || getCount() == 0) {
				return false;
			}
			for (int i = list.size() - 1; i > -1; i--) {
				delItem(list.get(i));
			}
			return true;
		}
	}

	/**
	 * List.remove(Object) drops only the first equal element, so other duplicates remain.
	 */
	public boolean delItem(Object item) {
		synchronized (this) {
			if (item == null || !mList.contains(item)) {
				return false;
			}
			mList.remove(item);
			return true;
		}
	}

	protected boolean removeInvalidItems(List<?> items) {
		if (items == null || items.size() == 0) {
			return true;
		}
		// Walks backwards so that removing index i does not shift the indices still to be visited.
		for (int i = items.size() - 1; i > -1; i--) {
			if (items.get(i) == null) {
				items.remove(i);
			}
		}
		return true;
	}
	public synchronized void clear() {
		mList.clear();
	}
	public Context getContext() {
		return mContext;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseViewHolder holder = null;
		int resId = 0;
		// A null convertView means a fresh row: its layout comes from getResId, and its holder
		// gets click listeners and is stored. A recycled convertView must be one this adapter
		// inflated, because its holder is found only in mViewAndHolders.
		if (convertView == null) {
			resId = getResId(position, getItem(position));
			convertView = mInflater.inflate(resId, parent, false);
			holder = createHolder(position, convertView, getItem(position));
			registerSubItemClickListener(convertView, holder);
			putViewAndHolder(convertView, holder);
		} else {
			holder = getHolderByView(convertView);
		}
		// Clears this position from any other holder before claiming it, so at most one holder
		// maps to each position.
		updateHolder(position, holder, convertView);
		bindView(position, holder, getItem(position));
		return convertView;
	}
	/**
	 * Returns false for an index outside 0 to count minus one instead of throwing.
	 */
	public synchronized boolean delItemByIndex(int index) {
		boolean isDelSuccess = false;
		if (mList.size() > index && index >= 0) {
			mList.remove(index);
			isDelSuccess = true;
		} else {
			isDelSuccess = false;
		}
		return isDelSuccess;
	}
	/**
	 * Rebinds only holders whose position is in range; holders cleared to -1 or pointing past a
	 * shrunk list are skipped. Nothing is reinflated, so getResId is not consulted again.
	 */
	public void refreshDataViews() {
		Iterator<Entry<View, BaseViewHolder>> iter = mViewAndHolders
				.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<View, BaseViewHolder> entry = iter
					.next();
			BaseViewHolder bind = entry.getValue();
			if (bind.Position < 0 || bind.Position >= getCount()) {
				continue;
			}
			bindView(bind.Position, bind, getItem(bind.Position));
		}
	}
	/**
	 * Returns -1 for a view this adapter did not inflate, such as a child view rather than the row
	 * itself.
	 */
	public int getPosition (View view) {
		BaseViewHolder holder = getHolderByView(view);
		return holder != null ? holder.Position : -1; 
	}
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	protected synchronized void updateHolder(int position,
			BaseViewHolder holder, View ConvertView) {
		resetPositionView(position);
		holder.Position = position;
	}
	protected boolean resetPositionView(int position) {
		Iterator<Entry<View, BaseViewHolder>> iter = mViewAndHolders
				.entrySet().iterator();
		while (iter.hasNext()) {
			Entry<View, BaseViewHolder> entry = iter
					.next();
			if (entry.getValue().Position == position) {
				entry.getValue().Position = -1;
			}
		}
		return true;
	}
	/**
	 * Linear scan over all stored rows; returns null when no row currently shows pPosition, for
	 * example when its view has been recycled to another position.
	 */
	public View getViewByPosition (int pPosition) {
		Iterator<Entry<View, BaseViewHolder>> iter = mViewAndHolders
				.entrySet().iterator();
		while (iter.hasNext()) {
			Entry<View, BaseViewHolder> entry = iter
					.next();
			if (entry.getValue().Position == pPosition) {
				return entry.getKey();
			}
		}
		return null;
	}
	public BaseViewHolder getHolderByPosition (int pPosition) {
		Iterator<Entry<View, BaseViewHolder>> iter = mViewAndHolders
				.entrySet().iterator();
		while (iter.hasNext()) {
			Entry<View, BaseViewHolder> entry = iter
					.next();
			if (entry.getValue().Position == pPosition) {
				return entry.getValue();
			}
		}
		return null;
	}

	protected synchronized void putViewAndHolder(View convertView,
			BaseViewHolder holder) {
		mViewAndHolders.put(convertView, holder);
	}
	protected synchronized BaseViewHolder getHolderByView(View convertView) {
		BaseViewHolder holder = null;
		if (mViewAndHolders.containsKey(convertView)) {
			holder = mViewAndHolders.get(convertView);
		}
		return holder;
	}

	/**
	 * Runs once per inflated row. It resets the holder's position to -1 and, for each listener id,
	 * attaches the row handler or the child handler. It tags each child with its row so the child
	 * handler can find the holder.
	 */
	protected void registerSubItemClickListener (View convertView, BaseViewHolder holder) {
		synchronized (this) {
			holder.ConvertView = convertView;
			holder.Position = -1;
			Iterator<Entry<Integer, OnSubItemClickListener>> iterator = mViewIdAndListener.entrySet().iterator();
			while (iterator.hasNext()) {
				Entry<Integer, OnSubItemClickListener> entry = iterator.next();
				int viewId = entry.getKey();
				if (viewId < 0) {
					continue;
				}
				if (viewId == convertView.getId() || viewId == 0) {
					convertView.setOnClickListener(mOnParentViewClickListener);
				} else {
					View subView = convertView.findViewById(viewId);
					if (subView != null) {
						subView.setTag(convertView);
						subView.setOnClickListener(mOnSubViewClickListener);
					}
				}
			}
		}
	}
	/**
	 * Negative ids are ignored, and a null listener removes the mapping. Only rows inflated after
	 * this call pick up the change.
	 */
	public void setOnSubItemClickListener(int viewId, OnSubItemClickListener listener) {
		synchronized (this) {
			if (viewId < 0) {
				return;
			}
			if (listener != null) {
				mViewIdAndListener.put(viewId, listener);
			} else {
				if (mViewIdAndListener.containsKey(viewId)) {
					mViewIdAndListener.remove(viewId);
				}
			}
		}
	}
	public OnSubItemClickListener getOnSubItemClickListener(int viewId) {
		synchronized (this) {
			if (viewId < 0) {
				return null;
			}
			OnSubItemClickListener listener = null;
			if (mViewIdAndListener.containsKey(viewId)) {
				listener = mViewIdAndListener.get(viewId);
			}
			return listener;
		}
	}
	
	/**
	 * Handles clicks on the row itself. It prefers the listener for the row's id, falls back to
	 * the id 0 listener, and reports the holder's position with getItemId of it.
	 */
	protected OnClickListener mOnParentViewClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v != null && (getOnSubItemClickListener(v.getId()) != null || getOnSubItemClickListener(0) != null)) {
				View convertView = v;
				BaseViewHolder holder = getHolderByView(convertView);
				if (holder == null) {
					return;
				}
				OnSubItemClickListener listener = getOnSubItemClickListener(v.getId());
				if (listener == null) {
					listener = getOnSubItemClickListener(0);
				}
				listener.onSubItemClick(FrameAdapter.this, convertView, holder.Position, getItemId(holder.Position), v, v.getId());
			}
		}
	};
	/**
	 * Handles clicks on child views. The row comes from the tag set in
	 * registerSubItemClickListener, and only a listener under the child's own id is used, with no
	 * fallback to 0.
	 */
	protected OnClickListener mOnSubViewClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v != null && v.getTag() != null && v.getTag() instanceof View && getOnSubItemClickListener(v.getId()) != null) {
				View convertView = (View) v.getTag();
				BaseViewHolder holder = getHolderByView(convertView);
				if (holder == null) {
					return;
				}
				getOnSubItemClickListener(v.getId()).onSubItemClick(FrameAdapter.this, convertView, holder.Position, getItemId(holder.Position), v, v.getId());
			}
		}
	};

	/**
	 * Position is -1 until getView assigns it, and returns to -1 when another view takes the same
	 * position.
	 */
	public static abstract class BaseViewHolder {
		public int Position;
		public View ConvertView;

		protected BaseViewHolder() {
		}
	}
	
	public interface OnSubItemClickListener {
		public void onSubItemClick(FrameAdapter adapter, View parentItem, int position, long id, View subItem, int subItemId);
	}
}

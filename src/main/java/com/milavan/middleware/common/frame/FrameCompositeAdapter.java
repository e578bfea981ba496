/*
 * Lets rows use several layouts by turning each distinct layout id from getResId into a view type
 * number in first-seen order: the first id seen becomes 0 and the next new one 1. The list view
 * requires these numbers to stay below getViewTypeCount, which returns mDefaultTypeCount.
 */
package com.milavan.middleware.common.frame;

import android.content.Context;


import java.util.HashMap;
import java.util.Map;

public abstract class FrameCompositeAdapter extends FrameAdapter {
	protected static final String mDefaultTypeName = "__default_type_name";
	protected int mDefaultTypeCount = 20;
	protected Map<Integer, Integer> mTypeMap = new HashMap<Integer, Integer>();
	public FrameCompositeAdapter(Context context) {
		super(context);
	}

	@Override
	public int getViewTypeCount() {
		return mDefaultTypeCount;
	}

	@Override
	public int getItemViewType(int position) {
		int viewType = getResId(position, getItem(position));
		if (!mTypeMap.containsKey(viewType)) {
			int size = mTypeMap.size();
			mTypeMap.put(viewType, size);
		}
		return mTypeMap.get(viewType);
	}
}

/*
 * Shows every row of a FrameAdapter side by side in a LinearLayout inside a HorizontalScrollView,
 * rebuilding all rows whenever the adapter reports a change. After each rebuild a handler polls
 * every 100 ms until the rows have widths. Then, if the rows are narrower than the scroll view, it
 * pads both ends with invisible buttons to center them. setCurrentPosition scrolls so a chosen row
 * is fully visible, and row clicks are mapped back to adapter positions for the item click
 * listener.
 */
package com.milavan.middleware.common.frame;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;


import java.util.LinkedList;
import java.util.List;

public class HorizontalListWrapper extends FrameViewWrapper {
	public static final String TAG = HorizontalListWrapper.class.getSimpleName();
	private FrameAdapter mHorizontalAdapter;
	private AdapterView.OnItemClickListener mOnItemClickListener;
	private HorizontalScrollView mHorizontalScrollView;
	private LinearLayout mHorizontalView;
	private List<View> mHorizontalViewList = new LinkedList<View>();
	private boolean mResizeCompeleted = false;
	/**
	 * Message code for the resize poll; onChanged cancels any pending one before scheduling a new
	 * one, so only one poll is queued at a time.
	 */
	private int mUpdateResizeWhat = 100;

	public HorizontalListWrapper(Context context, View rootView,
			HorizontalScrollView horizontalScollView, LinearLayout horizontalView) {
		super(context, rootView);
		mHorizontalScrollView = horizontalScollView;
		mHorizontalView = horizontalView;
		init();
	}

	@Override
	protected void onFindViews() {

	}

	/**
	 * Moves the data observer to the new adapter; a null argument only unregisters from the old
	 * adapter and keeps it referenced. No rows are built until the adapter reports a change.
	 */
	public void setAdapter(FrameAdapter adapter) {
		if (mHorizontalAdapter != null) {
			mHorizontalAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		if (adapter != null) {
			mHorizontalAdapter = adapter;
			mHorizontalAdapter.registerDataSetObserver(mDataSetObserver);
		}
	}

	/**
	 * Requires an adapter to be set. Rebuilds all rows, reusing the previous row views by index as
	 * convertView; removeAllViews also drops any centering spacers, which is why onChanged clears
	 * mResizeCompeleted.
	 */
	public void updateDataList() {
		List<View> horizontalViewList = mHorizontalViewList;
		mHorizontalViewList = new LinkedList<View>();
		int count = mHorizontalAdapter.getCount();
		mHorizontalView.removeAllViews();
		for (int i = 0; i < count; i++) {
			View convertView = null;
			if (horizontalViewList.size() > i) {
				convertView = horizontalViewList.get(i);
			}
			View view = mHorizontalAdapter.getView(i, convertView, null);
			// Replaces any row-level listener the adapter attached, so every row click goes
			// through onClick.
			view.setOnClickListener(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			mHorizontalView.addView(view, params);
			mHorizontalViewList.add(view);
		}
	}

	/**
	 * Does nothing while there are no rows; widths come from the last layout pass.
	 */
	public void setCurrentPosition(int position) {
		if (mHorizontalViewList == null || mHorizontalViewList.size() == 0) {
			return;
		}
		int leftPosition = 0;
		int rightPosition = 0;
		int centerPosition = 0;
		int realTotalWidth = 0;
		int displayTotalWidth = 0;
		int leftSrcollx = 0;
		int rightScrollX = 0;
		int count = mHorizontalViewList.size();
		int viewWidth = 0;
		for (int i = 0; i < count; i++) {
			View view = mHorizontalViewList.get(i);
			viewWidth = view.getWidth();
			if (i < position) {
				leftPosition += viewWidth;
			}
			if (i > position) {
				rightPosition += viewWidth;
			}
			if (i == position) {
				centerPosition += viewWidth;
			}
			realTotalWidth += viewWidth;
		}
		displayTotalWidth = mHorizontalScrollView.getWidth();
		leftSrcollx = mHorizontalScrollView.getScrollX();
		rightScrollX = realTotalWidth - (displayTotalWidth + leftSrcollx);
		Log.d(TAG,
				"leftPosition:" + leftPosition + "\nrightPosition:"
						+ rightPosition + "\ncenterPosition:" + centerPosition
						+ "\ndisplayTotalWidth:" + displayTotalWidth
						+ "\nrealTotalWidth:" + realTotalWidth + "\nleftSrcollx:"
						+ leftSrcollx + "\nrightScrollX:" + rightScrollX);
		// Example: five rows 100 wide, viewport 250, scrollX 0, position 3 give leftPosition 300,
		// centerPosition 100, rightPosition 100 and rightScrollX 250. The right test holds, so it
		// scrolls to 300 + 100 - 250 = 150, bringing the row's right edge to the viewport's right
		// edge. If both tests hold, the second scroll wins.
		if (leftPosition < leftSrcollx || rightPosition < rightScrollX) {
			if (leftPosition < leftSrcollx) {
				mHorizontalScrollView.scrollTo(leftPosition, 0);
			}
			if (rightPosition < rightScrollX) {
				mHorizontalScrollView.scrollTo(leftPosition + centerPosition
						- displayTotalWidth, 0);
			}
		}
	}
	private boolean updateLinearLayoutPosition () {
		if (mResizeCompeleted) {
			return true;
		}
		if (mHorizontalViewList == null || mHorizontalViewList.size() == 0) {
			return false;
		}
		int realTotalWidth = 0;
		int displayTotalWidth = 0;
		int viewWidth = 0;
		int count = mHorizontalViewList.size();
		for (int i = 0; i < count; i++) {
			View view = mHorizontalViewList.get(i);
			viewWidth = view.getWidth();
			realTotalWidth += viewWidth;
		}
		displayTotalWidth = mHorizontalScrollView.getWidth();
		// Zero widths mean layout has not happened yet; returning false makes the handler retry.
		if (displayTotalWidth == 0 || realTotalWidth == 0) {
			return false;
		}
		if (displayTotalWidth > realTotalWidth) {
			// Half the spare width goes to each side: a 600 viewport with 400 of rows gives two
			// spacers 100 wide, one at index 0 and one at the end.
			viewWidth = (displayTotalWidth - realTotalWidth) / 2;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(viewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			
			Button v = new Button(getContext());
			v.setVisibility(View.INVISIBLE);
			mHorizontalView.addView(v, 0, params);
			
			v = new Button(getContext());
			v.setVisibility(View.INVISIBLE);
			mHorizontalView.addView(v, mHorizontalView.getChildCount(), params);
			
		}
		// Set even when no padding was needed, so polling stops until the next data change.
		mResizeCompeleted = true;
		return true;
	}
	public void setOnItemClickListener(
			AdapterView.OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

	public AdapterView.OnItemClickListener getOnItemClickListener() {
		return mOnItemClickListener;
	}

	private DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mResizeCompeleted = false;
			mHandler.removeMessages(mUpdateResizeWhat);
			updateDataList();
			// Delays the centering step so the new rows can be laid out and measured first.
			mHandler.sendEmptyMessageDelayed(mUpdateResizeWhat, 100);
		}
	};
	
	/**
	 * Built with the default constructor, so it runs on the looper of the thread that creates this
	 * wrapper. It resends the same message every 100 ms until updateLinearLayoutPosition succeeds.
	 */
	private Handler mHandler = new Handler () {

		@Override
		public void handleMessage(Message msg) {
			if (!updateLinearLayoutPosition()) {
				sendEmptyMessageDelayed(msg.what, 100);
			}
		}
		
	};
	@Override
	public void onClick(View v) {
		if (mHorizontalAdapter != null && getOnItemClickListener() != null) {
			// Position is -1 for a view the adapter did not inflate; the listener receives a null
			// AdapterView because there is none here.
			int position = mHorizontalAdapter.getPosition(v);
			long id = mHorizontalAdapter.getItemId(position);
			getOnItemClickListener().onItemClick(null, v, position, id);
		}
	}

}

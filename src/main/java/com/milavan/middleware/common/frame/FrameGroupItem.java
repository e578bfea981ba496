/*
 * Base for a collapsible group: subclasses supply child items and a count, and the class keeps
 * only an expanded flag. The Parcel constructor reads nothing and writeToParcel writes nothing, so
 * the flag starts false after unparceling.
 */
package com.milavan.middleware.common.frame;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class FrameGroupItem implements Parcelable {
	private boolean mIsExpanding = false;
	public boolean isExpanding () {
		return mIsExpanding;
	}
	public FrameGroupItem() {
		
	}
	protected FrameGroupItem(Parcel in) {
		
	}
	
	public void setExpanding (boolean isExpanding) {
		mIsExpanding = isExpanding;
	}
	abstract public Object getItem (int index);
	abstract public int getCount ();
	public void toggleExpanding () {
		mIsExpanding = !mIsExpanding;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}

/*
 * Holds a type id, a type name and an arbitrary payload object, each set and read on its own with
 * no checks.
 */
package com.milavan.middleware.common.frame;

public abstract class FrameItem {
	private int mTypeId;
	private String mTypeName;
	private Object mObj;

	public void setTypeId(int typeId) {
		mTypeId = typeId;
	}

	public int getTypeId() {
		return mTypeId;
	}

	public void setTypeName(String typeName) {
		mTypeName = typeName;
	}

	public String getTypeName() {
		return mTypeName;
	}

	public Object getObj() {
		return mObj;
	}

	public void setObj(Object mObj) {
		this.mObj = mObj;
	}
}

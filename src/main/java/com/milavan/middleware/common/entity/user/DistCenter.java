/*
 * Parcelable record of a distribution center a user can access, where a negative product id marks
 * the entry as a group rather than a center. It travels between components through the Parcel
 * constructor and writeToParcel, and can be rebuilt in lists through CREATOR.
 */
package com.milavan.middleware.common.entity.user;

import android.os.Parcel;
import android.os.Parcelable;

/* 用户可以访问的分拨中心 */
public class DistCenter implements Parcelable {
	private long id;
	private String name;
	/**
	 * Defaults to -1, so a DistCenter whose product id is never set counts as a group.
	 */
	public int productId = -1; //小于0时为分组
    private int groupId; //所属的组id

	public DistCenter() { }

	//parcelable start
	protected DistCenter(Parcel in) {
		// Fields are read in the order writeToParcel writes them: id, name, productId, groupId. Both
		// methods must change together.
		this.id = in.readLong();
		this.name = in.readString();
		this.productId = in.readInt();
		this.groupId = in.readInt();
	}

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * For example, a productId of 5 gives false and -1 gives true; 0 counts as a center, not a
     * group.
     */
    public boolean isGroup() {
		return productId < 0;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getProductId() {
		return productId;
	}

	@Override public int describeContents() {
		return 0;
	}

	@Override public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeString(this.name);
		dest.writeInt(this.productId);
		dest.writeInt(this.groupId);
	}

	/**
	 * UserData uses this with createTypedArrayList to rebuild its list of distribution centers
	 * from a parcel.
	 */
	public static final Parcelable.Creator<DistCenter> CREATOR = new Parcelable.Creator<DistCenter>() {
		@Override public DistCenter createFromParcel(Parcel source) {return new DistCenter(source);}

		@Override public DistCenter[] newArray(int size) {return new DistCenter[size];}
	};
	//parcelable end

	@Override public String toString() {
		return "DistCenter{" +
				"id=" + id +
				", name='" + name + '\'' +
				", productId=" + productId +
                ", groupId=" + groupId +
				'}';
	}
}

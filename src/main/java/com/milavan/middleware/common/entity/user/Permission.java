/*
 * Parcelable value holding a permission's code, product id and title, so it can travel inside a
 * Parcel. The Parcel constructor and writeToParcel must use the same field order, and CREATOR is
 * what rebuilds it on the reading side.
 */
package com.milavan.middleware.common.entity.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One permission of the login result: module code, the product it belongs to and its menu title.
 */
public class Permission implements Parcelable {
    private String code;
    private int productId;
    private String title;

    /**
     * Empty instance for callers that fill the fields through the setters; strings stay null and
     * productId stays 0 until set.
     */
    public Permission() {

    }

    /**
     * Reads in the exact order writeToParcel writes (code, productId, title); changing one order
     * without the other shifts every field.
     */
    public Permission(Parcel p) {
        code = p.readString();
        productId = p.readInt();
        title = p.readString();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeInt(productId);
        dest.writeString(title);
    }

    @Override
    public String toString() {
        return "Permission{code=" + code + ", productId=" + productId + ", title=" + title + "}";
    }

    /**
     * Parcelable requires this static CREATOR field to unmarshal instances; newArray only
     * allocates, and every slot is null.
     */
    public static final Parcelable.Creator<Permission> CREATOR = new Parcelable.Creator<Permission>() {
        @Override
        public Permission createFromParcel(Parcel source) {
            return new Permission(source);
        }

        @Override
        public Permission[] newArray(int size) {
            return new Permission[size];
        }
    };
}

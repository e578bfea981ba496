/*
 * Parcelable profile of a user, plus a permission check that reads a global permission list rather
 * than this object's fields. Fields are written and read in the order userId, name, loginId,
 * phone, cpCode, role.
 */
package com.milavan.middleware.common.entity.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.utils.LogUtil;

import java.util.List;

public class UserInfo implements Parcelable {
    private long userId;
    private String name;
    private String loginId;
    private String phone;
    private String role;
    private String cpCode;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCpCode() {
        return cpCode;
    }

    public void setCpCode(String cpCode) {
        this.cpCode = cpCode;
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * 当前用户是否有扫码分派的权限
     */
    public boolean canScanAssign() {
        // Scans PermissionManager.getServerPermissions() for an entry whose code equals the
        // scan-assign permission code and stops at the first match; an empty list gives false. The
        // result is the same whichever UserInfo it is called on.
        boolean res = false;
        List<Permission> permissionList = PermissionManager.getServerPermissions();
        for (Permission p : permissionList) {
            if (PermissionManager.PermissionDef.PAGE_APPS_SCAN_EMPOWER.getCode().equals(p.getCode())) {  //有权限
                LogUtil.d("have scan empower permission");
                res = true;
                break;
            }
        }
        return res;
    }

    /**
     * cpCode is written before role, which differs from the field declaration order; the Parcel
     * constructor reads in this same order, so both must change together.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.userId);
        dest.writeString(this.name);
        dest.writeString(this.loginId);
        dest.writeString(this.phone);
        dest.writeString(this.cpCode);
        dest.writeString(this.role);
    }

    public UserInfo() { }

    protected UserInfo(Parcel in) {
        this.userId = in.readLong();
        this.name = in.readString();
        this.loginId = in.readString();
        this.phone = in.readString();
        this.cpCode = in.readString();
        // role has no setter, so outside this constructor it keeps its default null value.
        this.role = in.readString();
    }

    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override public UserInfo createFromParcel(Parcel source) {return new UserInfo(source);}

        @Override public UserInfo[] newArray(int size) {return new UserInfo[size];}
    };

    @Override public String toString() {
        return "UserInfo{" +
                "userId=" + userId +
                ", name='" + name + '\'' +
                ", loginId='" + loginId + '\'' +
                ", phone='" + phone + '\'' +
                ", role='" + role + '\'' +
                ", cpCode='" + cpCode + '\'' +
                '}';
    }
}

/*
 * Parcelable bundle of a login result: session, expiry time, user details, accessible distribution
 * centers, permissions and a password-change flag. The Parcel constructor reads the fields in the
 * order writeToParcel writes them. Nested objects are rebuilt through the CREATOR or class loader
 * of UserInfo, DistCenter and Permission.
 */
package com.milavan.middleware.common.entity.user;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class UserData implements Parcelable {
    private long validDate; //到期时间
    private String session;
    private UserInfo userInfo;
    /**
     * Both lists start empty, but the setters and the Parcel constructor can replace them. The
     * getters return the live list, so changes a caller makes to it change this object.
     */
    private List<DistCenter> distCenters = new ArrayList<>(); //分拨中心列表
    private List<Permission> permissions = new ArrayList<>(); //权限列表
    private String needModifyPassword; //是否需修改密码

    public UserData() {

    }

    /**
     * The read order must stay validDate, session, userInfo, distCenters, permissions,
     * needModifyPassword to match writeToParcel; a list that was null when written comes back as
     * null, not empty.
     */
    public UserData(Parcel p) {
        validDate = p.readLong();
        session = p.readString();
        // UserInfo's class loader is passed so the nested parcelable can be instantiated; a null
        // userInfo round-trips as null.
        userInfo = p.readParcelable(UserInfo.class.getClassLoader());
        distCenters = p.createTypedArrayList(DistCenter.CREATOR);
        permissions = p.createTypedArrayList(Permission.CREATOR);
        needModifyPassword = p.readString();
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public List<DistCenter> getDistCenters() {
        return distCenters;
    }

    public void setDistCenters(List<DistCenter> distCenters) {
        this.distCenters = distCenters;
    }

    public List<Permission> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<Permission> permissions) {
        this.permissions = permissions;
    }

    public long getValidDate() {
        return validDate;
    }

    public void setValidDate(long validDate) {
        this.validDate = validDate;
    }

    public String getNeedModifyPassword() {
        return needModifyPassword;
    }

    public void setNeedModifyPassword(String needModifyPassword) {
        this.needModifyPassword = needModifyPassword;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(validDate);
        dest.writeString(session);
        dest.writeParcelable(userInfo, flags);
        // writeTypedList writes each element through its own writeToParcel, so DistCenter and
        // Permission must keep their own read and write order matched.
        dest.writeTypedList(distCenters);
        dest.writeTypedList(permissions);
        dest.writeString(needModifyPassword);
    }

    public static final Parcelable.Creator<UserData> CREATOR = new Parcelable.Creator<UserData>() {

        @Override
        public UserData createFromParcel(Parcel source) {
            return new UserData(source);
        }

        @Override
        public UserData[] newArray(int size) {
            return new UserData[size];
        }
    };

    /**
     * Nested objects and list entries are printed through their own toString.
     */
    @Override public String toString() {
        return "UserData{" +
                "validDate=" + validDate +
                ", session='" + session + '\'' +
                ", userInfo=" + userInfo +
                ", needModifyPassword='" + needModifyPassword + '\'' +
                ", distCenters=" + distCenters +
                ", permissions=" + permissions +
                '}';
    }
}

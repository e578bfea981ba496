// Compile-only stand-in for the page-script container library (dead code in this app): one action bar item (title, icon, data).
package com.alibaba.aliweex.bundle;

public class WXActionBarMenuItem {
    public String title;
    public Object data;
    private String mIcon;

    public void setTitle(String title) {
        this.title = title;
    }

    public int setIconFontId(String icon) {
        mIcon = icon;
        return 0;
    }

    public int setIconResId(String icon) {
        mIcon = icon;
        return 0;
    }

    public boolean setIconBitmap(String icon, int height) {
        mIcon = icon;
        return false;
    }
}

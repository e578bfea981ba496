/*
 * Layout bound to the F1 shortcut key that inflates its own content and fills a spinner with three
 * fixed entries. Setup happens in the overridden init, which calls the parent's init first.
 */
package com.milavan.android.zfb.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.widget.shortcut.ShortcutRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class DeliverOtherView extends ShortcutRelativeLayout {

    private Spinner mSpinner;

    public DeliverOtherView(Context context) {
        super(context);
    }

    public DeliverOtherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeliverOtherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        setShortcutKeyCode(KeyEvent.KEYCODE_F1);

        // Inflating with this view as root attaches the layout's views to it, so findViewById can
        // find spinner1 below.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_deliver_other, this);
        //初始化控件
        mSpinner = (Spinner) findViewById(R.id.spinner1);
        //建立数据源
        List<String> mItems = new ArrayList<>();
        mItems.add("fdafdsa");
        mItems.add("fdafdsfdafa");
        mItems.add("342143");
        //建立Adapter并且绑定数据源
        ArrayAdapter<String> _Adapter = new ArrayAdapter<String>((Activity) context, R.layout.layout_menu_item, R.id.tv_content, mItems);
        //绑定 Adapter到控件
        mSpinner.setAdapter(_Adapter);

        mSpinner.setPrompt("张三");

        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.space12));

    }

    public void showReason(String name, String reason) {

    }

    public void clearReason() {

    }
}

/*
 * A shortcut-enabled relative layout that inflates the carrier-change layout into itself, sets its
 * shortcut key code to 131, and shows one line of text through setContent.
 */
package com.milavan.android.zfb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.widget.shortcut.ShortcutRelativeLayout;

public class UnusualChangeCarrierView extends ShortcutRelativeLayout {

    private TextView mSiteTextView;

    public UnusualChangeCarrierView(Context context) {
        super(context);
    }

    public UnusualChangeCarrierView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnusualChangeCarrierView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Calls the parent's init first, then sets the key code and inflates the layout. setContent
     * depends on this having run, because mSiteTextView is only assigned here.
     */
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        setShortcutKeyCode(131);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_unusual_change_carrier, this);
        mSiteTextView = (TextView) findViewById(R.id.tv_site);
    }

    public void setContent(String site) {
        mSiteTextView.setText(site);
    }
}

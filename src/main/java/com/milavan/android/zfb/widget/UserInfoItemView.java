/*
 * A frame-layout row with a title, an info text and an optional arrow, all inflated from one
 * layout. The title and arrow visibility can be set from XML attributes, and setters change the
 * title, the info text, its color and the arrow at runtime.
 */
package com.milavan.android.zfb.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.android.zfb.R;

public class UserInfoItemView extends FrameLayout {
    private TextView mTitleTextView;
    private TextView mInfoTextView;
    private ImageView mArrowImageView;

    public UserInfoItemView(Context context) {
        super(context);
        init(context, null);
    }

    public UserInfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public UserInfoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Each constructor calls this after super, so the child views exist before any setter can run.
     * Without attrs (the code-only constructor), the title and arrow keep whatever the layout
     * gives them.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_user_info_item, this);
        mTitleTextView = (TextView) findViewById(R.id.tv_title);
        mInfoTextView = (TextView) findViewById(R.id.tv_info);
        mArrowImageView = (ImageView) findViewById(R.id.iv_arrow);

        if (attrs != null) {
            // The attributes are read by index: entry 0 of the UserInfoItemView styleable is the
            // title and entry 1 is the arrow flag. recycle must come after the last read.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.UserInfoItemView);
            String title = array.getString(0);
            mTitleTextView.setText(title);
            // If the arrow attribute is missing, it defaults to false, so the arrow is hidden.
            boolean showArrow = array.getBoolean(1, false);
            showArrow(showArrow);
            array.recycle();
        }
    }

    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }

    public void setInfo(String info) {
        mInfoTextView.setText(info);
    }

    public void showArrow(boolean show) {
        // GONE rather than INVISIBLE, so a hidden arrow takes up no space in the row.
        mArrowImageView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setInfoColor(int color) {
        mInfoTextView.setTextColor(color);
    }
}

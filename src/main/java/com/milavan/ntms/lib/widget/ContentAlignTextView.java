/*
 * A TextView that shifts itself horizontally during layout so that a chosen substring of its text
 * starts a fixed distance from the left edge its parent gives it; the substring and the distance
 * come from the alignStr and contentMarginLeft attributes.
 */
package com.milavan.ntms.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 内容能对齐的TextView
 **/
public class ContentAlignTextView extends TextView {

    public static final int NO_CONTENT_MARGIN = -1;
    private String mAlignString;
    private int mContentMarginLeft;

    public ContentAlignTextView(Context context) {
        super(context);

        init(context, null);
    }

    public ContentAlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public ContentAlignTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ContentAlignTextView);
        mAlignString = ta.getString(R.styleable.ContentAlignTextView_alignStr);
        // A missing contentMarginLeft yields NO_CONTENT_MARGIN, which layout treats as alignment
        // turned off.
        mContentMarginLeft = ta.getDimensionPixelSize(R.styleable.ContentAlignTextView_contentMarginLeft, NO_CONTENT_MARGIN);
        ta.recycle();
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        if (mAlignString == null || NO_CONTENT_MARGIN == mContentMarginLeft) {
            super.layout(l, t, r, b);
        } else {
            String content = getText().toString();

            if (!content.contains(mAlignString)) {
                super.layout(l, t, r, b);
            } else {
                int index = content.indexOf(mAlignString);
                String leftStr = content.substring(0, index);
                float leftWidth = getPaint().measureText(leftStr);

                // The offset is the margin minus the pixel width of the text before the substring:
                // with a 100 px margin and a 60 px prefix the whole view moves 40 px right, and a
                // wider prefix moves it left.
                int offset = (int)(mContentMarginLeft - leftWidth);
                super.layout(l + offset, t, r + offset, b);
            }
        }
    }
}

/*
 * Shifts the whole text view sideways during layout so that the first occurrence of a marker
 * string in its text starts at a configured left margin, which keeps marked lines aligned. Both
 * values come from XML attributes; when either is missing, or the text has no marker, layout is
 * unchanged.
 */
package com.milavan.android.zfb.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.milavan.android.zfb.R;

/**
 * TextView 内容的对齐方式，eg：内容中带*标记
 */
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
        // Index 0 is the marker string and index 1 the margin in pixels, which defaults to
        // NO_CONTENT_MARGIN.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ContentAlignTextView);

        mAlignString = ta.getString(0);
        mContentMarginLeft = ta.getDimensionPixelSize(1, NO_CONTENT_MARGIN);

        ta.recycle();
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        if (mAlignString == null || NO_CONTENT_MARGIN == mContentMarginLeft) {
            super.layout(l, t, r, b);
            return;
        }

        String content = getText().toString();
        if (!content.contains(mAlignString)) {
            super.layout(l, t, r, b);
            return;
        }

        int index = content.indexOf(mAlignString);
        String leftStr = content.substring(0, index);
        float leftWidth = getPaint().measureText(leftStr);
        // Example: a margin of 40 px and text before the marker measuring 25 px give an offset of
        // 15, which moves both edges 15 px right; a wider prefix gives a negative offset and moves
        // the view left.
        int offset = (int) (mContentMarginLeft - leftWidth);

        super.layout(l + offset, t, r + offset, b);
    }
}

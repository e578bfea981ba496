/*
 * Colours every case-insensitive occurrence of a search term. filter takes the term from the
 * source range and copies the dest range into a SpannableStringBuilder. It then returns that copy
 * with a ForegroundColorSpan in mColor over each match.
 */
package com.milavan.android.zfb.widget.filter;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;


/**
 * 高亮搜索字段
 */
public class StringFilter implements InputFilter {

    int mColor;

    public StringFilter(int color){
        mColor = color;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {
        // With an empty source range there is no term to look for, so the dest range comes back
        // without spans.
        if (end > start) {
            String destTxt = source.subSequence(start, end).toString().toLowerCase();
            SpannableStringBuilder builder = new SpannableStringBuilder(dest.
                                                                                                subSequence(dstart, dend));
            String str = builder.toString().toLowerCase();
            int len = destTxt.length();
            int index = 0;
            boolean isFirst = true;
            while (true) {
                // After a match the search resumes just past it, so matches never overlap: the
                // term "aa" in "aaaa" is coloured at 0–2 and 2–4, never at 1.
                if (!isFirst) {
                    index += len;
                }
                index = str.indexOf(destTxt, index);
                if (-1 == index) {
                    return builder;
                }
                isFirst = false;
                builder.setSpan(new ForegroundColorSpan(mColor), index, index + len, Spanned.SPAN_INCLUSIVE_INCLUSIVE);//这里调用颜色
            }
        }
        return dest.subSequence(dstart, dend);
    }
}

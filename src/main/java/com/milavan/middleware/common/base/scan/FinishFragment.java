/*
 * Shows the end-of-session summary screen: how long the session took since a start timestamp and
 * how many items were scanned, each with the number part colored green. newInstance puts both
 * values into fields. findView binds the views. initView then uses them: it sets the status color,
 * writes both texts, and wires the back area to close the host activity. showTime reads the views
 * that findView binds, so findView must run before initView.
 */
package com.milavan.middleware.common.base.scan;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavan.middleware.common.R;
import com.milavan.middleware.common.base.MFragment;

public class FinishFragment extends MFragment {
    private RelativeLayout zpb_rlback;

    private ImageView zpb_iv_back;


    /**
     * Session start time in epoch milliseconds, compared against System.currentTimeMillis() in
     * showTime.
     */
    private long time;
    private TextView tv_zpb_finish_time;
    private int mScanCount;
    private TextView tv_finish;

    public static FinishFragment newInstance(long item, int scanCount) {
        FinishFragment mInstance = new FinishFragment();
        mInstance.time = item;
        mInstance.mScanCount = scanCount;
        return mInstance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_finish, container, false);
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        tv_zpb_finish_time = (TextView) view.findViewById(R.id.zpb_finish_time);
        zpb_iv_back = (ImageView) view.findViewById(R.id.zpb_iv_back);
        zpb_rlback = (RelativeLayout) view.findViewById(R.id.zpb_rlback);
        tv_finish = (TextView) view.findViewById(R.id.zpb_tv_finish);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        changeStatusColor(getResources().getColor(R.color.app_background));
        showTime();
        initOnclick();
    }

    private void showTime() {
        // Only the minute and second parts are used, and minutes are taken modulo an hour. For
        // example, 150,000 ms gives min = 2 and the text "耗时2分钟". 42,000 ms gives min = 0, so the
        // seconds branch is used with s = 42.
        long timeDiff = System.currentTimeMillis() - time;
        long day = timeDiff / (24 * 60 * 60 * 1000);
        long hour = (timeDiff % (24 * 60 * 60 * 1000) / (60 * 60 * 1000));
        long min = ((timeDiff % (60 * 60 * 1000)) / (60 * 1000));
        long s = (timeDiff % (60 * 1000) / 1000);
        // The end index of the green span. The first two characters are the white label. In the
        // minute case, index 5 covers a one-digit count plus "分钟", as in "耗时2分钟", which has length
        // 5.
        int index = 4;
        String text = "";
        if (min > 0) {
            text = "耗时" + min + "分钟";
            index = 5;
        } else {
            text = "耗时" + s + "秒";
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        ssb.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(Color.GREEN), 2, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_zpb_finish_time.setText(ssb);

        String finishText = "成功扫描" + mScanCount + "单";
        SpannableStringBuilder ssb2 = new SpannableStringBuilder(finishText);
        // The four-character label stays white, and everything after it, the count plus "单", is
        // green up to the text's full length. So it fits any number of digits.
        ssb2.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb2.setSpan(new ForegroundColorSpan(Color.GREEN), 4, finishText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_finish.setText(ssb2);
    }

    private void initOnclick() {
        zpb_rlback.setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int resId = v.getId();
            if (resId == R.id.zpb_rlback) {
                // Closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        }
    };

}

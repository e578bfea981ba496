/*
 * Shows a dismissible tip line that cycles through mTips on a Handler, starting when the view is
 * attached and stopping when it is detached or closed. A close tap stores false under
 * KEY_SHOW_TIPS through SPUtils, and init reads that flag with a default of true, so views created
 * afterwards start hidden.
 */
package com.milavan.android.zfb.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.utils.SPUtils;

/**
 * 提示view
 */

public class TipsView extends FrameLayout {
    /**
     * A Handler built with no Looper argument binds to the constructing thread, normally the UI
     * thread for views; removeCallbacksAndMessages(null) on it cancels every pending tip.
     */
    private Handler mHandler = new Handler();
    // 刷新间隔6s
    private final int REFRESH_DURATION = 6 * 1000;
    // 提示信息集合
    private String[] mTips = new String[]{"小贴士:点击键盘上的数字键可以更快进入"};
    private TextView mMessageTextView;
    /**
     * Grows by one for each tip shown; the modulo in run keeps the array index in range.
     */
    private int mTipsIndex;
    private ImageButton mCloseButton;
    private static final String KEY_SHOW_TIPS = "key_show_tips";
    public TipsView(Context context) {
        super(context);
        init(context, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rotation restarts on every attach and is cancelled on detach, so no runnable outlives
        // the window.
        startShowTips();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        closeTips();
    }

    public TipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * 初始化
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_tips_view, this);
        mMessageTextView = ((TextView) findViewById(R.id.tv_message));
        mCloseButton = ((ImageButton) findViewById(R.id.ib_close));
        mCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is written before closing so the choice holds for later instances.
                SPUtils.instance().putBoolean(KEY_SHOW_TIPS, false);
                closeTips();
            }
        });
        // Default true: tips show until the user has closed them once.
        if (!SPUtils.instance().getBoolean(KEY_SHOW_TIPS, true)) {
            closeTips();
        }
    }

    private void startShowTips() {
        // Clearing first stops two rotation loops from running if this is called again.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(new TipsRunnalbe());
    }

    private void setMessage(String msg) {
        mMessageTextView.setText(msg);
    }

    public void closeTips() {
        // Removing the callbacks stops the rotation; hiding alone would leave it rescheduling.
        setVisibility(GONE);
        mHandler.removeCallbacksAndMessages(null);
    }

    private class TipsRunnalbe implements Runnable {
        @Override
        public void run() {
            mHandler.removeCallbacksAndMessages(null);

            // Post-increment, then modulo: with 3 tips, counter values 0,1,2,3 show indices
            // 0,1,2,0.
            int index = mTipsIndex++ % mTips.length;
            final String tips = mTips[index];
            setMessage(tips);

            // With the single default tip nothing is rescheduled, so the text is set once.
            if (mTips != null && mTips.length > 1) {
                mHandler.postDelayed(this, REFRESH_DURATION);
            }
        }
    }
}

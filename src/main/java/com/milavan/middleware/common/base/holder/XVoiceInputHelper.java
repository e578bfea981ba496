/*
 * Push-to-talk voice input for an EditText. initVoice binds the views and attaches one touch
 * listener to two of them. A press starts the SiriView animation and, 50 ms later, recognition
 * through an XVoiceHolder created on the first press. Releasing, cancelling or sliding up far
 * enough stops both. Recognized text is written into the EditText and reported to the
 * OnVoiceSearchListener. Results and stage events reach the holder only through
 * onRecognizingResult and onStageDispatch, which do nothing before the first press.
 */
package com.milavan.middleware.common.base.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.idst.nls.NlsListener;
import com.milavan.middleware.common.R;
import com.milavan.ntms.lib.widget.SiriView;
import com.milavan.umbra.common.bridge.helper.UmbraAsynStub;
import com.milavan.umbra.common.bridge.listener.IUmbraListener;
import com.milavan.umbra.common.util.DensityUtil;
import com.milavan.umbra.common.util.Duo;

public class XVoiceInputHelper {

    private View mVoiceView;
    private TextView mVoiceTips;
    private Context context;
    private int mWhat;
    private int mWhatStage;

    private UmbraAsynStub mStub;
    protected SiriView mSiriView;
    private EditText mEditText;
    private XVoiceHolder mVoiceHolder;
    private OnVoiceSearchListener onVoiceSearchListener;

    public void setEditText(EditText editText) {
        this.mEditText = editText;
    }

    /**
     * The listener is wrapped in a stub here and handed to the XVoiceHolder only when showVoice
     * first creates it.
     */
    public XVoiceInputHelper(Context ctx, int what, IUmbraListener listener, int whatStage) {
        this.context = ctx;
        this.mStub = new UmbraAsynStub(listener);
        this.mWhat = what;
        this.mWhatStage = whatStage;
    }

    /**
     * Both the icon and the button share onVoiceTouchImpl, so pressing either one behaves the
     * same.
     */
    public void initVoice(View contentView) {
        this.mVoiceView = contentView.findViewById(R.id.appzpb_iv_voice_btn);
        this.mVoiceTips = (TextView) contentView.findViewById(R.id.appzpb_iv_voice_btn_tips);
        contentView.findViewById(R.id.appzpb_iv_voice).setOnTouchListener(onVoiceTouchImpl);
        mVoiceView.setOnTouchListener(onVoiceTouchImpl);
        mSiriView = (SiriView) contentView.findViewById(R.id.appzpb_siriView);
    }

    /**
     * Guarded on mVoiceView alone, which assumes the tips view was bound by the same initVoice
     * call.
     */
    public void openVoiceView() {
        if (this.mVoiceView != null) {
            this.mVoiceView.setVisibility(View.VISIBLE);
            this.mVoiceTips.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing until initVoice has set mSiriView.
     */
    public void closeVoiceView() {
        if (mSiriView != null) {
            mSiriView.stop();
            mSiriView.setVisibility(View.GONE);
            mVoiceView.setVisibility(View.GONE);
            mVoiceTips.setVisibility(View.GONE);
        }
    }

    /**
     * sy holds the Y position where the current press began and is overwritten by each
     * ACTION_DOWN.
     */
    View.OnTouchListener onVoiceTouchImpl = new View.OnTouchListener() {

        float sy;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    sy = event.getY();
                    showVoice();
                    break;
                case MotionEvent.ACTION_CANCEL:
                // Both release and cancel end the gesture the same way. mVoiceHolder exists by now
                // because the preceding DOWN created it in showVoice.
                case MotionEvent.ACTION_UP:
                    mSiriView.stop();
                    mSiriView.setVisibility(View.GONE);
                    mVoiceHolder.stopRecognizing();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 上滑超过30dp时停止识别
                    float detY = sy - event.getY();
                    if (detY >= DensityUtil.dip2px(context, 30)) {
                        mSiriView.stop();
                        mSiriView.setVisibility(View.GONE);
                        mVoiceHolder.stopRecognizing();
                    }
                    break;
            }
            // Consuming every event keeps the MOVE and UP events of the gesture coming to this
            // listener.
            return true;
        }
    };


    /**
     * Creates the holder once and reuses it for later presses. When recognition is already
     * running, a press starts nothing new.
     */
    private void showVoice() {
        if (mVoiceHolder == null) {
            mVoiceHolder = new XVoiceHolder() {
                @Override
                public void onVoiceSearch(String text) {
                    // A null or empty recognition result leaves the field and the listener
                    // untouched. Otherwise the cursor is moved to the end of the new text before
                    // the listener is told.
                    if (XVoiceInputHelper.this.mEditText != null && !TextUtils.isEmpty(text)) {
                        XVoiceInputHelper.this.mEditText.setText(text);
                        XVoiceInputHelper.this.mEditText.setSelection(text.length());
                        if (XVoiceInputHelper.this.onVoiceSearchListener != null) {
                            XVoiceInputHelper.this.onVoiceSearchListener.onVoiceSearch(text);
                        }
                    }
                }
            };
            // Passes the unwrapped listener together with this helper's what codes, so the
            // holder's callbacks go to the listener supplied to the constructor.
            mVoiceHolder.initNLS(context, mWhat, mStub.getUmbraListener(), mWhatStage);
        }
        if (!mVoiceHolder.isRecognizing()) {
            mSiriView.start();
            mSiriView.setVisibility(View.VISIBLE);
            // The animation starts at once, but startRecognizing runs 50 ms later from the voice
            // view's message queue.
            mVoiceView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mVoiceHolder.startRecognizing();
                }
            }, 50);
        }
    }

    /**
     * Takes the status and result that the recognition listener posted under mWhat. Before the
     * first press there is no holder and the call is dropped.
     */
    public void onRecognizingResult(int status, NlsListener.RecognizedResult result) {
        if (mVoiceHolder != null) {
            mVoiceHolder.onRecognizingResult(status, result);
        }
    }

    /**
     * Stage events posted under mWhatStage are forwarded here. They too are ignored until the
     * holder exists.
     */
    public void onStageDispatch(Duo<Integer, Object> duo) {
        if (mVoiceHolder != null) {
            mVoiceHolder.onStageDispatch(duo);
        }
    }

    public void setOnVoiceSearchListener(OnVoiceSearchListener onVoiceSearchListener) {
        this.onVoiceSearchListener = onVoiceSearchListener;
    }

    public interface OnVoiceSearchListener {
        void onVoiceSearch(String text);
    }

}

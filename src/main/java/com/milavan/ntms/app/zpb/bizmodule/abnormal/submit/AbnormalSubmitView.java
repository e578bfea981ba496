/*
 * Builds the abnormality description screen inside the fragment's layout and forwards its buttons
 * to the presenter. The constructor inflates the layout, creates the voice helper and its
 * listener, then wires the views; initVoiceHelper must run before initView because initVoice uses
 * mVoiceHelper. Voice recognition results reach the helper through an IUmbraListener keyed by two
 * message codes. A soft-keyboard listener switches between the voice view and the bottom panel.
 * The presenter later reads the typed text and writes the bill count and reason through the IView
 * methods.
 */
package com.milavan.ntms.app.zpb.bizmodule.abnormal.submit;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.idst.nls.NlsListener;
import com.milavan.middleware.common.base.holder.SearchViewHolder;
import com.milavan.middleware.common.base.holder.SoftKeyboardStateHelper;
import com.milavan.middleware.common.base.holder.XVoiceInputHelper;
import com.milavan.ntms.app.zpb.R;
import com.milavan.umbra.common.bridge.listener.IUmbraListener;
import com.milavan.umbra.common.bridge.pool.AsynEventException;
import com.milavan.umbra.common.util.Duo;

public class AbnormalSubmitView implements AbnormalSubmitContract.IView{

    AbnormalSubmitContract.IPresenter mPresenter;
    private View mRootView;

    private XVoiceInputHelper mVoiceHelper;
    private EditText mInputView;
    private View mBottomPanel;
    private IUmbraListener mIumbraLis;
    private TextView mTvSum,mTvReason;
    /**
     * These are the message codes the voice helper is constructed with and that onHandlerResult
     * dispatches on; the record code is also exposed through getWhatSiriRecord.
     */
    public static final int WHAT_SIRI_RECORD = 34952;
    public static final int WHAT_SIRI_STAGE = 34953;

    public static int getWhatSiriRecord(){
        return WHAT_SIRI_RECORD;
    }

    private  SearchViewHolder mTitleHolder;


    public AbnormalSubmitView(LayoutInflater inflater, @Nullable ViewGroup container,
                              AbnormalSubmitContract.IPresenter presenter){
        this.mPresenter = presenter;
        // attachToRoot is true, so when a container is given, inflate returns the container
        // itself, and later findViewById calls search the whole container.
        mRootView = inflater.inflate(R.layout.abnormal_describ, container, true);
        initVoiceHelper();
        initView();
    }

    private void initVoiceHelper(){

        this.mIumbraLis = new IUmbraListener(){

            public void beforeHandlerMessage(Object source, int what) {
            }

            public void onHandlerResult(Object source, int what, Object value) {
                // Record messages carry a Duo whose m1 and m2 go to onRecognizingResult, while
                // stage messages pass the whole Duo on. Both are ignored while mVoiceHelper is
                // null, and any other code is dropped.
                switch (what) {
                    case WHAT_SIRI_RECORD:
                        if (mVoiceHelper != null) {
                            @SuppressWarnings("unchecked")
                            Duo<Integer, NlsListener.RecognizedResult> sirirr = (Duo<Integer, NlsListener.RecognizedResult>) value;
                            mVoiceHelper.onRecognizingResult(
                                    sirirr.m1,
                                    sirirr.m2);
                        }
                        break;
                    case WHAT_SIRI_STAGE:
                        if (mVoiceHelper != null) {
                            Duo stage = (Duo) value;
                            mVoiceHelper.onStageDispatch(stage);
                        }
                        break;
                    default:
                        break;
                }
            }

            public void onError(Object source, int what, String message, AsynEventException exception) {
            }

            public void onLoading(Object source, int what) {
            }

            public String getUmbraKey() {
                return null;
            }
        };

        // The listener is built first because the helper is constructed with it; the helper field
        // is assigned only after that, which is why the listener checks it for null.
        this.mVoiceHelper = new XVoiceInputHelper(mRootView.getContext(), WHAT_SIRI_RECORD, mIumbraLis,WHAT_SIRI_STAGE);

    }

    /**
     * 初始化视图
     *
     * */
    private void initView(){
        this.mInputView = (EditText)mRootView.findViewById(R.id.appcommon_xscan_input);
        // Focus is forced onto the input and the soft keyboard is requested so typing can start at
        // once.
        mInputView.setFocusable(true);
        mInputView.setFocusableInTouchMode(true);
        mInputView.requestFocus();
        InputMethodManager inputManager =
                (InputMethodManager)mRootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mInputView, 0);

        mRootView.findViewById(R.id.appcommon_input_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.doBack();
            }
        });
        // initVoice runs after mInputView is found because it binds the helper to that EditText.
        // It runs before mBottomPanel is assigned, which is fine because the keyboard listener
        // reads that field only when the keyboard state later changes.
        initVoice(mRootView);

        mBottomPanel = mRootView.findViewById(R.id.bottom_pannel);
        mRootView.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.submit();
            }
        });
        mTvSum = (TextView)mRootView.findViewById(R.id.tv_sum);
        mTvReason = (TextView) mRootView.findViewById(R.id.tv_reason);
    }

    /**
     * 初始化声音
     *
     * */
    private void initVoice(View view){
        this.mVoiceHelper.initVoice(view);
        this.mVoiceHelper.setEditText(this.mInputView);
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(view);
        // While the keyboard is open, the voice view is shown and the bottom panel is hidden;
        // closing the keyboard reverses both.
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int i) {
                mVoiceHelper.openVoiceView();
                mBottomPanel.setVisibility(View.GONE);
            }

            @Override
            public void onSoftKeyboardClosed() {
                mVoiceHelper.closeVoiceView();
                mBottomPanel.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onDestroy() {
        this.mPresenter = null;
    }

    @Override
    public void setSearchViewHolder(SearchViewHolder searchViewHolder) {
        mTitleHolder = searchViewHolder;
        // Hides the title bar's search group and right view and sets a fixed title text.
        mTitleHolder.mSearchGroup.setVisibility(View.GONE);
        mTitleHolder.mTitleView.setText("新增异常");
        mTitleHolder.mRightView.setVisibility(View.GONE);
    }

    @Override
    public String getInputTxt() {
        // Returns null when the input or its text is missing, and the presenter treats that the
        // same as empty text.
        if(mInputView == null || mInputView.getText() == null)
            return null;
        return mInputView.getText().toString();
    }

    @Override
    public void setBillCount(int billCount) {
        // For example, 2 bills format the count text with %d replaced by 2.
        mTvSum.setText(String.format("共%d单", billCount));
    }

    @Override
    public void setReason(String reason) {
        mTvReason.setText(reason);
    }

    public View getRootView(){
        return this.mRootView;
    }

}

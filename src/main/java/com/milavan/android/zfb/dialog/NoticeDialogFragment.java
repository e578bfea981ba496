/*
 * Shows one announcement as a title-less dialog and reports it as read when the user confirms.
 * newInstance copies the title, content and id of an announcement result into the fragment
 * arguments. onCreateView reads them back into the layout and keeps the id. Pressing OK sends a
 * consume request for that id through AnnounceManager and then closes the dialog, while Cancel
 * only closes it.
 */
package com.milavan.android.zfb.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.AnnounceManager;
import com.milavan.android.zfb.mtop.response.AnnounceResponse;

import rx.Subscription;

public class NoticeDialogFragment extends DialogFragment {
    public static final String TAG = "NoticeDialogFragment";
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_MESSAGE = "key_message";
    private static final String KEY_ID = "key_id";

    private View mContentView;
    private TextView mTitleView;
    private TextView mMessageView;
    /**
     * Id taken from the arguments; it stays null when no arguments were set, and the consume
     * request is then built from null.
     */
    private String mNoticeId;
    private LinearLayout mButtonOK;
    private LinearLayout mButtonCancel;
    /**
     * Subscription of the latest read report; the previous one is handed back to AnnounceManager
     * with each new report.
     */
    private Subscription mPostSb;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.layout_notice_dlg, null);
        mTitleView = (TextView)mContentView.findViewById(R.id.tv_title);
        mMessageView = (TextView)mContentView.findViewById(R.id.tv_message);
        mButtonOK = (LinearLayout)mContentView.findViewById(R.id.ll_yes);
        mButtonCancel = (LinearLayout)mContentView.findViewById(R.id.ll_cancel);
        mButtonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Arguments come from newInstance; without them the views keep their layout text and
        // mNoticeId stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String title = bundle.getString(KEY_TITLE);
            String message = bundle.getString(KEY_MESSAGE);
            mTitleView.setText(title);
            mMessageView.setText(message);
            mNoticeId = bundle.getString(KEY_ID);
        }
        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Unlike Cancel, OK reports the notice as read before closing the dialog.
        mButtonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postAlreadyRead();
                dismiss();
            }
        });
        return mContentView;
    }

    /**
     * 上传已读信息
     */
    private void postAlreadyRead() {
        // Builds the consume request from the stored id and keeps whatever subscription
        // AnnounceManager returns.
        mPostSb = AnnounceManager.requestConsumeAnnounce(mPostSb,
                AnnounceManager.getConsumeAnnounceRequest(mNoticeId));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Values go into the arguments Bundle because the framework restores a fragment's arguments
     * when it recreates it. STYLE_NO_TITLE removes the dialog's own title bar, so the layout's
     * title view is the only title shown.
     */
    public static NoticeDialogFragment newInstance(AnnounceResponse.DataBean.ResultBean resultBean) {
        NoticeDialogFragment dlg = new NoticeDialogFragment();
        dlg.setStyle(STYLE_NO_TITLE, 0);
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, resultBean.getTitle());
        bundle.putString(KEY_MESSAGE, resultBean.getContent());
        bundle.putString(KEY_ID, resultBean.getId());
        dlg.setArguments(bundle);
        return dlg;
    }
}

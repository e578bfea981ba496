/*
 * Shows a centered yes/no confirmation dialog with a message, an optional title and optional
 * button labels, and reports which button was pressed along with a request code. The static
 * newInstance and genArguments overloads pack the values into the arguments Bundle, leaving out a
 * blank title and empty button names. onCreateDialog reads them back and uses a layout with a
 * title view only when a title is present. The request code is kept in this class's own field and
 * is set from the arguments when the dialog is created. Every click dismisses the dialog before
 * the optional listener is told.
 */
package com.milavan.android.zfb.modules.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.modules.common.BaseDialogFragment;
import com.milavan.middleware.common.utils.StringUtils;

public class ConfirmZFBDialogFragment extends BaseDialogFragment {
    public static final String TAG = "ConfirmDialogFragment";

    private static final String KEY_TITLE = "key_title";

    private static final String KEY_MESSAGE = "key_message";

    private static final String KEY_REQUEST_CODE = "key_request_code";

    private static final String KEY_YES_NAME = "key_yes_name";

    private static final String KEY_NO_NAME = "key_no_name";

    /**
     * Both callbacks receive the request code held in this class's own field.
     */
    public interface OnConfirmClickListener {
        void onClickNo(int requestCode);

        void onClickYes(int requestCode);
    }


    private View mContentView;
    private TextView mTitleTextView;
    private TextView mMessageTextView;
    private View mNoButton;
    private View mYesButton;
    private TextView mTextViewYes;
    private TextView mTextViewNo;

    private OnConfirmClickListener mOnConfirmClickListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dlg = new Dialog(getContext(),R.style.CustomDialog);

        // These start as null, so a key missing from the arguments leaves that part of the layout
        // with its inflated default text, because the setters below skip null values.
        String title = null;
        String message = null;
        String yesName = null;
        String noName = null;

        Bundle args = getArguments();

        if (args != null && args.containsKey(KEY_TITLE)) {
            title = args.getString(KEY_TITLE);
        }

        if (args != null && args.containsKey(KEY_MESSAGE)) {
            message = args.getString(KEY_MESSAGE);
        }

        if (args != null && args.containsKey(KEY_YES_NAME)) {
            yesName = args.getString(KEY_YES_NAME);
        }

        if (args != null && args.containsKey(KEY_NO_NAME)) {
            noName = args.getString(KEY_NO_NAME);
        }

        // The request code is restored only here, so getRequestCode returns 0, the int default,
        // until the dialog has been created, unless setRequestCode was called directly.
        if (args != null && args.containsKey(KEY_REQUEST_CODE)) {
            setRequestCode(args.getInt(KEY_REQUEST_CODE));
        }

        // A blank title selects the layout without a title view. mTitleTextView then stays null
        // and setTitle below does nothing. For example, newInstance("Delete?", 1) stores no title
        // key, so layout_scan_confirm is used.
        if (StringUtils.isBlank(title)) {
            mContentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_scan_confirm, null);
        } else {
            mContentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_zfb_title_message_confirm, null);
            mTitleTextView = (TextView) mContentView.findViewById(R.id.tv_title);
        }
        // Both layouts must provide these ids, because they are looked up after either branch and
        // the button views are used without null checks.
        mMessageTextView = (TextView) mContentView.findViewById(R.id.tv_message);
        mNoButton = mContentView.findViewById(R.id.ll_scan_confirm_no);
        mYesButton = mContentView.findViewById(R.id.ll_scan_confirm_yes);
        mTextViewYes = (TextView) mContentView.findViewById(R.id.ll_scan_confirm_yes_name);
        mTextViewNo = (TextView) mContentView.findViewById(R.id.tv_no);

        mNoButton.setOnClickListener(mOnClickListener);
        mYesButton.setOnClickListener(mOnClickListener);

        // Each setter skips an empty or blank value, so the layout's own text stays in place.
        setTitle(title);
        setMessage(message);
        setYesTitle(yesName);
        setNoTitle(noName);

        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(mContentView);
        dlg.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dlg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dlg.getWindow().setGravity(Gravity.CENTER);
        dlg.getWindow().setWindowAnimations(R.style.CustomDialogAnim);
        dlg.setCanceledOnTouchOutside(false);
        return dlg;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The dialog is dismissed first for either button, so it closes even with no listener,
            // and the callback runs after dismiss has been requested.
            dismiss();
            if (mOnConfirmClickListener != null) {
                if (v == mNoButton) {
                    mOnConfirmClickListener.onClickNo(getRequestCode());
                } else if (v == mYesButton) {
                    mOnConfirmClickListener.onClickYes(getRequestCode());
                }
            }
        }
    };

    /**
     * These public setters only update views that already exist. Called before onCreateDialog they
     * do nothing, and the value is not kept for later. The button labels skip only empty strings,
     * while the title and message also skip blank ones.
     */
    public void setYesTitle(String yesTitle) {
        if (mTextViewYes != null && !StringUtils.isEmpty(yesTitle)) {
            mTextViewYes.setText(yesTitle);
        }
    }

    public void setNoTitle(String noTitle) {
        if (mTextViewNo != null && !StringUtils.isEmpty(noTitle)) {
            mTextViewNo.setText(noTitle);
        }
    }

    public void setTitle(String mTitle) {
        if (mTitleTextView != null && !StringUtils.isBlank(mTitle)) {
            mTitleTextView.setText(mTitle);
        }
    }

    public void setMessage(String message) {
        if (mMessageTextView != null && !StringUtils.isBlank(message)) {
            mMessageTextView.setText(message);
        }
    }

    /**
     * Holds the code reported to the listener; the two overrides below read and write only this
     * field.
     */
    private int requestCode;
    @Override
    public void setRequestCode(int requestCode){
        this.requestCode = requestCode;
    };

    /**
     * get fragment's requestCode
     *
     * @return fragment's requestCode
     */
    @Override
    public int getRequestCode(){
        return requestCode;
    };

//	creator



    public static ConfirmZFBDialogFragment newInstance(String message, int requestCode) {
        // A shortcut with no title and no custom button labels, so the layout defaults are used.
        return newInstance(message, null, null, requestCode);
    }

    public static ConfirmZFBDialogFragment newInstance(String message, String yesName, String noName, int requestCode) {
        // A null title means genArguments stores no title key, so the layout without a title view
        // is chosen.
        return newInstance(null, message, yesName, noName, requestCode);
    }

    public static ConfirmZFBDialogFragment newInstance(String title, String message, String yesName, String noName, int requestCode) {
        ConfirmZFBDialogFragment fragment = new ConfirmZFBDialogFragment();
        Bundle args = genArguments(title, message, yesName, noName, requestCode);
        fragment.setArguments(args);
        return fragment;
    }

    public static Bundle genArguments(String message, String yesName, String noName, int requestCode) {
        return genArguments(null, message, yesName, noName, requestCode);
    }

    public static Bundle genArguments(String title, String message, String yesName, String noName, int requestCode) {
        final Bundle args = new Bundle();
        // The message is stored even when null, while a blank title and empty labels are left out,
        // so onCreateDialog finds no key and keeps the layout defaults.
        if (!StringUtils.isBlank(title)) {
            args.putString(KEY_TITLE, title);
        }
        args.putString(KEY_MESSAGE, message);
        args.putInt(KEY_REQUEST_CODE, requestCode);
        if (!StringUtils.isEmpty(yesName)) {
            args.putString(KEY_YES_NAME, yesName);
        }
        if (!StringUtils.isEmpty(noName)) {
            args.putString(KEY_NO_NAME, noName);
        }
        return args;
    }

    /**
     * The listener is not kept in the arguments; after the fragment is recreated it must be set
     * again, or clicks will only dismiss.
     */
    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.mOnConfirmClickListener = listener;
    }
    
}

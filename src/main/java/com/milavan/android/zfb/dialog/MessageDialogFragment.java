/*
 * Single-button message dialog fragment that shows an icon, title and message from its arguments;
 * its OK button only dismisses it. newInstance packs the three values with genArguments.
 * onCreateDialog inflates the layout, fills the views and forwards key events to the content view
 * when it implements IShortcutKey.
 */
package com.milavan.android.zfb.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.widget.shortcut.IShortcutKey;
import com.milavan.android.zfb.modules.common.BaseDialogFragment;

public class MessageDialogFragment extends BaseDialogFragment {
    public static final String TAG = "MessageDialogFragment";

    private static final String KEY_ICON = "key_icon";
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_MESSAGE = "key_message";

    private View mContentView;
    private ImageView mIconView;
    private TextView mTitleView;
    private TextView mMessageView;
    private View mButtonView;

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dlg = new Dialog(getContext(), R.style.CustomDialog);
        mContentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_message_dlg, null);
        dlg.setContentView(mContentView);

        mTitleView = (TextView) mContentView.findViewById(R.id.tv_title);
        mMessageView = (TextView) mContentView.findViewById(R.id.tv_message);
        mIconView = (ImageView) mContentView.findViewById(R.id.iv_dlg_icon);

        mButtonView = mContentView.findViewById(R.id.ll_button_ok);

        // No listener is notified; clicking OK just closes the dialog.
        mButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Unlike the confirm dialogs, it keeps the style's default size and gravity and uses an
        // empty bitmap drawable as background.
        dlg.getWindow().setWindowAnimations(R.style.CustomDialogAnim);
        dlg.getWindow().setBackgroundDrawable(new BitmapDrawable());

        Bundle bundle = getArguments();
        if (bundle != null) {
            mTitleView.setText(bundle.getString(KEY_TITLE));
            mMessageView.setText(bundle.getString(KEY_MESSAGE));
            // The success icon is used only when the icon key is absent. genArguments always
            // writes that key, so the default matters only for bundles built elsewhere.
            mIconView.setImageResource(bundle.getInt(KEY_ICON, R.drawable.icon_dlg_success));
        }

        // Returns true only when the shortcut view consumed the event.
        dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean ret = false;
                if (mContentView instanceof IShortcutKey) {
                    ret = ((IShortcutKey) mContentView).dispatchCustomKeyShortcutEvent(event);
                }
                return ret;
            }
        });

        return dlg;

    }

    /**
     * icon must not be null, because genArguments unboxes it into putInt.
     */
    public static MessageDialogFragment newInstance(Integer icon, String title, String message) {
        MessageDialogFragment fragment = new MessageDialogFragment();

        Bundle bundle = genArguments(icon, title, message);
        fragment.setArguments(bundle);

        return fragment;
    }

    public static Bundle genArguments(Integer icon, String title, String message) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_MESSAGE, message);
        bundle.putInt(KEY_ICON, icon);
        return bundle;
    }
}

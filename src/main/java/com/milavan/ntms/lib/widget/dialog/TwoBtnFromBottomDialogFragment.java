/*
 * Shows a full-width bottom sheet with a title and sure/cancel buttons. It is configured through
 * setters that must all be called before the dialog is created, because onCreateDialog only reads
 * the fields then. Nothing is stored in fragment arguments, so a fragment the system recreates
 * loses its title, texts and listeners. The button listeners are attached as given, and the dialog
 * does not dismiss itself on a click. For key input, the cancel button answers the back key and
 * the root layout catches Enter, clicking cancel when it has focus and sure otherwise.
 */
package com.milavan.ntms.lib.widget.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.milavan.ntms.lib.widget.R;
import com.milavan.ntms.lib.widget.XWidgetConfig;
import com.milavan.ntms.lib.widget.shortcut.FragmentRootLayout;
import com.milavan.ntms.lib.widget.shortcut.ShortcutButton;
import com.milavan.ntms.lib.widget.shortcut.ShortcutHelper;

/**
 * 底部两按钮浮层
 */
public class TwoBtnFromBottomDialogFragment extends BaseDialogFragment {
    public static final String TAG = TwoBtnFromBottomDialogFragment.class.getSimpleName();
    ShortcutButton btnSure;
    ShortcutButton btnCancel;
    TextView tvTitle;
    /**
     * Attached directly to the buttons, so these listeners decide whether the dialog closes.
     */
    View.OnClickListener btnSureClickListener;
    View.OnClickListener btnCancelClickListener;
    String sureButtonText;
    String cancelButtonText;
    String tittleStr;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dlg = new Dialog(getContext(), R.style.CustomDialog);
        // The title feature is removed before setContentView, as Android requires.
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View contentView = LayoutInflater.from(getContext()).inflate(
                R.layout.layout_dlg_two_btn_from_bottom, null);
        dlg.setContentView(contentView);

        tvTitle = (TextView) contentView.findViewById(R.id.tv_message);

        btnSure = (ShortcutButton) contentView.findViewById(R.id.btn_sure);
        btnCancel = (ShortcutButton) contentView.findViewById(R.id.btn_cancel);

        // PDA default labels come first; a custom text below replaces them, with the key hint
        // appended on PDA, e.g. "Save" becomes "Save[Enter]".
        if (XWidgetConfig.getInstance().isPDA()) {
            btnSure.setText(R.string.common_button_confirm);
            btnCancel.setText(R.string.common_button_cancel_shrotcut);
        }
        if(!TextUtils.isEmpty(sureButtonText)){
            if (XWidgetConfig.getInstance().isPDA()) {
                btnSure.setText(sureButtonText + "[Enter]");
            }else{
                btnSure.setText(sureButtonText);
            }
        }
        if(!TextUtils.isEmpty(cancelButtonText)){
            if (XWidgetConfig.getInstance().isPDA()) {
                btnCancel.setText(cancelButtonText + "[Esc]");
            }else{
                btnCancel.setText(cancelButtonText);
            }
        }

        dlg.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dlg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dlg.getWindow().setGravity(Gravity.BOTTOM);
        dlg.getWindow().setWindowAnimations(R.style.CustomDialogAnim);

        btnSure.setOnClickListener(btnSureClickListener);
        btnCancel.setOnClickListener(btnCancelClickListener);

        //pda action
        btnCancel.setShortcutKeyCode(KeyEvent.KEYCODE_BACK);
        // The cancel button answers the back key as its shortcut.
        btnCancel.setShortcutEnable(true);

        // A null title leaves the title view empty rather than hiding it.
        tvTitle.setText(tittleStr);
        dlg.setCanceledOnTouchOutside(false);

        // The layout's root must be a FragmentRootLayout, or this cast throws ClassCastException.
        FragmentRootLayout root = (FragmentRootLayout) contentView;
        root.setShortcutEnable(true);
        root.setShortcutKeyCode(KeyEvent.KEYCODE_ENTER);
        root.setOnInterruptShortcutListener(new ShortcutHelper.OnInterruptShortcutListener() {
            @Override
            public boolean onInterrupt(KeyEvent event) {
                // Enter is consumed: with cancel focused it clicks cancel, otherwise sure; other
                // keys return false and pass on.
                boolean ret = true;
                if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER && btnCancel.isFocused()){
                    btnCancel.performClick();
                }else if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
                    btnSure.performClick();
                }else{
                    ret = false;
                }
                return ret;
            }
        });
        return dlg;
    }


    /**
     * Takes no arguments; everything is configured afterwards through the setters.
     */
    public static TwoBtnFromBottomDialogFragment newInstance() {
        TwoBtnFromBottomDialogFragment fragment = new TwoBtnFromBottomDialogFragment();
        return fragment;
    }


    public void setBtnSureClickListener(View.OnClickListener clicker) {
        this.btnSureClickListener = clicker;
    }

    public void setBtnCancelClickListener(View.OnClickListener clicker) {
        this.btnCancelClickListener = clicker;
    }

    public void setTitle(String str) {
        this.tittleStr = str;
    }

    /**
     * Returns the raw custom text without any key hint suffix.
     */
    public String getSureButtonText() {
        return sureButtonText;
    }

    public void setSureButtonText(String sureButtonText) {
        this.sureButtonText = sureButtonText;
    }

    public String getCancelButtonText() {
        return cancelButtonText;
    }

    public void setCancelButtonText(String cancelButtonText) {
        this.cancelButtonText = cancelButtonText;
    }


}

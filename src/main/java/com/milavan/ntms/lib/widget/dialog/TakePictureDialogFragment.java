/*
 * Shows a full-width sheet pinned to the bottom of the screen that offers camera, gallery or
 * cancel, with an optional message from the fragment arguments built by newInstance. All three
 * buttons share one click listener. It dismisses the dialog and then reports the choice, by view
 * id, to the OnTakePictureClickListener. On PDA devices the button labels carry key hints, and key
 * events go to the content view's custom shortcut dispatch when that view implements IShortcutKey.
 */
package com.milavan.ntms.lib.widget.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.milavan.ntms.lib.widget.R;
import com.milavan.ntms.lib.widget.XWidgetConfig;
import com.milavan.ntms.lib.widget.shortcut.IShortcutKey;

public class TakePictureDialogFragment extends BaseDialogFragment {

    public static final String TAG = "TakePictureDialogFragment";
    private static final String KEY_MESSAGE = "key_message";
    /**
     * Kept only in this field, so a fragment recreated by the system has no listener and its
     * button clicks then only dismiss.
     */
    private OnTakePictureClickListener mOnTakePictureClickListener;


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dlg = new Dialog(getContext(), R.style.CustomDialog);
        final View contentView = LayoutInflater.from(getContext()).inflate(
                R.layout.layout_dlg_take_picture, null);
        TextView messageView = (TextView) contentView.findViewById(R.id.tv_message);
        TextView tvcamera = (TextView) contentView.findViewById(R.id.b_camera);
        tvcamera.setOnClickListener(mOnClickListener);
        TextView tvgallery = (TextView)contentView.findViewById(R.id.b_gallery);
        tvgallery.setOnClickListener(mOnClickListener);
        TextView tvcancel = (TextView)contentView.findViewById(R.id.b_cancel);
        tvcancel.setOnClickListener(mOnClickListener);

        // On PDA devices the labels are swapped for versions with key hints; camera and gallery
        // use string resources while cancel uses a fixed string.
        if (XWidgetConfig.getInstance().isPDA()) {
            tvcamera.setText(R.string.picture_camera_shortcut);
            tvgallery.setText(R.string.picture_gallery_shortcut);
            tvcancel.setText("取消[ESC]");
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            messageView.setText(bundle.getString(KEY_MESSAGE));
        }
        // Window features must be requested before setContentView, otherwise Android throws.
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(contentView);
        dlg.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Full width, wrap-content height and bottom gravity together make the dialog a sheet
        // along the bottom edge.
        dlg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dlg.getWindow().setGravity(Gravity.BOTTOM);
        dlg.getWindow().setWindowAnimations(R.style.CustomDialogAnim);

        dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean ret = false;
                // Returns false when the content view lacks IShortcutKey, so keys such as back
                // keep the dialog's default handling.
                if(contentView instanceof  IShortcutKey){
                    ret = ((IShortcutKey)contentView).dispatchCustomKeyShortcutEvent(event);
                }
                return ret;
            }
        });
        // A tap outside does not close the sheet.
        dlg.setCanceledOnTouchOutside(false);

        return dlg;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismisses first in every case, including when no listener is set.
            dismiss();
            if (mOnTakePictureClickListener != null) {
                // Dispatch is by view id; a view with none of the three ids only dismisses.
                if (R.id.b_camera == v.getId()) {
                    mOnTakePictureClickListener.onClickCamera();
                } else if(R.id.b_gallery == v.getId()){
                    mOnTakePictureClickListener.onClickGallery();
                }else if(R.id.b_cancel == v.getId()){
                    mOnTakePictureClickListener.onClickCancel();
                }
            }
        }
    };

    public static TakePictureDialogFragment newInstance(String message) {
        TakePictureDialogFragment fragment = new TakePictureDialogFragment();
        Bundle bundle = genArguments(message);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static Bundle genArguments(String message) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_MESSAGE, message);
        return bundle;
    }

    public void setOnTakePictureClickListener(OnTakePictureClickListener listener) {
        mOnTakePictureClickListener = listener;
    }

    public interface OnTakePictureClickListener {
        void onClickCamera();
        void onClickGallery();
        void onClickCancel();
    }
}

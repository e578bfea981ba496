package com.milavan.android.zfb.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class BaseDialogFragment extends DialogFragment {
    public static final String KEY_REQUEST_CODE = "key_request_code";

    private int requestCode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs on every onCreate, including recreation, so the request code is restored from
        // the arguments Bundle.
        parseArguments();
    }

    protected void parseArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // Without the key, any value set earlier through setRequestCode stays. Calling getInt
            // would otherwise overwrite it with 0.
            if (args.containsKey(KEY_REQUEST_CODE)) {
                int requestCode = args.getInt(KEY_REQUEST_CODE);
                setRequestCode(requestCode);
            }
        }
    }

    //dialog消失时的回调监听
    private OnDismissListener mOnDismissListener;
    public interface OnDismissListener{
        void onDismiss(DialogInterface dialog);
    }

    /**
     * Only one listener is kept, and each call replaces the previous one. Pass null to clear it.
     */
    public void setOnDismissListener(OnDismissListener onDismissListener){
        mOnDismissListener = onDismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The custom listener runs after the DialogFragment's own dismiss handling.
        if(null != mOnDismissListener){
            mOnDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Returns -1 when super.show throws, for example on a commit after the state is saved. The
        // exception is printed and not rethrown.
        int id=-1;
        try{
            id = super.show(transaction, tag);
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return id;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try{
            // Build.VERSION.SDK is a String, so it is parsed here. A non-numeric value throws and
            // is caught below, and then the dialog is not shown.
            final int currentapiVersion = Integer.valueOf(Build.VERSION.SDK);
            //isDestroyed() is only checked above API 16
            if (currentapiVersion <= 16
                    || !manager.isDestroyed()){
                super.show(manager, tag);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    //以下提供一些封装的方法
    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    protected void closeSoftInput(){
        if (getContext()!= null){
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != inputMethodManager) {
                // If nothing inside the fragment has focus, the root view's window token is used.
                // Without a window token, the keyboard is left as is.
                View currentFocusedView = getView();
                if (currentFocusedView != null) {
                    View focusedChild = currentFocusedView.findFocus();
                    if(focusedChild == null){
                        focusedChild = currentFocusedView;
                    }
                    if (focusedChild != null && focusedChild.getWindowToken() != null) {
                        inputMethodManager.hideSoftInputFromWindow(focusedChild.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        }
    }
}

/*
 * Builds a loading dialog whose layout holds an icon that keeps animating. onCreateDialog creates
 * the Dialog with a custom theme and fast fade window animations, blanks the window background,
 * then starts the icon animation with a linear interpolator.
 */
package com.milavan.android.zfb.dialog;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.modules.common.BaseDialogFragment;

public class ProgressDialogFragment extends BaseDialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dlg = new Dialog(getContext(), R.style.CustomDialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_loading_dlg, null);
        dlg.setContentView(view);
        dlg.getWindow().setWindowAnimations(R.style.CustomDialogFastFade);
        // A BitmapDrawable with no bitmap draws nothing, so only the layout's own drawing is
        // visible.
        dlg.getWindow().setBackgroundDrawable(new BitmapDrawable());
        ImageView icon = (ImageView)view.findViewById(R.id.iv_loading_icon);
        Animation loadingAnim= AnimationUtils.loadAnimation(getActivity(), R.anim.anim_loading_icon);
        // The linear interpolator keeps the animation's speed constant instead of easing in and
        // out.
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        loadingAnim.setInterpolator(linearInterpolator);
        icon.startAnimation(loadingAnim);
        return dlg;
    }
}

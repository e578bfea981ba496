/*
 * Shows a loading dialog whose content is an icon playing the loading animation from resources. It
 * takes no arguments and offers no callbacks, so callers close it by dismissing the fragment.
 */
package com.milavan.ntms.lib.widget.dialog;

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

import com.milavan.ntms.lib.widget.R;

public class ProgressDialogFragment extends BaseDialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dlg = new Dialog(getContext(), R.style.CustomDialog);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_loading_dlg,
                null);
        dlg.setContentView(contentView);
        dlg.getWindow().setWindowAnimations(R.style.CustomDialogFastFade);
        // An empty bitmap drawable as background makes the window itself draw nothing behind the
        // layout.
        dlg.getWindow().setBackgroundDrawable(new BitmapDrawable());

        ImageView loadingIcon = (ImageView) contentView.findViewById(R.id.iv_loading_icon);
        Animation anim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_loading_icon);
        // The linear interpolator replaces any easing from the animation resource, so the icon
        // moves at a constant rate.
        anim1.setInterpolator(new LinearInterpolator());
        loadingIcon.startAnimation(anim1);

        return dlg;
    }
}

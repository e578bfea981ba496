/*
 * Builds the scanning screen's viewfinder by inflating the camera layout into this RelativeLayout
 * when it is created from XML.
 */
package com.milavan.ntms.lib.widget.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.milavan.ntms.lib.widget.R;

/**
 * scanning screen viewfinder view
 */
public class ViewfinderTaobaoView extends RelativeLayout {

    public ViewfinderTaobaoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        // Attaching to this view makes the layout's views its own children.
        mLayoutInflater.inflate(R.layout.layout_camera,this, true);
    }
}

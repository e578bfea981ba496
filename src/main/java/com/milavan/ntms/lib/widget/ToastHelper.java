/*
 * Static helpers that build a Toast, show it at once and return it to the caller. The plain
 * variants wrap Toast.makeText with a short, long or caller-given duration, and take either text
 * or a string resource id. The custom variants inflate a layout, fill its text or icon views, and
 * show it centered with the short duration.
 */
package com.milavan.ntms.lib.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * <strong>ToastHelper</strong>
 * <p/>
 */

public class ToastHelper {

    /**
     * show short toast
     *
     * @param context
     * @param message
     * @return
     */
    public static Toast showShort(Context context, CharSequence message) {
        Toast t = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        t.show();
        return t;
    }

    /**
     * show short toast
     *
     * @param context
     * @param message
     * @return
     */
    public static Toast showShort(Context context, int message) {
        // Here message is a string resource id that makeText resolves, not a number to display.
        Toast t = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        t.show();
        return t;
    }

    /**
     * show long toast
     *
     * @param context
     * @param message
     * @return
     */
    public static Toast showLong(Context context, CharSequence message) {
        Toast t = Toast.makeText(context, message, Toast.LENGTH_LONG);
        t.show();
        return t;
    }

    /**
     * show long toast
     *
     * @param context
     * @param message
     * @return
     */
    public static Toast showLong(Context context, int message) {
        Toast t = Toast.makeText(context, message, Toast.LENGTH_LONG);
        t.show();
        return t;
    }

    /**
     * show toast
     *
     * @param context
     * @param text
     * @param duration
     * @return
     */
    public static Toast show(Context context, CharSequence text, int duration) {
        // The duration goes straight to makeText, normally as Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        Toast t = Toast.makeText(context, text, duration);
        t.show();
        return t;

    }

    /**
     * 显示自定义的单行提示文字的toast
     *
     * @param ctx
     * @param iconID
     * @param hintStrID
     * @return
     */
    public static Toast showCostome(Context ctx, int iconID, int hintStrID) {
        // getText resolves the resource as a CharSequence, keeping any styling spans, and then
        // delegates to the text overload.
        return showCostome(ctx, iconID, ctx.getText(hintStrID));
    }

    /**
     * 显示自定义的单行提示文字的toast
     *
     * @param ctx
     * @param iconID
     * @param msg
     * @return
     */
    public static Toast showCostome(Context ctx, int iconID, CharSequence msg) {
        // "layout_inflater" is the service name behind Context.LAYOUT_INFLATER_SERVICE. Inflating
        // with a null parent means the root layout parameters from the XML are not applied.
        LayoutInflater li = (LayoutInflater) ctx.getSystemService("layout_inflater");
        View view = li.inflate(R.layout.layout_toast, null);
        ((TextView) view.findViewById(R.id.tv_hint)).setText(msg);
        ((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(iconID);
        // A custom view replaces the default text view. Center gravity with zero offsets places
        // the toast in the middle of the screen.
        Toast toast = new Toast(ctx);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }

    /**
     * Works like showCostome, but fills two text lines and shows no icon.
     */
    public static Toast showTowLineToast(Context ctx , String line1 ,String line2) {
        LayoutInflater li = (LayoutInflater) ctx.getSystemService("layout_inflater");
        View view = li.inflate(R.layout.layout_toast_two_line, null);
        ((TextView) view.findViewById(R.id.tv_line1)).setText(line1);
        ((TextView) view.findViewById(R.id.tv_line2)).setText(line2);
        Toast toast = new Toast(ctx);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }
}

/*
 * Builds a bottom popup in code: a cancel/confirm bar above three equal-width wheels that start
 * hidden and are shown by setPicker. setPicker installs string lists on the wheels; with linkage,
 * the first wheel's changing listener swaps the second wheel's list for the sub-list at the first
 * wheel's new index. Confirm reads the current item of each wheel, so callers get indexes rather
 * than strings and map them back into their own lists.
 */
package com.milavan.ntms.lib.widget.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milavan.ntms.lib.widget.pickerview.lib.OnWheelChangedListener;
import com.milavan.ntms.lib.widget.pickerview.lib.WheelAdapter;
import com.milavan.ntms.lib.widget.pickerview.lib.WheelView;

import java.util.ArrayList;

/**
 * Bottom popup with up to three option wheels and cancel/confirm. With linkage, the second wheel
 * shows the sub-list of the option chosen on the first.
 */
public class OptionsPopupWindow extends PopupWindow {

    /**
     * Receives the wheels' current indexes at confirm time, in wheel order; a wheel without a list
     * still reports its current item, which is 0 unless set.
     */
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    public interface OnOptionsCancelListener {
        void onCancel();
    }

    private final WheelView mWheel1;
    private final WheelView mWheel2;
    private final WheelView mWheel3;
    private ArrayList<String> mOptions1;
    private ArrayList<ArrayList<String>> mOptions2;
    private boolean mLinkage;
    private OnOptionsSelectListener mSelectListener;
    private OnOptionsCancelListener mCancelListener;

    public OptionsPopupWindow(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        // 12 dp of padding converted to pixels, e.g. 36 px at density 3.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setPadding(pad, pad, pad, pad);
        TextView ok = new TextView(context);
        ok.setText("确定");
        ok.setPadding(pad, pad, pad, pad);
        ok.setGravity(Gravity.END);
        // Weight 1 with zero width splits the bar evenly, so cancel fills the left half and
        // confirm, with gravity END, sits at the right edge.
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        mWheel1 = new WheelView(context);
        mWheel2 = new WheelView(context);
        mWheel3 = new WheelView(context);
        for (WheelView w : new WheelView[]{mWheel1, mWheel2, mWheel3}) {
            wheels.addView(w, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            w.setVisibility(View.GONE);
        }
        root.addView(wheels);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mCancelListener != null) {
                    mCancelListener.onCancel();
                }
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mSelectListener != null) {
                    mSelectListener.onOptionsSelect(mWheel1.getCurrentItem(), mWheel2.getCurrentItem(), mWheel3.getCurrentItem());
                }
            }
        });
        mWheel1.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // WheelView.setAdapter resets its current item to 0, so each change on the first
                // wheel puts the second wheel back on its first entry; an index past the end of
                // options2 leaves the second wheel's list unchanged.
                if (mLinkage && mOptions2 != null && newValue < mOptions2.size()) {
                    mWheel2.setAdapter(adapter(mOptions2.get(newValue)));
                }
            }
        });

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Together with focusable and outside-touchable, a background drawable lets a touch
        // outside the popup or the back key dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Adapts a plain list to WheelAdapter; a null list counts as empty, and indexes outside the
     * list yield null, which WheelView skips when drawing.
     */
    private static WheelAdapter adapter(final ArrayList<String> items) {
        return new WheelAdapter() {
            @Override
            public int getItemsCount() {
                return items == null ? 0 : items.size();
            }

            @Override
            public String getItem(int index) {
                return index >= 0 && index < getItemsCount() ? items.get(index) : null;
            }

            @Override
            public int getMaximumLength() {
                // Longest entry in characters, with null entries counting as 0, e.g.
                // ["a","abc",null] gives 3.
                int max = 0;
                for (int i = 0; i < getItemsCount(); i++) {
                    max = Math.max(max, items.get(i) == null ? 0 : items.get(i).length());
                }
                return max;
            }
        };
    }

    /**
     * Each non-null listener is added beside those already registered, including the linkage
     * listener on the first wheel; nothing is replaced.
     */
    public void setOnChangeListener(OnWheelChangedListener l1, OnWheelChangedListener l2, OnWheelChangedListener l3) {
        if (l1 != null) {
            mWheel1.addChangingListener(l1);
        }
        if (l2 != null) {
            mWheel2.addChangingListener(l2);
        }
        if (l3 != null) {
            mWheel3.addChangingListener(l3);
        }
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        mSelectListener = listener;
    }

    public void setOnOptionsCancelListener(OnOptionsCancelListener listener) {
        mCancelListener = listener;
    }

    public void setPicker(ArrayList<String> options1) {
        setPicker(options1, null, false);
    }

    public void setPicker(ArrayList<String> options1, ArrayList<ArrayList<String>> options2, boolean linkage) {
        mOptions1 = options1;
        mOptions2 = options2;
        mLinkage = linkage;
        mWheel1.setAdapter(adapter(options1));
        mWheel1.setVisibility(View.VISIBLE);
        // Without options2, or with an empty one, only the first wheel is visible; the second
        // wheel starts on the sub-list of the first option whether or not linkage is on.
        if (options2 != null && !options2.isEmpty()) {
            mWheel2.setAdapter(adapter(options2.get(0)));
            mWheel2.setVisibility(View.VISIBLE);
        } else {
            mWheel2.setVisibility(View.GONE);
        }
    }

    public void setSelectOptions(int option1) {
        mWheel1.setCurrentItem(option1);
    }

    public void setSelectOptions(int option1, int option2) {
        mWheel1.setCurrentItem(option1);
        // With linkage, the second wheel gets the sub-list for option1 before option2 is applied;
        // setting the first wheel may already have done that through its listener, and the
        // repeated setAdapter resets the second wheel to 0 before option2 is set.
        if (mLinkage && mOptions2 != null && option1 >= 0 && option1 < mOptions2.size()) {
            mWheel2.setAdapter(adapter(mOptions2.get(option1)));
        }
        // An out-of-range option2 is ignored by a non-cyclic wheel and wraps on a cyclic one.
        mWheel2.setCurrentItem(option2);
    }
}

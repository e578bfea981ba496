/*
 * Holds one RecyclerView row's view and looks up its child views by id, caching each lookup in a
 * sparse array so that later binds of the same holder skip the tree search. Every setter finds its
 * target through that cached lookup and applies its change only when a view was found. Each setter
 * then returns the holder, so calls can be chained. A free data slot lets binding code attach a
 * row object and read it back later with an unchecked cast.
 */
package com.milavan.umbra.adapter.helper;

import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class RVItemHolder  extends RecyclerView.ViewHolder {

    public RVItemHolder(View itemView) {
        super(itemView);
    }

    /**
     * Maps an id, or a combined parent-and-child key, to the view found for it; it is filled
     * lazily and lasts as long as this holder, which RecyclerView reuses across positions.
     */
    private SparseArray<View> mViews = new SparseArray<>();

    /**
     * Row object set by binding code; within this class only getData reads it.
     */
    public Object mData;

    /**
     * The cast is unchecked, so the type comes from the caller's assignment and a mismatch fails
     * there with ClassCastException.
     */
    public <T> T getData() {
        return (T) mData;
    }

    public <V> V findViewById(@IdRes int id) {
        View view = mViews.get(id);
        // A miss is stored as null too, so an id absent from the layout is searched again on every
        // call.
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return (V) view;
    }

    public <V> V findViewById(@IdRes int parentId, @IdRes int id) {
        // nested views are cached under the sum of both ids
        int key = parentId+id;
        View view = mViews.get(key);
        if (view == null) {
            // The parent is resolved through the single-id cache, so it shares its entry with
            // direct lookups of that id.
            view = findViewById(parentId);
            view = view.findViewById(id);
            mViews.put(key, view);
        }
        return (V) view;
    }

    public RVItemHolder setText(@IdRes int id, CharSequence text) {
        TextView textView = findViewById(id);
        if (textView != null) {
            textView.setText(text);
        }
        return this;
    }

    public RVItemHolder setText(@IdRes int id, @IdRes int parentId, CharSequence text) {
        // In this overload callers pass the target id first and the container id second, the
        // reverse of the nested setOnClickListener form.
        TextView textView = findViewById(parentId,id);
        if (textView != null) {
            textView.setText(text);
        }
        return this;
    }

    public RVItemHolder setText(@IdRes int id, @StringRes int strResId) {
        TextView textView = findViewById(id);
        if (textView != null) {
            textView.setText(strResId);
        }
        return this;
    }

    public RVItemHolder setText(@IdRes int id, @IdRes int parentId, @StringRes int strResId) {
        TextView textView = findViewById(parentId,id);
        if (textView != null) {
            textView.setText(strResId);
        }
        return this;
    }

    public RVItemHolder setViewTag(@IdRes int id, Object tag) {
        View view = findViewById(id);
        if (view != null) {
            view.setTag(tag);
        }
        return this;
    }

    public RVItemHolder setViewTag(@IdRes int id, @IdRes int parentId, Object tag) {
        View view = findViewById(parentId,id);
        if (view != null) {
            view.setTag(tag);
        }
        return this;
    }

    public RVItemHolder setOnClickListener(@IdRes int id, View.OnClickListener listener) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }

    public RVItemHolder setOnClickListener(@IdRes int parentId, @IdRes int id, View.OnClickListener listener) {
        View view = findViewById(parentId,id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }

    public RVItemHolder setTextColor(@IdRes int id, @ColorInt int colorInt){
        TextView view = findViewById(id);
        if (view != null){
            view.setTextColor(colorInt);
        }
        return this;
    }

    /**
     * Sets the text and the color through a single lookup.
     */
    public RVItemHolder setTextColor(@IdRes int id,CharSequence text, @ColorInt int colorInt){
        TextView view = findViewById(id);
        if (view != null){
            view.setText(text);
            view.setTextColor(colorInt);
        }
        return this;
    }

    public RVItemHolder setVisible(@IdRes int id, boolean visible) {
        View view = findViewById(id);
        if (view != null) {
            // Hidden views become GONE, so they give up their layout space instead of leaving a
            // blank gap.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public RVItemHolder setBackgroundResource(@IdRes int id, @DrawableRes int drawableResId) {
        View view = findViewById(id);
        if (view != null) {
            view.setBackgroundResource(drawableResId);
        }
        return this;
    }

    public RVItemHolder setImageResource(@IdRes int id, @DrawableRes int drawableResId) {
        ImageView view = findViewById(id);
        if (view != null) {
            view.setImageResource(drawableResId);
        }
        return this;
    }

    public RVItemHolder setLayoutParams(@IdRes int id, ViewGroup.LayoutParams layoutParams) {
        View view = findViewById(id);
        if (view != null) {
            view.setLayoutParams(layoutParams);
        }
        return this;
    }

    public RVItemHolder removeAllViews(@IdRes int id){
        // The generic cast resolves to ViewGroup here, so the id must name a container.
        ViewGroup view = findViewById(id);
        if (view != null) {
            view.removeAllViews();
        }
        return this;
    }

    /**
     * Appends the child at the end of the container; if a reused holder is bound again without
     * calling removeAllViews first, children pile up.
     */
    public RVItemHolder addChildView(@IdRes int id,View child){
        ViewGroup view = findViewById(id);
        if (view != null) {
            view.addView(child);
        }
        return this;
    }
}

/*
 * List adapter that also supplies, for each item position, a header id and a view for that header.
 */
package com.milavan.ntms.lib.widget.expandablestickylist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public abstract interface StickyListHeadersAdapter extends ListAdapter
{
  public abstract long getHeaderId(int position);

  public abstract View getHeaderView(int position, View convertView, ViewGroup parent);
}

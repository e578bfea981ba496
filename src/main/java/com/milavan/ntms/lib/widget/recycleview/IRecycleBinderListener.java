/*
 * Callbacks a list helper supplies for the item layout id, item binding and multi-selection. E is
 * the type of the selected entries returned.
 */
package com.milavan.ntms.lib.widget.recycleview;

import com.milavan.umbra.adapter.helper.RVItemHolder;

import java.util.List;

/**
 * 配合recycleviewhelper使用
 */
public interface IRecycleBinderListener<E> {
    int onBindViewId(int viewType);//绑定viewID

    void onBindView(RVItemHolder itemHolder, int position);//绑定View

    List<E> getSelectedIdx();//返回选中的position数据，用于多选情况

    void setSelectedAll(boolean isAll);//多选是全选/全不选
}

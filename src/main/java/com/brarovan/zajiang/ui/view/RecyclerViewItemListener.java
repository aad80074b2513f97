/*
 * Callback for a tap or long press on a list row, given its position and item.
 */
package com.brarovan.zajiang.ui.view;

public interface RecyclerViewItemListener<T> {
    public void itemClick(int position, T data);
    public void itemLongClick(int position, T data);
}

/*
 * Base adapter that holds the row-type constants and an item listener for subclasses to call when
 * a row is clicked. HEAD and BODY equal the values GrabOrdersAdapter returns for its header and
 * order rows.
 */
package com.brarovan.zajiang.ui.view;

import android.support.v7.widget.RecyclerView;

public abstract class SuperRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected static final int HEAD = -1;
    protected static final int BODY = 0;
    protected static final int FOOTER = 1;
    /**
     * Raw type, so a subclass can pass any item type; it stays null until setItemListener is
     * called.
     */
    protected RecyclerViewItemListener mItemListener;

    private boolean isLoading = false;

    public void setItemListener(RecyclerViewItemListener listener){
        mItemListener = listener;
    }

}

/*
 * Adapts a list of OrderImgVos to grid cells. Each cell inflates its item layout once and keeps
 * its ImageView in the view's tag. Glide then fills the image from the entry's image URL, showing
 * a placeholder while it loads.
 */
package com.brarovan.zajiang.ui.fragments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.OrderImgVos;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of an order's pictures, loaded from each entry's image URL. Positions match the list, so
 * the caller opens the viewer at the tapped position.
 */
public class OrderInfoGridViewAdapter extends BaseAdapter {
    private Context context;
    private List<OrderImgVos> mData;

    public OrderInfoGridViewAdapter(Context context, List<OrderImgVos> data) {
        this.context = context;
        // A null list becomes an empty one, so getCount is 0. A list passed in is kept as the same
        // reference, so later changes to it appear only after the adapter is notified.
        this.mData = data != null ? data : new ArrayList<OrderImgVos>();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public OrderImgVos getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_info_grid_view, parent, false);
            image = (ImageView) convertView.findViewById(R.id.iv_img);
            // The tag holds the ImageView itself rather than a holder object, so a recycled cell
            // skips findViewById.
            convertView.setTag(image);
        } else {
            image = (ImageView) convertView.getTag();
        }
        // A recycled cell may still show its previous picture. Loading into the same ImageView
        // lets Glide replace that request, and the placeholder shows until the new image arrives.
        Glide.with(context).load(getItem(position).getImgUrl())
                .placeholder(R.mipmap.indexdefaultimg).centerCrop().into(image);
        return convertView;
    }
}

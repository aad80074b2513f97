/*
 * Feeds a grid with one picture per URL string, loaded by Glide into recycled cells. A null list
 * becomes an empty one, so the grid shows no cells instead of failing. Each cell's ImageView is
 * stored as its tag, so recycled cells skip findViewById.
 */
package com.brarovan.zajiang.ui_new.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brarovan.zajiang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of pictures given by URL; positions match the list passed to the image viewer.
 */
public class ImageStrAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mData;

    public ImageStrAdapter(Context context, List<String> data) {
        this.mContext = context;
        // The list is kept as given, not copied, so changes to it show after notifyDataSetChanged.
        this.mData = data != null ? data : new ArrayList<String>();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public String getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_image_str, parent, false);
            image = (ImageView) convertView.findViewById(R.id.iv_img);
            convertView.setTag(image);
        } else {
            image = (ImageView) convertView.getTag();
        }
        // Loading into a recycled ImageView replaces that view's earlier Glide request, so a
        // reused cell shows the placeholder and not the previous picture.
        Glide.with(mContext).load(getItem(position)).placeholder(R.mipmap.indexdefaultimg).centerCrop().into(image);
        return convertView;
    }
}

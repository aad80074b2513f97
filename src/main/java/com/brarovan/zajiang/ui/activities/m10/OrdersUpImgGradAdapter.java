/*
 * Feeds the photo grid from a list of image strings, in one of two modes. In the upload mode each
 * string is loaded as a local file, and one extra add cell is shown until maxSize photos are
 * present. In the view mode the strings are passed to Glide as they are, and only the photos are
 * shown.
 */
package com.brarovan.zajiang.ui.activities.m10;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.brarovan.zajiang.R;

import java.io.File;
import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 上传完工订单图片 GridView的适配器
 */

public class OrdersUpImgGradAdapter extends BaseAdapter{
    public static final int size_12 = 12;
    public static final int size_6 = 6;
    private Context context;
    private ArrayList<String> imageList = new ArrayList<>();

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_SEE = 1;
    //  1 查看 0上传
    private int mType = TYPE_NORMAL;
    private int maxSize = 0;

    public OrdersUpImgGradAdapter(Context context,int type, int maxSize){
        this.context = context;
        this.mType = type;
        this.maxSize = maxSize;
    }

    @Override
    public int getCount() {
        if (mType == TYPE_NORMAL) {
            // With a limit of 12, 3 photos give 4 cells (3 photos plus the add cell), and 12 or
            // more give exactly 12 cells with no add cell.
            return imageList.size() >= maxSize ? maxSize : imageList.size() + 1;
        } else {
            return imageList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.m10_adapter_orders_upimg, parent, false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }
        vh = (ViewHolder) convertView.getTag();

        // Positions past the list can only be the add cell, which hides the image and shows the
        // placeholder layout.
        if (position < imageList.size()){
            if (mType == TYPE_NORMAL) {
                Glide.with(context)
                        .load(new File(imageList.get(position)))
                        .into(vh.image);
            } else {
                Glide.with(context)
                        .load(imageList.get(position))
                        .into(vh.image);
            }
            vh.image.setVisibility(View.VISIBLE);
            vh.layout.setVisibility(View.GONE);
        } else {
            vh.image.setVisibility(View.GONE);
            vh.layout.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public void setImageList(ArrayList<String> imageList) {
        if (imageList != null){
            // A null list is ignored and the old one kept. Otherwise the adapter stores the
            // caller's list object itself, not a copy, and redraws.
            this.imageList = imageList;
            notifyDataSetChanged();
        }
    }

    public class ViewHolder {
        @ViewInject(R.id.image)
        ImageView image;
        @ViewInject(R.id.layout)
        LinearLayout layout;

        public ViewHolder(View view) {
            x.view().inject(this, view);
        }
    }


}

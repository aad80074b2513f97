package com.brarovan.zajiang.ui.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brarovan.zajiang.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Picture grid of the feedback screen: the picked image paths, followed by one "add" cell while
 * fewer than MAX_SIZE images are picked. The add cell is an empty entry appended to the caller's
 * own list, which is why the caller treats the last entry as the add slot until the list is full.
 */
public class FeedbackGridViewAdapter extends BaseAdapter {
    public static final int MAX_SIZE = 5;
    /**
     * Entry that stands for the add cell.
     */
    private static final String ADD_SLOT = "";

    private Context context;
    private ArrayList<String> list;

    public FeedbackGridViewAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        setList(list);
    }

    /**
     * Shows list as given (not copied) and appends the add cell to it while it holds fewer than
     * MAX_SIZE entries and does not already end with one.
     */
    public void setList(ArrayList<String> list) {
        this.list = list != null ? list : new ArrayList<String>();
        int size = this.list.size();
        if (size < MAX_SIZE && (size == 0 || !ADD_SLOT.equals(this.list.get(size - 1)))) {
            this.list.add(ADD_SLOT);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_feedback_grid_view, parent, false);
            image = (ImageView) convertView.findViewById(R.id.iv_img);
            convertView.setTag(image);
        } else {
            image = (ImageView) convertView.getTag();
        }
        String path = getItem(position);
        if (ADD_SLOT.equals(path)) {
            Glide.clear(image);
            image.setScaleType(ImageView.ScaleType.CENTER);
            image.setBackgroundResource(R.drawable.views2_add_img_bg);
            image.setImageResource(R.drawable.views2_add_img);
        } else {
            // Picked images are local files.
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundResource(0);
            Glide.with(context).load(new File(path)).centerCrop().into(image);
        }
        return convertView;
    }
}

/*
 * Implements the banner library's Holder. createView builds one CENTER_CROP ImageView for each
 * page and keeps it, and UpdateUI later loads that page's IndexInfo picture into it with Glide.
 */
package com.brarovan.zajiang.ui.helper;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.IndexInfo;

/**
 * One banner page of the home screen: the item's picture, loaded from its image URL.
 */
public class NetworkImageHolderView implements Holder<IndexInfo> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, IndexInfo data) {
        // Relies on createView having run first for this holder, since imageView is null before
        // that.
        Glide.with(context).load(data.getImgUrl()).placeholder(R.mipmap.indexdefaultimg).centerCrop().into(imageView);
    }
}

/*
 * Feeds a ViewPager from an array of drawable ids. Each page is a new ImageView built on demand
 * and removed when the pager drops it.
 */
package com.brarovan.zajiang.ui.fragments.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Pages of the home header: one full-size image per drawable id.
 */
public class HomeViewPagerAdapter extends PagerAdapter {
    private Context context;
    private int[] imgs;

    public HomeViewPagerAdapter(Context context, int[] imgs) {
        this.context = context;
        // A null array becomes an empty one, so getCount is 0 and no page is built, instead of a
        // failure later.
        this.imgs = imgs != null ? imgs : new int[0];
    }

    @Override
    public int getCount() {
        return imgs.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key object, so an identity check is
        // enough here.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(imgs[position]);
        container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view balances the addView in instantiateItem; without it, dropped pages
        // would stay in the container.
        container.removeView((View) object);
    }
}

package com.brarovan.zajiang.ui.activities;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brarovan.zajiang.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows the pictures chosen on the feedback screen, one page each, starting at "image_index" of
 * the paths in "image_urls". "删除" drops the shown picture and posts the remaining paths, as a
 * new ArrayList&lt;String&gt;, over EventBus; FeedBackActivity.onUserEvent takes it as its list.
 * The screen closes when no picture is left, on back, or on a tap on the picture.
 */
public class ShowImgeSelectActivity extends BaseActivity implements View.OnClickListener {

    private ArrayList<String> urls;
    private ViewPager viewPager;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_imge_select);
        // A copy, so deleting here never changes the caller's list behind its back.
        ArrayList<String> extra = getIntent().getStringArrayListExtra("image_urls");
        urls = extra == null ? new ArrayList<String>() : new ArrayList<>(extra);
        if (urls.isEmpty()) {
            finish();
            return;
        }
        int index = getIntent().getIntExtra("image_index", 0);
        index = Math.max(0, Math.min(index, urls.size() - 1));

        tvTitle = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.tv_back).setOnClickListener(this);
        TextView tvDelete = (TextView) findViewById(R.id.tv_btn1);
        tvDelete.setText("删除");
        tvDelete.setVisibility(View.VISIBLE);
        tvDelete.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        viewPager.setCurrentItem(index, false);
        showIndex(index);
    }

    private void showIndex(int position) {
        tvTitle.setText((position + 1) + "/" + urls.size());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_btn1:
                int position = viewPager.getCurrentItem();
                urls.remove(position);
                EventBus.getDefault().post(new ArrayList<>(urls));
                if (urls.isEmpty()) {
                    finish();
                    return;
                }
                viewPager.getAdapter().notifyDataSetChanged();
                showIndex(viewPager.getCurrentItem());
                break;
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Every page is rebuilt after a deletion, so no page keeps a removed picture.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(ShowImgeSelectActivity.this);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            Glide.with(ShowImgeSelectActivity.this).load(urls.get(position)).fitCenter().into(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}

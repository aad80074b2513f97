/*
 * Shows three swipeable text pages and, on the button, records that the guide has been seen and
 * moves on to the login screen. The adapter builds one plain TextView per page when the pager asks
 * for it and removes it when the pager drops it. goLogin stores the flag before starting the login
 * screen, then finishes this one.
 */
package com.brarovan.zajiang.ui_new;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.ui.activities.LoginActivity;
import com.brarovan.zajiang.utils.PrefsHelper;

/**
 * First-start guide. StartActivity opens it while "_app_guide" is unset; the button stores the
 * flag and goes on to the login screen, so the guide is shown only once.
 */
public class GuideMainActivity extends AppCompatActivity {

    /**
     * One page per entry, in swipe order.
     */
    private static final String[] PAGES = {
            "抢单接活\n附近的安装、维修、配送订单随时抢",
            "订单进度一目了然\n预约、签到、完工一步步跟着走",
            "收入实时到账\n完工确认后收入直接进入钱包"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_guide_main);
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new GuidePagerAdapter());
        findViewById(R.id.btn_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goLogin();
            }
        });
    }

    private void goLogin() {
        PrefsHelper.put("_app_guide", true);
        startActivity(new Intent(this, LoginActivity.class));
        // Finishing takes the guide off the back stack, so pressing back on the login screen does
        // not bring it back.
        finish();
    }

    private class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return PAGES.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the TextView that instantiateItem returns, so comparing by
            // identity is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are built in code, not inflated; setTextSize(20) is read as sp, and the
            // newline in each PAGES entry splits the heading from its line.
            TextView tv = new TextView(GuideMainActivity.this);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(0xffffffff);
            tv.setTextSize(20);
            tv.setLineSpacing(0, 1.5f);
            tv.setText(PAGES[position]);
            container.addView(tv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return tv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view added in instantiateItem; without this, pages the pager has dropped
            // would stay in the container.
            container.removeView((View) object);
        }
    }
}

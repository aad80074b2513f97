/*
 * Shows a two-tab message screen: a ViewPager with a system-message fragment at index 0 and a chat
 * fragment at index 1, plus two header labels and two indicator views marking the current tab. The
 * starting tab comes from the launching intent. After that, selIndex follows both swipes
 * (onPageSelected) and label taps (changeItemListener), and checkItem redraws the selected state
 * from it.
 */
package com.brarovan.zajiang.ui_new;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.ui.activities.BaseActivity;
import com.brarovan.zajiang.ui_new.fragment.MessageChatFragment;
import com.brarovan.zajiang.ui_new.fragment.MessageSysFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ui_message_list)
public class MessageListActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Intent extra key for the starting tab; a missing extra gives 0, the system tab.
     */
    public static final String INTENT_INDEX = "_index";
    public static final String MESSID = "id";
    public static final String MESSTITLE = "title";

    @ViewInject(R.id.view_pager)
    ViewPager viewPager;
    @ViewInject(R.id.tv_sys)
    TextView tvSys;
    @ViewInject(R.id.tv_chat)
    TextView tvChat;
    @ViewInject(R.id.view_1)
    View view1;
    @ViewInject(R.id.view_2)
    View view2;
    /**
     * Built once per activity instance and handed out by the adapter, so this order fixes the 0/1
     * tab indices that checkItem and changeItemListener assume.
     */
    private Fragment[] fragments = {
            MessageSysFragment.newInstance(),
            MessageChatFragment.newInstance()
    };

    private int selIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selIndex = getIntent().getIntExtra(INTENT_INDEX, 0);
        initView();
    }

    private void initView() {
        TextView tv = (TextView) findViewById(R.id.tv_title);
        tv.setText(R.string.my_message);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageListActivity.this.finish();
            }
        });
        // Runs before the adapter is set, so the header already shows the intent's tab; an index
        // other than 0 or 1 leaves every label unselected.
        checkItem();
        viewPager.setAdapter(new MessageFragmentAdapter(getSupportFragmentManager()));
        viewPager.setCurrentItem(selIndex);
        // Added after the initial setCurrentItem, so that first jump does not reach
        // onPageSelected.
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Each label and its indicator view share one selected flag, so the two always switch
     * together.
     */
    private void checkItem() {
        tvSys.setSelected(selIndex == 0);
        view1.setSelected(selIndex == 0);
        tvChat.setSelected(selIndex == 1);
        view2.setSelected(selIndex == 1);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        selIndex = position;
        checkItem();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Event(value = {R.id.tv_sys, R.id.tv_chat})
    private void changeItemListener(View view) {
        // Any id other than tv_sys maps to 1, the chat tab.
        selIndex = view.getId() == R.id.tv_sys ? 0 : 1;
        checkItem();
        viewPager.setCurrentItem(selIndex);
    }

    class MessageFragmentAdapter extends FragmentPagerAdapter {

        private String[] titleAry = new String[]{"系统消息", "对话消息"};

        public MessageFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged treat every page as changed and rebuild it.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleAry[position];
        }
    }

}

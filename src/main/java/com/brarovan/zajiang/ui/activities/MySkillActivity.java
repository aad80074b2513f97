/*
 * Shows a list of skill categories fetched from the server, with the strings passed in through the
 * intent handed to the adapter as the current selection, and reports the checked items back over
 * the event bus when the screen is left. onCreate reads the selection, builds the adapter around
 * it, then starts the category request, whose callback fills that same adapter. Both the on-screen
 * back button and the hardware back key post an EB_Skill built from the adapter's checked items
 * before finishing, so a subscriber receives the selection whichever way the user leaves.
 */
package com.brarovan.zajiang.ui.activities;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.resp.Category_sortCategory;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.activities.d201703.SkillAdapter;
import com.brarovan.zajiang.utils.TvShowIm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_skill)
public class MySkillActivity extends BaseActivity {

    /**
     * Intent extra key under which callers pass an ArrayList of strings describing the skills
     * already selected.
     */
    public static final String KEY_SKILL_SEL_LIST = "_skill_sel_list";

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    @ViewInject(R.id.list_view)
    private ListView mListView;

    @ViewInject(R.id.tv_hint)
    private TextView tvHint;

    private SkillAdapter mAdapter;
    private ArrayList<String> selSkills;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Null when the caller did not supply the extra; it is passed unchanged to the adapter.
        selSkills = getIntent().getStringArrayListExtra(KEY_SKILL_SEL_LIST);

        // initView must run before initHttp because the request callback writes into mAdapter,
        // which is only created here.
        initView();
        initHttp();
    }

    private void initView() {

        tvTitle.setText(R.string.my_skill);

        // Renders the hint string with the bitmap into tvHint through the project's TvShowIm
        // helper.
        TvShowIm.show(this, tvHint, getString(R.string.my_skill_hint), BitmapFactory.decodeResource(getResources(), R.mipmap.orderinfo_hint));
        this.mListView.setAdapter(mAdapter = new SkillAdapter(this, selSkills));

        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the event from whatever the adapter reports as checked at the moment of
                // leaving.
                EB_Skill eb = new EB_Skill(mAdapter.getChecked());
                EventBus.getDefault().post(eb);
                MySkillActivity.this.finish();
            }
        });
    }

    /**
     * Decodes the raw response into Category_sortCategory; onSuccess replaces the adapter data
     * only for a non-null result with a non-empty list, so an empty or failed response leaves the
     * list as it was.
     */
    private XCallback<String, Category_sortCategory> xCallback = new XCallback<String, Category_sortCategory>(MySkillActivity.this) {
        @Override
        public Category_sortCategory prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, Category_sortCategory.class);
        }

        @Override
        public void onSuccess(Category_sortCategory result) {
            if (result != null && result.getData() != null && result.getData().size() > 0) {
                MySkillActivity.this.mAdapter.setData(result.getData());
            }
        }
    };

    private void initHttp() {
        String url = "https://api.service.example//category/json/sortCategory";

        AppRequest request = new AppRequest(url, xCallback);
        // The data map is empty, so the request carries no parameters.
        Map<String, Object> dataMap = new HashMap<>();
        request.setDataMap(dataMap);

        request.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking for a repeat count of 0 means only the first key-down of a held back key posts
        // the event and finishes; repeats and other keys return false and are not consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getRepeatCount() == 0) {
            EB_Skill eb = new EB_Skill(mAdapter.getChecked());
            EventBus.getDefault().post(eb);
            finish();
            return true;
        }
        return false;
    }

    /**
     * Event payload read by subscribers through list; as a non-static inner class, each instance
     * also holds a reference to the activity that created it.
     */
    public class EB_Skill {
        public List<Category_sortCategory.CatParent.CatChild> list;

        public EB_Skill(List<Category_sortCategory.CatParent.CatChild> list) {
            this.list = list;
        }
    }
}

/*
 * Loads the skill catalog, lets the user pick skill categories and their services, and passes the
 * selection on as JSON. The type extra selects the current list: extra_main for types 1 and 3,
 * extra_sub for types 2 and 4. That list becomes showList, the baseline for change detection. It
 * also goes to SkillAdapter, as skills that cannot be picked when adding or as preselected skills
 * when changing. The adapter reports each new selection through onCallback, which enables Save
 * only when the selection differs from the baseline. next() then serializes mSkillList and either
 * starts SkillSubmitActivity or returns the JSON as a result when "_finish" is present.
 */
package com.brarovan.zajiang.ui.activities.d201703;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.activities.BaseActivity;
import com.brarovan.zajiang.ui.activities.d201703.core.HttpCore;
import com.brarovan.zajiang.ui.activities.d201703.core.SkillBean;
import com.brarovan.zajiang.ui.view.dialog.LoadingDialog;
import com.brarovan.zajiang.utils.ICallbackComm;
import com.brarovan.zajiang.utils.ShowToast;

import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @description 更改技能
 */
@ContentView(R.layout.ui_skill_update)
public class SkillUpdateActivity extends BaseActivity implements ICallbackComm<List<SkillBean.SkillCate>> {
    /**
     * 申请类别
     */
    public static final String EXTRA_TYPE = "_type";

    @ViewInject(R.id.list_view)
    ListView listView;
    private TextView tvBtn1;

    @ViewInject(R.id.tv_skill)
    TextView tvSkill;

    private SkillAdapter skillAdapter;
    private KProgressHUD kProgressHUD;
    private int mType;
    /**
     * Baseline selection from the intent that verifyHasSkillChange compares against; it may be
     * null when the extra is missing.
     */
    private List<SkillBean.SkillCate> showList;
    /**
     * Set only for types 1 and 2; the adapter receives it as the skills that cannot be picked.
     */
    private List<SkillBean.SkillCate> notToChoiceSkillList;
    /**
     * Latest selection reported by the adapter; it stays null until onCallback runs, and Save
     * stays disabled until then.
     */
    private List<SkillBean.SkillCate> mSkillList;
    /**
     * Set only for types 3 and 4; the adapter receives it as the preselected skills.
     */
    private List<SkillBean.SkillCate> hasChoiceSkillList;
    /**
     * Created when the activity is constructed, so its posted runnables run on the main thread.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Falls back to type 1 when the intent has no type.
        mType = getIntent().getIntExtra(EXTRA_TYPE, 1);
        String type = "extra_main";
        if (mType == 2 || mType == 4) {
            type = "extra_sub";
        }

        // 获取已选择技能（包含不可取消技能）
        showList = jsonCopyList(getIntent().getStringExtra(type));

        // Each list is a separate parse of the same JSON, so the adapter's list and showList hold
        // different objects.
        if (mType == 1 || mType == 2) {
            // 添加主营或副营，已有技能不可再选
            notToChoiceSkillList = jsonCopyList(getIntent().getStringExtra(type));
        } else {
            hasChoiceSkillList = jsonCopyList(getIntent().getStringExtra(type));
        }

        initView();
        initData();
    }

    /**
     * Parses the JSON into categories and sets each skill's display name from its no, ignoring
     * case: setup gives 维修, distribution gives 配送搬运, and anything else gives 安装. A null or empty
     * parse result is returned without changes.
     */
    public List<SkillBean.SkillCate> jsonCopyList(String json) {
        List<SkillBean.SkillCate> lists = JSON.parseArray(json, SkillBean.SkillCate.class);
        if (lists != null && lists.size() > 0) {
            for (int i = 0; i < lists.size(); i++) {
                for (int s = 0; s < lists.get(i).getSkills().size(); s++) {
                    SkillBean.SkillCate.Skill skill = lists.get(i).getSkills().get(s);
                    String no = skill.getNo();
                    String skillStr = "安装";
                    if (no.equalsIgnoreCase("setup")) {
                        skillStr = "维修";
                    } else if (no.equalsIgnoreCase("distribution")) {
                        skillStr = "配送搬运";
                    }
                    skill.setName(skillStr);
                }
            }
        }
        return lists;
    }

    private void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        if (mType == 1) {
            tvTitle.setText(R.string.add_main_skill);
        } else if (mType == 2) {
            tvTitle.setText(R.string.add_sub_skill);
        } else if (mType == 3) {
            tvTitle.setText(R.string.update_main_skill);
        } else if (mType == 4) {
            tvTitle.setText(R.string.update_sub_skill);
        }


        tvBtn1 = (TextView) findViewById(R.id.tv_btn1);
        tvBtn1.setText("保存");
        // Save starts disabled; onCallback enables it once the selection differs from the
        // baseline.
        tvBtn1.setEnabled(false);
        tvBtn1.setVisibility(View.VISIBLE);
        tvBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                next();
            }
        });

        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Only one of hasChoiceSkillList and notToChoiceSkillList is non-null, depending on the
        // type chosen in onCreate.
        listView.setAdapter(skillAdapter = new SkillAdapter(this, this, hasChoiceSkillList, notToChoiceSkillList));
        skillAdapter.setScrollBottomListener(new SkillAdapter.ScrollBottomListener() {
            @Override
            public void scroll2Bottom() {
                // The jump to position 130 runs on the main thread 100 ms after the adapter asks
                // for it.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelection(130);
                    }
                }, 100);
            }
        });

        kProgressHUD = KProgressHUD.create(this, KProgressHUD.Style.SPIN_INDETERMINATE);
    }

    private void next() {
        // Every chosen category needs at least one service; otherwise a toast is shown and nothing
        // is saved or sent.
        for (int i = 0; i < mSkillList.size(); i++) {
            if (mSkillList.get(i).getSkills() == null || mSkillList.get(i).getSkills().isEmpty()) {
                ShowToast.showTost(this, "请选择技能对应的配套服务");
                return;
            }
        }

        // 提交申请数据处理
        JSONArray jsons = new JSONArray();
        // Only desc and, for each skill, no and cate are written, for example
        // [{"desc":"A","skills":[{"no":"setup","cate":"c"}]}]. The display name set by
        // jsonCopyList is not included.
        for (int i = 0; i < mSkillList.size(); i++) {
            JSONObject jsonObj = new JSONObject();
            SkillBean.SkillCate cate = mSkillList.get(i);
            jsonObj.put("desc", cate.getDesc());

            List<SkillBean.SkillCate.Skill> data = cate.getSkills();
            JSONArray jsonAry = new JSONArray();
            for (int s = 0; s < data.size(); s++) {
                SkillBean.SkillCate.Skill skill = data.get(s);
                JSONObject jsonItem = new JSONObject();
                jsonItem.put("no", skill.getNo());
                jsonItem.put("cate", skill.getCate());
                jsonAry.add(s, jsonItem);
            }

            jsonObj.put("skills", jsonAry);
            jsons.add(i, jsonObj);
        }

        // SkillSubmitActivity sets "_finish" when it reopens this screen, and only the presence of
        // the extra is checked. In that case the JSON goes back as the result for request code 58
        // instead of starting a new submit screen.
        if (!getIntent().hasExtra("_finish")) {
            Intent intent = new Intent(this, SkillSubmitActivity.class);
            intent.putExtra(EXTRA_TYPE, mType);
            intent.putExtra("extra_main", getIntent().getStringExtra("extra_main"));
            intent.putExtra("extra_sub", getIntent().getStringExtra("extra_sub"));
            intent.putExtra(SkillSubmitActivity.EXTRA_CONTENT, jsons.toJSONString());
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra(SkillSubmitActivity.EXTRA_CONTENT, jsons.toJSONString());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void initData() {
        getSkillList();
    }

    private LoadingDialog loadingDialog;

    /**
     * 技能列表
     */
    private void getSkillList() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("加载中...");
        loadingDialog.show();
        // On a verified reply the catalog data goes to the adapter, and onFinished dismisses the
        // loading dialog.
        HttpCore.getSkillList(new XCallback<String, SkillBean>(this) {
            @Override
            public SkillBean prepare(String rawData) {
                return RespDecoder.getRespResult(rawData, SkillBean.class);
            }

            @Override
            public void onSuccess(SkillBean result) {
                if (RespDecoder.verifyData(SkillUpdateActivity.this, result)) {
                    skillAdapter.setData(result.getData());
                }
            }

            @Override
            public void onFinished() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    @Override
    public void onCallback(List<SkillBean.SkillCate> result) {
        // The change check runs before mSkillList is replaced, and it also refreshes the
        // selected-skills label.
        tvBtn1.setEnabled(verifyHasSkillChange(result));
        this.mSkillList = result;
    }

    /**
     * 验证技能是否有新的改变
     */
    private boolean verifyHasSkillChange(List<SkillBean.SkillCate> result) {
        // An empty or null selection shows "无" and keeps Save disabled.
        if (result == null || result.size() == 0) {
            tvSkill.setText("已选技能：" + "无");
            return false;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("已选技能：");

        for (int i = 0; i < result.size(); i++) {
            sb.append(result.get(i).getDesc());
            sb.append("，");
        }

        // Drops the "，" that follows the last category.
        tvSkill.setText(sb.substring(0, sb.length() - 1));

        // Without a baseline, any non-empty selection counts as a change.
        if (showList == null || showList.size() == 0) {
            return true;
        }

        // Concatenates all descs, and each skill no after its desc, for the baseline and for the new
        // selection.
        StringBuilder old_desc = new StringBuilder();
        StringBuilder old_skill = new StringBuilder();

        for (int i = 0; i < showList.size(); i++) {
            old_desc.append(showList.get(i).getDesc());
            for (int s = 0; s < showList.get(i).getSkills().size(); s++) {
                old_skill.append(showList.get(i).getDesc()).append(showList.get(i).getSkills().get(s).getNo());
            }
        }


        StringBuilder desc = new StringBuilder();
        StringBuilder skill = new StringBuilder();

        for (int i = 0; i < result.size(); i++) {
            desc.append(result.get(i).getDesc());
            for (int s = 0; s < result.get(i).getSkills().size(); s++) {
                skill.append(result.get(i).getDesc()).append(result.get(i).getSkills().get(s).getNo());
            }
        }

        // Compares the baseline and the new selection case-insensitively: first by the lengths of
        // the desc and skill strings, then by their characters once sorted. The order of
        // categories and skills therefore does not matter. For example, baseline A with setup
        // against new A with setup gives false, and adding a category B changes the desc length,
        // which gives true. Strings with the same set of characters count as unchanged.
        String str1 = old_desc.toString().toUpperCase();
        String str2 = desc.toString().toUpperCase();
        if (str1.length() != str2.length()) {
            return true;
        } else {
            String str3 = old_skill.toString().toUpperCase();
            String str4 = skill.toString().toUpperCase();

            if (str3.length() != str4.length()) {
                return true;
            } else {
                char[] c1 = str1.toCharArray();
                char[] c2 = str2.toCharArray();

                //排序
                Arrays.sort(c1);
                Arrays.sort(c2);

                if (!String.valueOf(c1).equalsIgnoreCase(String.valueOf(c2))) {
                    // 新旧描述包含元素不相同
                    return true;
                } else {
                    // 新旧描述包含元素相同，再比较技能
                    c1 = str3.toCharArray();
                    c2 = str4.toCharArray();

                    //排序
                    Arrays.sort(c1);
                    Arrays.sort(c2);

                    if (!String.valueOf(c1).equalsIgnoreCase(String.valueOf(c2))) {
                        // 新旧技能包含元素不相同
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
    }

}

/*
 * Lets the user pick skill categories and, within each category, individual skills, then hands the
 * choice back through EventBus. onCreate reads the mode and two JSON lists from the intent. It
 * then builds the adapter, which at once reports the preselected categories through onCallback,
 * and fetches the full category list from the server into that adapter. Each tap in the adapter
 * calls onCallback with the adapter's own selection list. The activity keeps that list in
 * mSkillList, renders it as a summary line and uses it to enable the save button. Saving posts
 * that same list object, but only if every chosen category holds at least one skill.
 */
package com.brarovan.zajiang.ui.activities.d201703;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.activities.BaseActivity;
import com.brarovan.zajiang.ui.activities.d201703.core.HttpCore;
import com.brarovan.zajiang.ui.activities.d201703.core.SkillBean;
import com.brarovan.zajiang.ui.activities.d201703.core.TextViewUtils;
import com.brarovan.zajiang.ui.view.dialog.LoadingDialog;
import com.brarovan.zajiang.utils.ICallbackComm;
import com.brarovan.zajiang.utils.ShowToast;
import com.brarovan.zajiang.utils.TvShowIm;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能:选择技能（主要技能 / 备选技能）
 */
@ContentView(R.layout.ui_skill)
public class SkillActivity extends BaseActivity implements ICallbackComm<List<SkillBean.SkillCate>> {

    /**
     * 装填参数  1主要 2备选
     */
    public static final String EXTRA_TYPE = "_type";
    /**
     * 已经选择的技能
     */
    public static final String EXTRA_HAS_CHOICE = "has_choice";
    /**
     * 不能选择的技能
     */
    public static final String EXTRA_NOT_TO_CHOICE = "not_to_choice";

    /**
     * 主要技能
     */
    public static final int TYPE_MAIN = 1;
    /**
     * 备选技能
     */
    public static final int TYPE_SUB = 2;

    @ViewInject(R.id.tv_hint)
    TextView tvHint;
    @ViewInject(R.id.tv_has)
    TextView tvHas;
    @ViewInject(R.id.ll_skill)
    LinearLayout llSkill;
    @ViewInject(R.id.list_view)
    ListView listView;

    /**
     * 接收上个界面的信息
     */
    private int mType;

    /**
     * 已经选择的技能(上个界面传来的技能)
     */
    private List<SkillBean.SkillCate> hasChoiceSkillList;

    /**
     * 不能选择的技能 (上个界面传来的 不能选择的技能)
     */
    private List<SkillBean.SkillCate> notToChoiceSkillList;
    /**
     * 当前选择的技能（存储区）
     */
    private List<SkillBean.SkillCate> mSkillList;

    private SkillAdapter skillAdapter;
    private TextView tvBtn1;
    private KProgressHUD kProgressHUD;
    private LoadingDialog loadingDialog;
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra falls back to TYPE_MAIN; any value other than 1 or 2 leaves the title
        // and hint untouched in initView.
        mType = getIntent().getIntExtra(EXTRA_TYPE, TYPE_MAIN);

        //功能：获取已经选择的技能;
        hasChoiceSkillList = jsonCopyList(getIntent().getStringExtra(EXTRA_HAS_CHOICE));
        // Both lists are parsed before initView because the adapter constructor copies the
        // preselected categories and stores the blocked ones.
        notToChoiceSkillList = jsonCopyList(getIntent().getStringExtra(EXTRA_NOT_TO_CHOICE));

        initView();
        initData();
    }

    /**
     *功能：解析JSON得到List<SkillBean.SkillCate>数据，并设置技能名称
     */
    public List<SkillBean.SkillCate> jsonCopyList(String json){
        // fastjson parses the array into categories; each skill's name is then overwritten from
        // its number rather than taken from the JSON.
        List<SkillBean.SkillCate> copyData = JSON.parseArray(json, SkillBean.SkillCate.class);
        //重新组装LIST数据(skill_name)
        String skill_name = "安装";
        if (copyData!=null&&copyData.size()>0) {
            for (int i=0;i<copyData.size();i++){
                for (int j=0;j<copyData.get(i).getSkills().size();j++){
                    String name = copyData.get(i).getSkills().get(j).getNo();
                    // Matching ignores case: a skill numbered "Distribution" gets 配送搬运, "setup"
                    // gets 维修, and any other number gets 安装.
                    if(name.equalsIgnoreCase("setup")){
                        skill_name = "维修";
                    }else if(name.equalsIgnoreCase("distribution")){
                        skill_name = "配送搬运";
                    }else{
                        skill_name = "安装";
                    }
                     copyData.get(i).getSkills().get(j).setName(skill_name);//设置类别：技能名称
                }
            }
        }

        // A null or empty parse result is returned unchanged.
        return  copyData;
    }

    private void initView() {
        //标题
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        if (mType == TYPE_MAIN) {
            tvTitle.setText("主要技能");
            TvShowIm.show(this, tvHint, getString(R.string.main_skill_hint), BitmapFactory.decodeResource(getResources(), R.mipmap.orderinfo_hint));
        } else if (mType == TYPE_SUB) {
            tvTitle.setText("备选技能");
            TvShowIm.show(this, tvHint, getString(R.string.sub_skill_hint), BitmapFactory.decodeResource(getResources(), R.mipmap.orderinfo_hint));
        }

        //保存
        tvBtn1 = (TextView) findViewById(R.id.tv_btn1);
        // tvBtn1 must be assigned before the adapter is created below, because the adapter
        // constructor calls onCallback, which toggles this button. Save stays disabled until
        // onCallback sees a non-empty selection.
        tvBtn1.setText("保存");
        tvBtn1.setVisibility(View.VISIBLE);
        tvBtn1.setEnabled(false);
        tvBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postBack();
            }
        });

        //返回
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //适配
        listView.setAdapter(skillAdapter = new SkillAdapter(this, this, hasChoiceSkillList, notToChoiceSkillList));

        skillAdapter.setScrollBottomListener(new SkillAdapter.ScrollBottomListener() {
            @Override
            public void scroll2Bottom() {
                // The posted runnable runs after the adapter's click handler has returned, so
                // after its notifyDataSetChanged; the delayed selection change therefore applies
                // to the refreshed list.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelection(130);
                    }
                }, 50);
            }
        });

        kProgressHUD = KProgressHUD.create(this, KProgressHUD.Style.SPIN_INDETERMINATE);
    }

    /**
     * 返回类目数据（这个地方仅仅精确到二级技能）
     */
    private void postBack() {
        // Example: [A with skills x, B with none] passes the first check and fails on B, so the
        // companion-service toast shows and nothing is posted. A null or empty selection shows the
        // choose-a-skill toast instead.
        boolean canjump = mSkillList != null && mSkillList.size() > 0;
        if (canjump) {
            for (int i = 0; i < mSkillList.size(); i++) {
                canjump = mSkillList.get(i).getSkills() != null && mSkillList.get(i).getSkills().size() > 0;
                if (!canjump) break;
            }
            if (!canjump) {
                ShowToast.showTost(this, "请选择技能对应的配套服务");
            }
        } else {
            ShowToast.showTost(this, "请选择技能");
        }

        if (canjump) {
            // The posted object is the adapter's live selection list, so subscribers receive the
            // same instances the adapter edits; the activity finishes right after.
            EventBus.getDefault().post(mSkillList);
            finish();
        }
    }

    private void initData() {
        getSkillList();
    }

    private void setSkillLayout(String skillText) {
        TextView textView0 = getSkillTextView(skillText);//创建一个TextView
        // The width comes from llSkill at call time. When the whole summary does not fit on one
        // line, each 、-separated part gets its own TextView instead.
        if (!TextViewUtils.hasOneLineShow(textView0,llSkill.getWidth())){//一行显示不下时按"、"拆分成多行
            String[] arr = skillText.split("、");
            if (arr != null && arr.length > 0) {
                for (int i = 0; i < arr.length; i++) {
                    TextView textView = getSkillTextView(arr[i]);
                    llSkill.addView(textView);
                }
            }
        }else {
            llSkill.addView(textView0);
        }

    }

    private TextView getSkillTextView(String s) {
        TextView textView = new TextView(this);
        textView.setText(s);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setLayoutParams(layoutParams);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(getResources().getColor(R.color.Deep_Gray));
        textView.setGravity(Gravity.LEFT);
        return textView;
    }

    //请求技能列表
    private void getSkillList() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("加载中...");
        loadingDialog.show();

        // prepare decodes the raw response into SkillBean. onSuccess hands the data to the adapter
        // only when RespDecoder.verifyData accepts it, and onFinished closes the loading dialog
        // opened above.
        HttpCore.getSkillList(new XCallback<String, SkillBean>(this) {
            @Override
            public SkillBean prepare(String result) {
                return RespDecoder.getRespResult(result, SkillBean.class);
            }

            @Override
            public void onSuccess(SkillBean entity) {
                if (RespDecoder.verifyData(SkillActivity.this, entity)) {

                    //获取数据，赋予适配器
                    skillAdapter.setData(entity.getData());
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

    /**
     * Called by the adapter after construction and after every category or skill tap, always with
     * its mSelSkillList, so the summary is rebuilt from scratch each time.
     */
    @Override
    public void onCallback(List<SkillBean.SkillCate> selSkillList) {
        //清除布局所有控件
        llSkill.removeAllViews();

        // With no categories, the summary shows 无 and save is disabled.
        if (selSkillList == null || selSkillList.size() == 0) {
            tvHas.setText("已选技能：无");
            tvBtn1.setEnabled(false);
            return;
        }

        tvBtn1.setEnabled(true);
        tvHas.setText("已选技能：");
        mSkillList = selSkillList;

        //布局
        StringBuilder sb = new StringBuilder();
        // Builds "desc(name/name)、" for each category. Example: A with skills x and y, then B with
        // none, gives A(x/y)、B、, and the trailing 、 is cut at the end, leaving A(x/y)、B.
        for (int i = 0; i < selSkillList.size(); i++) {

            //技能描述
            sb.append(selSkillList.get(i).getDesc());

            //技能明细
            if (selSkillList.get(i).getSkills().size() > 0) {
                sb.append("(");
                for (int j = 0; j < selSkillList.get(i).getSkills().size(); j++) {
                    sb.append(selSkillList.get(i).getSkills().get(j).getName());
                    sb.append("/");
                }
                // Drops the "/" after the last skill name.
                sb.deleteCharAt(sb.length() - 1);

                sb.append(")");
            }
            //分隔符号
            sb.append("、");
        }

        // The list is non-empty here, so sb ends with at least one 、 to trim.
        setSkillLayout(sb.substring(0, sb.length() - 1));
    }
}

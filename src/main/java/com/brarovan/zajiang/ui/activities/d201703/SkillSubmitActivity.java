/*
 * Shows the skill categories picked on the selection screen as a summary, lets the user pick them
 * again or switch the request type, and submits a skill-change request with a reason. The type (1
 * add main, 2 add secondary, 3 change main, 4 change secondary) comes from the intent. It sets
 * both the label text and the server type string. The chosen skills arrive as JSON in
 * EXTRA_CONTENT and are kept in contentSkillStr. Picking again opens SkillUpdateActivity with
 * request code 58, and onActivityResult swaps in the JSON it returns. Submitting builds a
 * parameter map, shows a loading dialog and passes the reply to xCallback, whose onFinished
 * dismisses that dialog.
 */
package com.brarovan.zajiang.ui.activities.d201703;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.SuperBean;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.activities.BaseActivity;
import com.brarovan.zajiang.ui.activities.d201703.core.HttpCore;
import com.brarovan.zajiang.ui.activities.d201703.core.SkillBean;
import com.brarovan.zajiang.ui.activities.d201703.core.TextViewUtils;
import com.brarovan.zajiang.ui.view.dialog.LoadingDialog;
import com.brarovan.zajiang.utils.ShowToast;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @description 技能修改界面
 */
@ContentView(R.layout.ui_skill_submit)
public class SkillSubmitActivity extends BaseActivity {
    /**
     * 已选技能内容（JSON）
     */
    public static final String EXTRA_CONTENT = "extra_content";

    /**
     * xUtils binds this handler to the four listed view ids, and the switch dispatches on the id
     * of the clicked view.
     */
    @Event({R.id.tv_type, R.id.tv_arrow, R.id.ll_skill, R.id.btn_update})
    private void viewClick(View v) {
        switch (v.getId()) {
            case R.id.btn_update:
                submit2SkillUpdate();
                break;
            case R.id.ll_skill:
            case R.id.tv_arrow:
                // Opening the selection screen with "_finish" makes it return its JSON through
                // setResult instead of starting a new submit screen; the main and secondary lists
                // from this intent are passed along unchanged.
                Intent intent = new Intent(this, SkillUpdateActivity.class);
                intent.putExtra("_finish", true);
                intent.putExtra(SkillUpdateActivity.EXTRA_TYPE, mType);
                intent.putExtra("extra_main", getIntent().getStringExtra("extra_main"));
                intent.putExtra("extra_sub", getIntent().getStringExtra("extra_sub"));
                startActivityForResult(intent, 58);
                break;
            case R.id.tv_type:
                // Changing the type first asks for confirmation because the current selection is
                // dropped; on confirm it opens SkillApplyActivity with request code 57 and closes
                // this screen.
                SubHintDialog cancelDialog = new SubHintDialog(this, new SubHintDialog.SubHintDialogListener() {
                    @Override
                    public void doCancelAction() {

                    }

                    @Override
                    public void doConfirmAction() {
                        Intent intent = new Intent(SkillSubmitActivity.this, SkillApplyActivity.class);
                        intent.putExtra("extra_main", getIntent().getStringExtra("extra_main"));
                        intent.putExtra("extra_sub", getIntent().getStringExtra("extra_sub"));
                        startActivityForResult(intent, 57);
                        finish();
                    }
                });
                cancelDialog.setCancelText("取消");
                cancelDialog.setConfirmText("确定");
                cancelDialog.setContent("修改类别后，原来选择的数据将不再保留，是否确定要修改？");
                cancelDialog.show();
                break;
        }
    }

    /**
     * These views are injected by xUtils from R.layout.ui_skill_submit before onCreate's body
     * runs.
     */
    @ViewInject(R.id.et_cause)
    EditText etCause;
    @ViewInject(R.id.tv_type)
    TextView tvType;
    @ViewInject(R.id.tv_arrow)
    TextView tvArrow;
    @ViewInject(R.id.ll_skill)
    LinearLayout llSkill;

    private LoadingDialog loadingDialog;
    /**
     * JSON array of the selection currently shown; submit2SkillUpdate parses it as the base of
     * skillContent, so it must hold an array before submitting.
     */
    private String contentSkillStr;

    /**
     * Request type 1 to 4, taken from the intent with 1 as the default and replaced when a type
     * change comes back with request code 57.
     */
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = getIntent().getIntExtra(SkillUpdateActivity.EXTRA_TYPE, 1);
        // kill activity
        SkillApplyActivity.finishThis();
        initView();
    }

    private void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("服务技能修改");
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        setTypeStr(mType);
        // EXTRA_CONTENT must be a JSON array here because setSkillLayout parses it directly.
        setSkillLayout(getIntent().getStringExtra(EXTRA_CONTENT));
    }

    private void setTypeStr(int type) {
        if (type == 1) {
            tvType.setText(R.string.add_main_skill);
        } else if (type == 2) {
            tvType.setText(R.string.add_sub_skill);
        } else if (type == 3) {
            tvType.setText(R.string.update_main_skill);
        } else if (type == 4) {
            tvType.setText(R.string.update_sub_skill);
        }
    }

    /**
     * Builds one string of the form desc(name/name)、desc(name). For example, category A with setup
     * and distribution plus category B with any other no gives "A(维修/配送搬运)、B(安装)". If that fits on
     * one line at llSkill's width it is added as one TextView; otherwise each category gets its
     * own line.
     */
    private void setSkillLayout(String content) {
        contentSkillStr = content;
        llSkill.removeAllViews();
        List<SkillBean.SkillCate> lists = JSON.parseArray(content, SkillBean.SkillCate.class);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lists.size(); i++) {
            sb.append(lists.get(i).getDesc());
            sb.append("(");
            for (int s = 0; s < lists.get(i).getSkills().size(); s++) {
                String no = lists.get(i).getSkills().get(s).getNo();
                // Any no other than setup or distribution maps to 安装, and the comparison ignores
                // case.
                String skillStr = "安装";
                if (no.equalsIgnoreCase("setup")) {
                    skillStr = "维修";
                } else if (no.equalsIgnoreCase("distribution")) {
                    skillStr = "配送搬运";
                }

                sb.append(skillStr);
                sb.append("/");
            }
            // Removes the "/" that follows the last skill name of this category.
            sb.deleteCharAt(sb.length() - 1);
            sb.append(")");
            sb.append("、");
        }
        // Removes the "、" after the last category, so the parsed list must contain at least one
        // category.
        String content2View = sb.deleteCharAt(sb.length() - 1).toString();

        // getWidth() is 0 until llSkill has been laid out, which is the case when this runs from
        // onCreate.
        if (TextViewUtils.hasOneLineShow(getSkillTextView(content2View), llSkill.getWidth())) {
            llSkill.addView(getSkillTextView(content2View));
        } else {
            String[] split = content2View.split("、");
            if (split != null && split.length > 0) {
                for (int i = 0; i < split.length; i++) {
                    llSkill.addView(getSkillTextView(split[i]));
                }
            }
        }
    }

    /**
     * Each call creates a new full-width, 14sp, gray, right-aligned line, so the view measured in
     * the fit check is not the view that gets added.
     */
    private TextView getSkillTextView(String value) {
        TextView textView = new TextView(this);
        textView.setText(value);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        textView.setTextColor(getResources().getColor(R.color.Deep_Gray));
        textView.setGravity(Gravity.RIGHT);
        return textView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; code 57 comes from the type dialog and code 58 from
        // picking skills again.
        if (resultCode == RESULT_OK) {
            if (requestCode == 57) {
                int type = data.getIntExtra(SkillUpdateActivity.EXTRA_TYPE, 1);
                // A different type clears the summary and sets the arrow back to the choose
                // prompt; the same type leaves the screen unchanged.
                if (type != mType) {
                    llSkill.removeAllViews();
                    tvArrow.setText(R.string.p_choice);
                    mType = type;
                    setTypeStr(type);
                }
            } else if (requestCode == 58) {
                // The arrow text is cleared so that only the new summary shows in the row.
                tvArrow.setText("");
                setSkillLayout(data.getStringExtra(EXTRA_CONTENT));
            }
        }
    }

    /**
     * 提交技能修改申请
     */
    private void submit2SkillUpdate() {
        // Types outside 1 to 4 are rejected before the reason is checked.
        if (mType < 1 || mType > 4) {
            ShowToast.showTost(this, "选择申请类别");
            return;
        }

        String applyReason = etCause.getText().toString().trim();
        if (TextUtils.isEmpty(applyReason)) {
            ShowToast.showTost(this, "申请原因不能为空");
            return;
        }

        // Starts from the new selection. Type 1 appends the existing main list and type 2 the
        // existing secondary list, so adding sends the full set; types 3 and 4 send only the new
        // selection.
        JSONArray jsonArray = JSON.parseArray(contentSkillStr);
        String typeStr = null;
        if (mType == 1) {
            // 添加主营业务
            typeStr = "addMain";
            jsonArray.addAll(JSON.parseArray(getIntent().getStringExtra("extra_main")));
        } else if (mType == 2) {
            // 添加副营业务
            typeStr = "addSecondary";
            // An empty or unparsable secondary list leaves jsonArray holding only the new
            // selection.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("extra_sub"))){
               try {
                   jsonArray.addAll(JSON.parseArray(getIntent().getStringExtra("extra_sub")));
               }catch (Exception e){

               }

            }
        } else if (mType == 3) {
            // 更改主营业务
            typeStr = "changeMain";
        } else if (mType == 4) {
            // 更改副营业务
            typeStr = "changeSecondary";
        }



        Map<String, Object> params = new HashMap<>();
        // The applicant id is read from shared preferences under the key "userId".
        params.put("applicant", SingleSharedPrefrences.getSharedPrefrencesHelper(SkillSubmitActivity.this).getString("userId"));
        params.put("type", typeStr);
        params.put("skillContent", jsonArray);
        // The reason is sent untrimmed; the trimmed copy is used only for the empty check.
        params.put("applyReason", etCause.getText().toString());
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("正在提交申请");
        loadingDialog.show();
        HttpCore.applyUpdateSkill(params, xCallback);
    }

    /**
     * prepare decodes the raw reply into SuperBean, onSuccess shows the success notice only when
     * verifyData accepts the result, and onFinished closes the dialog opened by
     * submit2SkillUpdate.
     */
    private XCallback<String, SuperBean> xCallback = new XCallback<String, SuperBean>(this) {

        @Override
        public SuperBean prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, SuperBean.class);
        }

        @Override
        public void onSuccess(SuperBean result) {
            if (RespDecoder.verifyData(SkillSubmitActivity.this, result)) {
                SubHintDialog updateTip = new SubHintDialog(SkillSubmitActivity.this, new SubHintDialog.SubHintDialogListener() {
                    @Override
                    public void doCancelAction() {

                    }

                    @Override
                    public void doConfirmAction() {
                        SkillSubmitActivity.this.finish();
                    }
                });
                // The notice cannot be cancelled and has no cancel button, so confirming it is the
                // only way out, and that closes this screen.
                updateTip.setCancelable(false);
                updateTip.hideCancel();
                updateTip.setConfirmText("好的");
                updateTip.setContent("恭喜您，提交成功！我们会尽快审核您的申请，请耐心等待并留意电话及消息通知！");
                updateTip.show();
            }
        }

        @Override
        public void onFinished() {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    };
}

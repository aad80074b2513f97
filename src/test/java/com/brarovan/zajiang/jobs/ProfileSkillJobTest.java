/*
 * Checks a logged-in worker's skills from the profile. Adding a main skill creates an audit record
 * and leaves the stored main skill unchanged. MySkillActivity marks the skills passed by code in
 * its intent. An exam score is parsed from the result page of the in-app web view and saved. No
 * page is loaded here: the test calls the WebViewClient callbacks itself, and it answers the
 * recorded JavaScript callback by hand.
 */
package com.brarovan.zajiang.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.ui.activities.MeInfoActivity;
import com.brarovan.zajiang.ui.activities.MySkillActivity;
import com.brarovan.zajiang.ui.activities.WebViewActivity;
import com.brarovan.zajiang.ui.activities.d201703.SkillAdapter;
import com.brarovan.zajiang.ui.activities.d201703.SkillApplyActivity;
import com.brarovan.zajiang.ui.activities.d201703.SkillSubmitActivity;
import com.brarovan.zajiang.ui.activities.d201703.SkillUpdateActivity;
import com.brarovan.zajiang.ui.activities.d201703.SubHintDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The worker's skills, a change submitted for audit, and the exam score. */
public class ProfileSkillJobTest extends ProfileBaseJobTest {

    /** The category row at position, as the list shows it now. */
    private View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row on every call. A row has to be
        // fetched again after a click to reflect the adapter's new state.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void anAddedMainSkillGoesToAudit() {
        MeInfoActivity me = openMeInfo(loginToMain());
        TextView shown = (TextView) ((LinearLayout) me.findViewById(R.id.ll_main_skill)).getChildAt(0);
        assertEquals("灯具(安装/维修)", shown.getText().toString());

        click(me, R.id.ll_main_skill);
        SkillApplyActivity apply = open(SkillApplyActivity.class);
        click(apply, R.id.tv_add_main);
        SkillUpdateActivity update = open(SkillUpdateActivity.class);
        ListView cates = update.findViewById(R.id.list_view);
        idleUntil(() -> cates.getAdapter().getCount() == 3);
        // Category row 0 holds the worker's current main skill and is expected to be disabled. The
        // new skill comes from row 2, grid item 1.
        assertFalse(row(cates, 0).findViewById(R.id.text).isEnabled());
        click(row(cates, 2).findViewById(R.id.text));
        GridView grid = row(cates, 2).findViewById(R.id.lgv);
        click(grid.getAdapter().getView(1, null, grid).findViewById(R.id.text));
        click(update, R.id.tv_btn1);

        SkillSubmitActivity submit = open(SkillSubmitActivity.class);
        assertEquals("家具(配送搬运)", ((TextView) ((LinearLayout) submit.findViewById(R.id.ll_skill)).getChildAt(0)).getText().toString());
        ((EditText) submit.findViewById(R.id.et_cause)).setText("也做家具配送");
        click(submit, R.id.btn_update);
        // The submission goes through only after SubHintDialog is confirmed. The wait on
        // isFinishing covers the server round trip.
        click(dialog(SubHintDialog.class).findViewById(R.id.btn_confirm));
        idleUntil(submit::isFinishing);

        JSONObject audit = server.store.list("skillsAudits").getJSONObject(0);
        assertEquals("addMain", audit.getString("type"));
        // The audit joins the new skill and the current one with "、", newest first. It stays in
        // the "auditting" state, so the user record keeps its old main skill.
        assertEquals("家具(配送搬运)、灯具(安装/维修)", audit.getString("skillName"));
        assertEquals("auditting", audit.getString("state"));
        assertEquals("灯具(安装/维修)", server.store.user(1001).getString("primaryskillName"));
    }

    @Test
    public void mySkillsAreCheckedInTheList() {
        loginToMain();
        ArrayList<String> mine = new ArrayList<>();
        // The selection is passed as skill codes. The adapter is expected to map "JJ-distribution"
        // to the named skill and to show the grid of its category row, row 2, expanded.
        mine.add("JJ-distribution");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MySkillActivity.class)
                .putStringArrayListExtra(MySkillActivity.KEY_SKILL_SEL_LIST, mine);
        MySkillActivity skills = Robolectric.buildActivity(MySkillActivity.class, intent).setup().get();
        ListView list = skills.findViewById(R.id.list_view);
        idleUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals(1, ((SkillAdapter) list.getAdapter()).getChecked().size());
        assertEquals("家具配送搬运", ((SkillAdapter) list.getAdapter()).getChecked().get(0).getName());
        GridView grid = row(list, 2).findViewById(R.id.lgv);
        assertEquals(View.VISIBLE, grid.getVisibility());
    }

    @Test
    public void theExamScoreIsSaved() {
        // The user's appraisal state is set to "none" before login. After login, a SubHintDialog
        // leads to the exam web view.
        server.store.user(1001).put("appraisalsstate", "none");
        loginToMain();
        click(dialog(SubHintDialog.class).findViewById(R.id.btn_confirm));
        WebViewActivity web = open(WebViewActivity.class);
        WebView page = web.findViewById(R.id.web_view);
        WebViewClient client = shadowOf(page).getWebViewClient();
        // The action URL has "$"-separated parts. Its third part, E100, is the id later stored as
        // examinationId.
        client.shouldOverrideUrlLoading(page, "zz_action$go_examine$E100$https://exam.jinshujuapp.com/exams/E100");
        // Finishing the result page makes the screen evaluate JavaScript. The test then answers
        // that evaluation through the callback fetched on the next line.
        client.onPageFinished(page, "https://exam.jinshujuapp.com/exams/result/E100");
        // The value is a JSON string literal of the page's HTML, with its inner quotes escaped, as
        // evaluateJavascript returns it. The score 85 comes from the score-value label, and the
        // time from the exam-cast-time element.
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue("\"<html><body>"
                + "<div class=\\\"score-value\\\"><label>85</label></div><div class=\\\"exam-cast-time\\\">12分钟</div>"
                + "</body></html>\"");
        idleUntil(() -> !server.store.list("examinationScores").isEmpty());
        JSONObject score = server.store.list("examinationScores").getJSONObject(0);
        assertEquals(85, score.getIntValue("score"));
        assertEquals("E100", score.getString("examinationId"));
        assertEquals("12分钟", score.getString("time"));
        // Saving the score also moves the user's appraisal state to "passed".
        assertEquals("passed", server.store.user(1001).getString("appraisalsstate"));
    }
}

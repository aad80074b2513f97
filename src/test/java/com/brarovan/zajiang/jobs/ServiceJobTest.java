/*
 * Runs the help, feedback, about, web page, push and deep-link paths against the server, and
 * checks screens, started intents and the server's store. Most tests reach the me tab through
 * meTab, which waits until the me fragment fills the container before any entry is tapped.
 * Feedback uses failNext to lose a request, and the upgrade uses server.hits to count downloads.
 * Push tests feed messages through the push client or its broadcast receiver, then pull started
 * activities from the application's shadow. Some web pages are built directly from an intent
 * holding a type and a token.
 */
package com.brarovan.zajiang.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brarovan.zajiang.AndroidApplication;
import com.brarovan.zajiang.AppTestBase;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.getui.GeTuiIntentService;
import com.brarovan.zajiang.getui.GeTuiPushReceiver;
import com.brarovan.zajiang.ui.activities.AboutAppActivity;
import com.brarovan.zajiang.ui.activities.CustomerServicesActivity;
import com.brarovan.zajiang.ui.activities.CustomerServicesdetailsActivity;
import com.brarovan.zajiang.ui.activities.FeedBackActivity;
import com.brarovan.zajiang.ui.activities.MainActivity;
import com.brarovan.zajiang.ui.activities.MyMessagedetailActivity;
import com.brarovan.zajiang.ui.activities.OrdersInfo_SignInActivity;
import com.brarovan.zajiang.ui.activities.ServiceSearchActivity;
import com.brarovan.zajiang.ui.activities.StartActivity;
import com.brarovan.zajiang.ui.activities.WebViewActivity;
import com.brarovan.zajiang.ui.fragments.MeFragment;
import com.brarovan.zajiang.ui_new.OrderInfoActivity;
import com.igexin.sdk.PushManager;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Help articles, feedback, about and upgrade, web pages, push, deep links. */
public class ServiceJobTest extends AppTestBase {

    private MainActivity meTab() {
        MainActivity main = loginToMain();
        main.findViewById(R.id.mb_me).performClick();
        // The fragment switch is committed later than the tab click, so the test waits until the
        // container holds the me fragment.
        idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof MeFragment);
        return main;
    }

    @Test
    public void helpArticleOpensFromItsCategoryAndCountsAUsefulVote() {
        MainActivity main = meTab();
        main.findViewById(R.id.iv_service).performClick();
        CustomerServicesActivity help = next(main, CustomerServicesActivity.class);
        ListView categories = (ListView) help.findViewById(R.id.swipe_target);
        // Two categories is the loaded state. Each category row's content_ll holds one text view
        // per subject, and a subject can be clicked.
        idleUntil(() -> categories.getAdapter().getCount() == 2);
        View order = categories.getAdapter().getView(0, null, categories);
        ViewGroup subjects = (ViewGroup) order.findViewById(R.id.content_ll);
        assertEquals("如何抢单", ((TextView) subjects.getChildAt(0)).getText().toString());
        subjects.getChildAt(0).performClick();

        CustomerServicesdetailsActivity article = next(help, CustomerServicesdetailsActivity.class);
        // The article's text arriving shows its fetch has finished and its related list is filled.
        idleUntil(() -> "在抢单页选择订单后点击抢单。".equals(((TextView) article.findViewById(R.id.tv_content)).getText().toString()));
        ListView related = (ListView) article.findViewById(R.id.mylistView);
        assertEquals(1, related.getAdapter().getCount());
        // Opening the related article leaves this one's vote with this one.
        related.performItemClick(null, 0, 0);
        article.findViewById(R.id.praise_ll).performClick();
        // Article 1, the one on screen, must get the useful vote even after the related article
        // was opened. Its useless count stays at 0.
        idleUntil(() -> server.store.find("articles", "id", 1).getIntValue("usefull") == 1);
        assertEquals(0, server.store.find("articles", "id", 1).getIntValue("useless"));
    }

    @Test
    public void searchShowsFeaturedTagsAndFindsArticlesByWord() {
        MainActivity main = meTab();
        main.findViewById(R.id.iv_service).performClick();
        CustomerServicesActivity help = next(main, CustomerServicesActivity.class);
        help.findViewById(R.id.search_ll).performClick();
        ServiceSearchActivity search = next(help, ServiceSearchActivity.class);
        TagFlowLayout tags = (TagFlowLayout) search.findViewById(R.id.tagflowlayout);
        // Two featured tags are loaded. The second one opens article 3, which is read from the
        // serviceid extra of the started intent.
        idleUntil(() -> tags.getChildCount() == 2);
        tags.getChildAt(1).performClick();
        assertEquals(3L, next(search, CustomerServicesdetailsActivity.class).getIntent().getLongExtra("serviceid", 0));

        ((EditText) search.findViewById(R.id.et_input)).setText("抢单");
        ListView found = (ListView) search.findViewById(R.id.swipe_target);
        idleUntil(() -> found.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, search.findViewById(R.id.listView_ll).getVisibility());
        ((EditText) search.findViewById(R.id.et_input)).setText("没有这个词");
        // A word with no match brings the grid back and empties the result list.
        idleUntil(() -> search.findViewById(R.id.gridView_ll).getVisibility() == View.VISIBLE);
        assertEquals(0, found.getAdapter().getCount());
    }

    /** The feedback screen, opened from the help page, with the pictures the picker answers with. */
    private FeedBackActivity feedbackWith(int pictures) throws Exception {
        MainActivity main = meTab();
        main.findViewById(R.id.iv_service).performClick();
        CustomerServicesActivity help = next(main, CustomerServicesActivity.class);
        help.findViewById(R.id.feedback_ll).performClick();
        FeedBackActivity feedback = next(help, FeedBackActivity.class);
        // The send button starts disabled, before any content is entered.
        assertFalse(feedback.findViewById(R.id.btn).isEnabled());

        // The picker answers with the pictures, as ImageSelectorActivity does.
        ArrayList<String> paths = new ArrayList<>();
        // Each picture is a real 20 by 20 PNG file in the app's files directory, so the upload can
        // read it from its path. Zero pictures leaves the list empty.
        for (int i = 0; i < pictures; i++) {
            File picture = new File(feedback.getFilesDir(), "shot" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(picture.getPath());
        }
        ((GridView) feedback.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("outputList", paths));
        ((EditText) feedback.findViewById(R.id.et_content)).setText("抢单按钮太小");
        return feedback;
    }

    @Test
    public void feedbackWithAPictureIsUploadedAndStored() throws Exception {
        FeedBackActivity feedback = feedbackWith(1);
        feedback.findViewById(R.id.btn).performClick();
        // The stored feedback's imgIds must equal the id of the only uploaded file.
        idleUntil(() -> !server.store.list("feedbacks").isEmpty());
        JSONObject stored = (JSONObject) server.store.list("feedbacks").get(0);
        assertEquals("抢单按钮太小", stored.getString("content"));
        assertEquals(((JSONObject) server.store.list("files").get(0)).getString("id"), stored.getString("imgIds"));
        // The success toast comes after the server stored the feedback, so it is awaited
        // separately.
        idleUntil(() -> "反馈已成功提交，感谢您对优修的支持！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void feedbackSentAgainAfterALostRequestCarriesEachPictureOnce() throws Exception {
        FeedBackActivity feedback = feedbackWith(2);
        // failNext makes the server fail the next feedback request, which is sent after the
        // pictures are uploaded.
        failNext("/customerFeedback/json/addFeedback");
        feedback.findViewById(R.id.btn).performClick();
        // Waits until the dialog of the failed send has closed before sending again.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        feedback.findViewById(R.id.btn).performClick();
        idleUntil(() -> !server.store.list("feedbacks").isEmpty());
        // Both pictures are uploaded again; the feedback names the second upload of each.
        assertEquals(4, server.store.list("files").size());
        // Files 0 and 1 come from the lost send, and files 2 and 3 from the second send. imgIds
        // joins the second pair with a semicolon, so each picture is named once.
        assertEquals(((JSONObject) server.store.list("files").get(2)).getString("id") + ";"
                + ((JSONObject) server.store.list("files").get(3)).getString("id"),
                ((JSONObject) server.store.list("feedbacks").get(0)).getString("imgIds"));
    }

    @Test
    public void aboutShowsANewerVersionAndDownloadsIt() {
        // A version record with versioncode 2 is added so the about screen reports a newer
        // version.
        JSONObject newer = new JSONObject();
        newer.put("id", 2);
        newer.put("version", "2.0");
        newer.put("versioncode", 2);
        newer.put("lowerVersion", 1);
        newer.put("log", "修复问题");
        newer.put("url", "https://api.app.example/download/app.apk");
        server.store.list("versions").add(newer);
        // Storage permissions are granted up front so that no permission prompt stops the
        // download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = meTab();
        main.findViewById(R.id.iiv_about).performClick();
        AboutAppActivity about = next(main, AboutAppActivity.class);
        idleUntil(() -> "有新版本: 2.0".equals(((TextView) about.findViewById(R.id.iiv_version).findViewById(R.id.text2)).getText().toString()));
        about.findViewById(R.id.iiv_version).performClick();
        AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button of the upgrade dialog starts the download.
        upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download is over once the latest dialog is a progress dialog that has closed.
        // Exactly one request to the apk path shows it was fetched once.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, server.hits("/download/app.apk"));
    }

    @Test
    public void webPagesOpenTheirAddressWithTheirTitle() {
        MainActivity main = meTab();
        main.findViewById(R.id.iiv_about).performClick();
        AboutAppActivity about = next(main, AboutAppActivity.class);
        about.findViewById(R.id.iiv_protocol).performClick();
        WebViewActivity protocol = next(about, WebViewActivity.class);
        // The protocol page's title and address both come from the about screen's entry.
        assertEquals("咋装安装师傅协议", ((TextView) protocol.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("http://m.service.example/app/masterRegister.html",
                shadowOf((WebView) protocol.findViewById(R.id.web_view)).getLastLoadedUrl());

        main.findViewById(R.id.my_card).performClick();
        WebViewActivity card = next(main, WebViewActivity.class);
        // The card address carries the logged-in worker's uid 1001.
        assertEquals("http://m.service.example/forApp/zzmaster/masterCard?uid=1001&type=app",
                shadowOf((WebView) card.findViewById(R.id.web_view)).getLastLoadedUrl());

        // These two page types are built directly from an intent through page.
        assertEquals("https://jinshuju.net/f/SUvpWI", shadowOf((WebView) page(WebViewActivity.TYPE_ZADAO_ASSESS_LIST)
                .findViewById(R.id.web_view)).getLastLoadedUrl());
        // The shop page carries the worker's token, so it goes over https.
        assertEquals("https://shop.service.example/center/goodslist?token=T1&open_type=app",
                shadowOf((WebView) page(WebViewActivity.TYPE_ZADIAN).findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /**
     * Builds and fully sets up the web screen from an intent that holds the page type and the
     * token T1, which the shop address picks up.
     */
    private WebViewActivity page(int type) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("_type", type).putExtra("_token", "T1");
        return Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
    }

    @Test
    public void aShopPageRequestSharesItsPictureEvenWhenTheAvatarFailsToLoad() throws Exception {
        WebViewActivity shop = page(WebViewActivity.TYPE_ZADIAN);
        WebView view = shop.findViewById(R.id.web_view);
        // The page asks for its picture by a resource request, which the browser makes on its own thread.
        Uri signal = Uri.parse("http://shop.service.example/zz_action$share_img$wx$http://shop.service.example/s/1$shop$"
                + server.baseUrl() + "/files/none.png");
        // WebResourceRequest is an interface, so a proxy answers getUrl with the action address
        // and null for every other method.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> "getUrl".equals(method.getName()) ? signal : null);
        // A one-slot array lets the thread's handler pass an exception back to the test thread.
        Throwable[] thrown = new Throwable[1];
        // shouldInterceptRequest runs on its own thread, as the browser would call it. An
        // exception there would otherwise be lost, so the handler records it.
        Thread browser = new Thread(() -> shadowOf(view).getWebViewClient().shouldInterceptRequest(view, request));
        browser.setUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
        browser.start();
        // join makes sure the call finished before thrown is read.
        browser.join();
        assertNull(thrown[0]);
        // A log under the share library's tag shows the share went ahead although the picture
        // address failed. The progress dialog must be closed afterwards.
        idleUntil(() -> !ShadowLog.getLogsForTag("ShareSDK").isEmpty());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pushRegistersTheDeviceAndAMessageOpensItsScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The push client needs these permissions before it can register.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        loginToMain();
        // The push client starts its service on its own schedule, so each poll runs any service
        // starts it asked for, until the server stores a device for user 1001.
        idleUntil(() -> {
            runPushService(app);
            return server.store.find("devices", "userid", "1001") != null;
        });
        // The stored device id must equal the client id the push client holds.
        assertEquals(PushManager.getInstance().getClientid(app), server.store.find("devices", "userid", "1001").getString("deviceid"));

        // The two messages differ only in the id's type, a string here and a number in the next.
        // Each must open the message detail screen with the id as a long.
        PushManager.getInstance().sendTransmitMessage(app, "t1", "m1",
                "{\"bizType\":\"SYSTEM\",\"params\":{\"id\":\"7\"}}".getBytes(StandardCharsets.UTF_8));
        runPushService(app);
        Intent opened;
        // Other activities started in the meantime are skipped until the message detail's intent
        // turns up.
        do {
            opened = shadowOf(app).getNextStartedActivity();
        } while (opened != null && !MyMessagedetailActivity.class.getName().equals(opened.getComponent().getClassName()));
        assertEquals(7L, opened.getLongExtra("id", -1));
        PushManager.getInstance().sendTransmitMessage(app, "t2", "m2",
                "{\"bizType\":\"SYSTEM\",\"params\":{\"id\":8}}".getBytes(StandardCharsets.UTF_8));
        runPushService(app);
        do {
            opened = shadowOf(app).getNextStartedActivity();
        } while (opened != null && !MyMessagedetailActivity.class.getName().equals(opened.getComponent().getClassName()));
        assertEquals(8L, opened.getLongExtra("id", -1));
    }

    @Test
    public void pushBroadcastOpensTheOrderItNames() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle push = new Bundle();
        // The receiver is called directly with a bundle holding action 10001 and the JSON payload
        // bytes.
        push.putInt("action", 10001);
        push.putByteArray("payload", "{\"bizType\":\"ORDER\",\"params\":{\"id\":\"3001\"}}".getBytes(StandardCharsets.UTF_8));
        new GeTuiPushReceiver().onReceive(app, new Intent().putExtras(push));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(OrdersInfo_SignInActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(3001L, opened.getLongExtra("_orders_id", 0));
        // The same order path must accept a numeric id as well as a string id.
        push.putByteArray("payload", "{\"bizType\":\"ORDER\",\"params\":{\"id\":3002}}".getBytes(StandardCharsets.UTF_8));
        new GeTuiPushReceiver().onReceive(app, new Intent().putExtras(push));
        assertEquals(3002L, shadowOf(app).getNextStartedActivity().getLongExtra("_orders_id", 0));

        // Without an id the broadcast path opens nothing.
        push.putByteArray("payload", "{\"bizType\":\"ORDER\",\"params\":{}}".getBytes(StandardCharsets.UTF_8));
        new GeTuiPushReceiver().onReceive(app, new Intent().putExtras(push));
        // The empty params case leaves the started-activity queue empty.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void deepLinkOpensTheOrderItNames() {
        // savedLogin stores a login, so the start screen goes on to the main screen without asking
        // to log in.
        savedLogin();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("zajiang://mlink?mlink_key=zzmaster_order_key&orderId=13002"));
        StartActivity start = Robolectric.buildActivity(StartActivity.class, link).setup().get();
        // Waits until the auth code is set. idleFor then lets the start screen's timed hand-off to
        // the main screen run.
        idleUntil(() -> AndroidApplication.userAuthCode != -1);
        idleFor(5000);
        MainActivity main = next(start, MainActivity.class);
        // The main screen passes the link's order id on and opens the order screen with it.
        OrderInfoActivity order = next(main, OrderInfoActivity.class);
        assertEquals(13002L, order.getIntent().getLongExtra("_orders_id", 0));
        // The button's text appears only after the order's details are fetched.
        idleUntil(() -> "上传完工图片".equals(((TextView) order.findViewById(R.id.btn_fun)).getText().toString()));
        idleFor(300); // the address is written after a layout pass
        String address = ((TextView) order.findViewById(R.id.install_address)).getText().toString()
                + ((TextView) order.findViewById(R.id.install_address_2)).getText().toString();
        assertEquals("北京市海淀区中关村街道中关村大街1号", address);
    }

    /** Runs the push service for each start that the push client asked for. */
    private void runPushService(Application app) {
        idleUntil(() -> true);
        Intent start;
        // Every queued service start is taken off the queue. Only the push intent service is built
        // and given a start command; other starts are dropped.
        while ((start = shadowOf(app).getNextStartedService()) != null) {
            if (GeTuiIntentService.class.getName().equals(start.getComponent().getClassName())) {
                Robolectric.buildService(GeTuiIntentService.class, start).create().startCommand(0, 1);
            }
        }
    }
}

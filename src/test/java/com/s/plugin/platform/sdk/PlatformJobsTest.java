/*
 * Runs each platform job of AppActivity's platform against the local API server and the channel
 * SDK classes. It checks the "action:N result:..." lines AppActivity logs, the requests the server
 * saw and the UI that appears. Each test starts a server and a fresh activity, whose init result
 * is the first logged line. seen counts the results a test has consumed, so next waits for the
 * following one and results must be read in the order they are logged. stop resets the static
 * flags that tests change.
 */
package com.s.plugin.platform.sdk;

import static org.cocos2dx.lua.TestSupport.awaitResult;
import static org.cocos2dx.lua.TestSupport.results;
import static org.cocos2dx.lua.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.channel.sdk.ChannelSdk;
import com.s.core.config.SdkConfig;
import com.s.core.model.GameUpdateInfo;
import com.s.core.model.SdkError;
import com.s.plugin.platform.channel.ChannelPlatform;
import com.s.plugin.platform.floatbutton.FloatButtonManager;
import com.s.server.ApiServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.TestSupport;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Init, login, role info, anti-addiction, pay, switch, exit, the platform hooks and the float button through AppActivity's platform, against the API server and channel stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PlatformJobsTest {
    private ApiServer server;
    private AppActivity activity;
    private BasePlatform platform;
    /**
     * Index of the next logged result to read, advanced only by next.
     */
    private int seen;

    @Before
    public void start() throws Exception {
        // The float button singleton is shared, so its popup is cleared and login then shows a new
        // one on this activity.
        FloatButtonManager.getInstance().popupWindow = null;
        server = TestSupport.startServer();
        activity = Robolectric.setupActivity(AppActivity.class);
        platform = activity.platform;
        // The init result, action 1 with no data, is consumed here so every test body begins at
        // index 1.
        assertEquals("action:1 result:null", next());
    }

    @After
    public void stop() {
        server.stop();
        // ChannelSdk.paid and the debug flag are static and outlive the test, so they are reset
        // here.
        ChannelSdk.paid = false;
        SdkConfig.getInstance().setDebug(false);
    }

    private String next() throws InterruptedException {
        return awaitResult(seen++);
    }

    /**
     * Waits until some request with that action is logged, then returns the latest one. The loop
     * walks a copy so the live list is not read while requests still arrive.
     */
    private Map<String, String> lastRequest(String action) throws InterruptedException {
        waitUntil(() -> server.requests.stream().anyMatch(request -> action.equals(request.get("action"))));
        Map<String, String> last = null;
        for (Map<String, String> request : new ArrayList<>(server.requests)) {
            if (action.equals(request.get("action"))) last = request;
        }
        return last;
    }

    private String login() throws InterruptedException {
        platform.doLogin();
        return next();
    }

    /**
     * Pairs consecutive arguments as key and value, so it expects an even count.
     */
    private static Map<String, String> map(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put(keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private static Map<String, String> role() {
        return map("roleId", "r1", "roleName", "Arthur", "roleLevel", "3", "vipLevel", "0", "zoneId", "z1",
                "zoneName", "Zone 1", "coinBalance", "10", "isNewRole", "1");
    }

    private static Map<String, String> pay(String payType) {
        return map("productPrice", "6", "productCount", "2", "coinRate", "10", "coinName", "钻石", "payType", payType);
    }

    /**
     * Collects matching views depth first, parent before children, so get(0) is the first match in
     * layout order.
     */
    private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    @Test
    public void initShowsSplashAndReplaysEarlyLogin() throws Exception {
        // The first ImageView in the window is the splash, and it is hidden within two seconds of
        // main-looper time.
        ImageView splash = find(activity.getWindow().getDecorView(), ImageView.class, new ArrayList<>()).get(0);
        assertEquals(View.VISIBLE, splash.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, splash.getVisibility());

        // A second platform that logs in before its init completes still logs the init result
        // first and then a login result, so the early login is held and replayed.
        ChannelPlatform early = new ChannelPlatform();
        early.init(activity);
        early.doLogin();
        assertEquals("action:1 result:null", next());
        assertTrue(next().startsWith("action:3 "));

        // An empty appKey makes init fail with action 2. The shared params object is restored
        // right after, because later code reads the same object.
        JSONObject platformParams = SdkConfig.getInstance().getPlatformParams(activity);
        platformParams.put("appKey", "");
        new ChannelPlatform().init(activity);
        platformParams.put("appKey", "channel-demo-key");
        assertTrue(next().startsWith("action:2 "));
    }

    @Test
    public void loginVerifiesAndRetries30000Once() throws Exception {
        // The login result carries the uid and an isHoliday field, and the uid sent to loginverify
        // becomes the user's puid.
        String login = login();
        assertTrue(login.startsWith("action:3 ") && login.contains("uid=1001-guest") && login.contains("isHoliday="));
        assertEquals(lastRequest("loginverify").get("uid"), platform.getUser().get("puid"));
        assertTrue(FloatButtonManager.getInstance().popupWindow.isShowing());

        // Error 30000 is retried once. The first failure gives another login result, and the
        // second reports the code and toasts the message. Other codes, such as 500, are reported
        // at once.
        platform.onLoginVerifyFailure(new SdkError(30000, "token expired"));
        assertTrue(next().startsWith("action:3 "));
        platform.onLoginVerifyFailure(new SdkError(30000, "token expired"));
        assertTrue(next().contains("code=30000"));
        assertEquals("token expired", ShadowToast.getTextOfLatestToast());
        platform.onLoginVerifyFailure(new SdkError(500, "server down"));
        assertTrue(next().contains("code=500"));
    }

    @Test
    public void roleEventsAndRules() throws Exception {
        login();
        // The role event uses lowercase keys, with isNewRole sent as isnew. Level and name changes
        // are sent under their own actions.
        platform.setRoleInfo(role());
        Map<String, String> roleEvent = lastRequest("role");
        assertEquals("r1", roleEvent.get("roleid"));
        assertEquals("1", roleEvent.get("isnew"));
        platform.onRoleLevelUpgrade(9);
        assertEquals("9", lastRequest("gamelevelchange").get("rolelevel"));
        platform.onRoleNameUpdate("Merlin");
        assertEquals("Merlin", lastRequest("rolenamechange").get("rolename"));

        // With both a non-numeric level and an empty zone name, the toast names the empty zone.
        Map<String, String> bad = role();
        bad.put("roleLevel", "x");
        bad.put("zoneName", "");
        platform.setRoleInfo(bad);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("角色信息->区服名为空", ShadowToast.getTextOfLatestToast());

        // With debug on, a rule break throws a RuntimeException carrying the message instead of
        // toasting, shown here with isNewRole 2.
        SdkConfig.getInstance().setDebug(true);
        bad = role();
        bad.put("isNewRole", "2");
        try {
            new ChannelPlatform().setRoleInfo(bad);
            fail();
        } catch (RuntimeException e) {
            assertEquals("角色信息->是否新角色只能传0或1", e.getMessage());
        }
    }

    @Test
    public void antiAddictionBranches() throws Exception {
        // A query before login logs nothing. The check after the first login proves it, since
        // every logged result is already counted by seen.
        platform.doAntiAddictionQuery();
        server.realNameMode = 0;
        login();
        assertEquals(seen, results().size());
        platform.doAntiAddictionQuery();
        assertEquals("action:13 result:{result=0}", next());

        // In real-name mode 1 the query opens the form, and a 2015 id yields result 1. The next
        // login gets 1 without the form, so the certification is remembered.
        server.realNameMode = 1;
        login();
        platform.doAntiAddictionQuery();
        shadowOf(Looper.getMainLooper()).idle();
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<EditText> fields = find(form, EditText.class, new ArrayList<>());
        fields.get(0).setText("李四");
        fields.get(1).setText("11010520150101123X");
        find(form, Button.class, new ArrayList<>()).get(0).performClick();
        assertEquals("action:13 result:{result=1}", next());

        login();
        platform.doAntiAddictionQuery();
        assertEquals("action:13 result:{result=1}", next());

        // With antiAddictionMode 0, the same certified user gets result 2.
        server.antiAddictionMode = 0;
        login();
        platform.doAntiAddictionQuery();
        assertEquals("action:13 result:{result=2}", next());
    }

    @Test
    public void payOrdersThenChannelPays() throws Exception {
        platform.doPay(pay("0"));
        assertTrue(next().contains("message=角色信息为空，未调用setRoleInfo?"));
        login();
        platform.setRoleInfo(role());
        Map<String, String> badPrice = pay("0");
        badPrice.put("productPrice", "0");
        platform.doPay(badPrice);
        assertTrue(next().contains("message=支付信息中productPrice必须大于0"));

        // Price 6 times count 2 gives amount 12.0, and 12.0 times coin rate 10 gives 120.0 coins.
        // The product name joins that number with the coin name, and the id joins appId, payType
        // and amount.
        platform.doPay(pay("0"));
        assertTrue(next().startsWith("action:8 "));
        assertEquals("12.0", lastRequest("payorder").get("amount"));
        assertEquals("1001_0_12.0", platform.payInfo.productId);
        assertEquals("120.0钻石", platform.payInfo.productName);
        assertEquals("购买120.0钻石", platform.payInfo.productDesc);

        // Once ChannelSdk.paid is set the result is action 7, and payType 1 builds its product
        // name from the amount instead of the coins.
        ChannelSdk.paid = true;
        platform.doPay(pay("1"));
        assertEquals("action:7 result:null", next());
        assertEquals("12.0元月卡", platform.payInfo.productName);

        // With payClosed set, an alert shows instead of a result, and awaitResult at the unread
        // index returns null after its bounded wait. payType 6 has its own fixed product name.
        server.payClosed = true;
        platform.doPay(pay("6"));
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("充值暂未开放", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("福利", platform.payInfo.productName);
        assertNull(awaitResult(seen));
    }

    @Test
    public void switchExitAndHooks() throws Exception {
        login();
        // The first switch after login logs action 5 and clears the user. A second switch, with no
        // user, logs a login result.
        platform.doAccountSwitch();
        assertEquals("action:5 result:null", next());
        assertNull(platform.getUser());
        platform.doAccountSwitch();
        assertTrue(next().startsWith("action:6 "));
        platform.doExit();
        assertEquals("action:10 result:null", next());
        platform.onActivateCanceled();
        assertEquals("action:9 result:null", next());
        platform.onGameUpdate(new GameUpdateInfo(new JSONObject().put("version", "2.0")));
        assertEquals("action:12 result:{version=2.0}", next());
        // The function name is added to the given map. The pattern accepts either entry order
        // because HashMap order is not fixed.
        platform.doCallPlatformFuncCallback("bind", map("state", "ok"));
        assertTrue(next().matches("action:100 result:\\{(funcName=bind, state=ok|state=ok, funcName=bind)}"));
    }

    @Test
    public void floatButtonTapOpensUserCentre() throws Exception {
        // A down and an up 2 px apart count as a tap, which opens an alert showing the account's
        // puid.
        login();
        View button = FloatButtonManager.getInstance().popupWindow.getContentView();
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 60, 60, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 62, 61, 0));
        shadowOf(Looper.getMainLooper()).idle();
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertEquals("账号: " + platform.getUser().get("puid"), message);
    }
}

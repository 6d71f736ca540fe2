/*
 * Robolectric tests that drive GuoPanUser and GuoPanSDK against GPApiFactory.StandInApi and record
 * every UxmwSDK listener call, in order, as "code:msg", "login:json" or "logout". setUp clears
 * GuoPanSDK's singleton, the api and the recorded certification submissions, so no state carries
 * from one test to the next. Each test then compares the exact event list, the objects the api
 * received and the shared preferences written. The anti-addiction tests run a local
 * CertificationServer and wait for the AsyncTask queue before asserting.
 */
package com.braverel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;

import com.braverel.sdk.platform.UxmwSDKListener;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPSDKGamePayment;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import server.CertificationServer;

@RunWith(RobolectricTestRunner.class)
public class GuoPanSDKTest {
    /**
     * Whole lists are compared, so any extra or reordered callback fails a test.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * SDKParams keeps this same Properties, so a test can add UxmwServerURL after setUp and later
     * reads still see it.
     */
    private final Properties settings = new Properties();
    private GPApiFactory.StandInApi api;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Nulls GuoPanSDK's static instance field, so state kept on it by an earlier test does not
        // carry over.
        Field instance = GuoPanSDK.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // One fresh api is shared by the factory and the test, so the knobs the test sets reach
        // whatever getGPApiForMarshmellow hands out.
        api = GPApiFactory.api = new GPApiFactory.StandInApi();
        CertificationServer.submissions.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        settings.setProperty("GuoPanAppId", "1001");
        settings.setProperty("GuoPanAppKey", "key");
        settings.setProperty("ChannelAppID", "77");
        settings.setProperty("ChannelName", "guopan");
        UxmwSDK.getInstance().init(activity, new SDKParams(settings));
        UxmwSDK.getInstance().setSDKListener(new UxmwSDKListener() {
            public void onResult(int code, String msg) {
                events.add(code + ":" + msg);
            }

            public void onLoginResult(String result) {
                events.add("login:" + result);
            }

            public void onLogout() {
                events.add("logout");
            }
        });
    }

    /**
     * With no active network, SDKTools.isNetworkAvailable returns false.
     */
    private void networkOff() {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Waits for the tasks already started (the executor is serial), then runs their onPostExecute. */
    private void drainAsyncTasks() throws Exception {
        // get() on this empty task returns only after every earlier task has run; past 10 seconds
        // it throws and fails the test.
        new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {
                return null;
            }
        }.execute().get(10, TimeUnit.SECONDS);
        // Runs the onPostExecute callbacks posted to the main looper, on the test thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private UserExtraData role(int dataType) {
        UserExtraData data = new UserExtraData();
        data.setDataType(dataType);
        data.setRoleID("r1");
        data.setRoleName("Hero");
        data.setRoleLevel("12");
        data.setServerID(3);
        data.setServerName("S3");
        return data;
    }

    /**
     * The description is empty; the pay test expects the product name to be used in its place.
     */
    private PayParams gem() {
        PayParams params = new PayParams();
        params.setProductId("p1");
        params.setProductName("Gem");
        params.setProductDesc("");
        params.setPrice(6);
        params.setOrderID("o1");
        return params;
    }

    @Test
    public void initReportsSuccessAndMarksTheDialog() {
        new GuoPanUser(activity);
        assertEquals(List.of("1:INIT_SUCCESS"), events);
        assertTrue(GuoPanSDK.getInstance().isInited());
        assertTrue(activity.getSharedPreferences("config_Dialog", 0).getBoolean("HAS_DIALOG", false));
    }

    @Test
    public void initErrorReportsTwoRefusesPayAndLetsInitRunAgain() {
        api.nextInitCode = 1;
        new GuoPanUser(activity);
        assertFalse(GuoPanSDK.getInstance().isInited());
        GuoPanSDK.getInstance().pay(activity, gem());
        new GuoPanUser(activity);
        assertEquals(List.of("2:初始化网络错误", "2:The sdk is not inited.", "1:INIT_SUCCESS"), events);
        assertTrue(GuoPanSDK.getInstance().isInited());
    }

    @Test
    public void loginHandsOnUinAndToken() throws Exception {
        new GuoPanUser(activity).login();
        assertEquals(2, events.size());
        JSONObject result = new JSONObject(events.get(1).substring("login:".length()));
        assertEquals(api.getLoginUin(), result.getString("uid"));
        assertEquals(api.getLoginToken(), result.getString("token"));
    }

    @Test
    public void loginBeforeInitSucceededInitsFirstThenLogsIn() {
        api.nextInitCode = 1;
        new GuoPanUser(activity).login();
        assertEquals(List.of("2:初始化网络错误", "1:INIT_SUCCESS"), events.subList(0, 2));
        assertTrue(events.get(2).startsWith("login:{\"uid\":"));
    }

    @Test
    public void loginReportsFailureAndMissingNetwork() {
        GuoPanUser user = new GuoPanUser(activity);
        api.nextLoginCode = 1;
        user.login();
        networkOff();
        user.login();
        assertEquals(List.of("1:INIT_SUCCESS", "5:登录失败", "0:The network now is unavailable"), events);
    }

    @Test
    public void switchLoginSkipsTheNetworkCheck() {
        GuoPanUser user = new GuoPanUser(activity);
        networkOff();
        user.switchLogin();
        assertEquals("login:{\"uid\":\"" + api.getLoginUin() + "\",\"token\":\"" + api.getLoginToken() + "\"}",
                events.get(1));
    }

    @Test
    public void logoutFromGameAndFromSdkReportBoth() {
        GuoPanUser user = new GuoPanUser(activity);
        user.login();
        events.clear();
        user.logout();
        api.innerEventObserver.onSdkLogout();
        assertEquals(List.of("8:logout success", "logout", "8:logout success", "logout"), events);
        assertNull(api.getLoginUin());
    }

    @Test
    public void exitActsOnlyOnCodeOne() {
        GuoPanUser user = new GuoPanUser(activity);
        SharedPreferences dialog = activity.getSharedPreferences("config_Dialog", 0);
        List<String> exits = new ArrayList<>();
        api.exitCode = 0;
        user.exit(() -> exits.add("exit"));
        assertTrue(dialog.getBoolean("HAS_DIALOG", false));
        assertFalse(activity.isFinishing());
        assertTrue(exits.isEmpty());

        api.exitCode = 1;
        user.exit(() -> exits.add("exit"));
        assertFalse(dialog.contains("HAS_DIALOG"));
        assertTrue(activity.isFinishing());
        assertEquals(List.of("exit"), exits);
    }

    @Test
    public void supportsOnlyItsListedMethods() {
        GuoPanUser user = new GuoPanUser(activity);
        for (String method : new String[]{"login", "switchLogin", "logout", "exit", "queryAntiAddiction"}) {
            assertTrue(method, user.isSupportMethod(method));
        }
        assertFalse(user.isSupportMethod("submitExtraData"));
        assertFalse(user.isSupportMethod("pay"));
    }

    @Test
    public void roleDataCreatesOnTwoAndUploadsOnThreeAndFour() {
        GuoPanUser user = new GuoPanUser(activity);
        user.submitExtraData(role(2));
        GPSDKPlayerInfo created = api.createdPlayer;
        assertEquals(102, created.mType);
        assertEquals("r1", created.mPlayerId);
        assertEquals("Hero", created.mPlayerNickName);
        assertEquals("12", created.mGameLevel);
        assertEquals("3", created.mServerId);
        assertEquals("S3", created.mServerName);
        assertNull(api.uploadedPlayer);
        user.submitExtraData(role(3));
        assertEquals(100, api.uploadedPlayer.mType);
        user.submitExtraData(role(4));
        assertEquals(101, api.uploadedPlayer.mType);
        assertSame(created, api.createdPlayer);
    }

    @Test
    public void payAfterRoleDataSendsTheRoleAndReportsPaid() {
        GuoPanUser user = new GuoPanUser(activity);
        user.login();
        user.submitExtraData(role(3));
        api.payCode = 0;
        GuoPanSDK.getInstance().pay(activity, gem());
        assertEquals("10:游戏客户端 支付成功", events.get(events.size() - 1));
        GPSDKGamePayment payment = api.payment;
        assertEquals("Gem", payment.mItemName);
        assertEquals("Gem", payment.mPaymentDes);
        assertEquals(6f, payment.mItemPrice, 0);
        assertEquals(1, payment.mItemCount);
        assertSame(activity, payment.mCurrentActivity);
        assertEquals("o1", payment.mSerialNumber);
        assertEquals("p1", payment.mItemId);
        assertEquals("o1", payment.mReserved);
        assertEquals("r1", payment.mPlayerId);
        assertEquals("Hero", payment.mPlayerNickName);
        assertEquals("3", payment.mServerId);
        assertEquals("S3", payment.mServerName);
        assertEquals(10f, payment.mRate, 0);
    }

    @Test
    public void payWithoutRoleDataKeepsDefaultsAndReportsUnpaid() {
        new GuoPanUser(activity).login();
        PayParams params = gem();
        params.setProductDesc("A gem");
        GuoPanSDK.getInstance().pay(activity, params);
        assertEquals("11:取消支付", events.get(events.size() - 1));
        assertEquals("A gem", api.payment.mPaymentDes);
        assertNull(api.payment.mPlayerId);
        assertNull(api.payment.mServerId);
        assertEquals(0f, api.payment.mRate, 0);
    }

    @Test
    public void payReportsNothingForNullParamsAndSilentCodesButReportsNoNetwork() {
        new GuoPanUser(activity).login();
        events.clear();
        GuoPanSDK.getInstance().pay(activity, null);
        assertNull(api.payment);
        for (int code : new int[]{3, 6, 7, 8}) {
            api.payCode = code;
            GuoPanSDK.getInstance().pay(activity, gem());
        }
        assertTrue(events.isEmpty());
        networkOff();
        GuoPanSDK.getInstance().pay(activity, gem());
        assertEquals(List.of("0:The network now is unavailable"), events);
    }

    @Test
    public void antiAddictionReportsOnceAndStoresTheFlag() throws Exception {
        HttpServer server = CertificationServer.start(0);
        try {
            settings.setProperty("UxmwServerURL", "http://127.0.0.1:" + server.getAddress().getPort());
            GuoPanUser user = new GuoPanUser(activity);
            api.certified = true;
            api.age = 20;
            user.queryAntiAddiction("u1");
            drainAsyncTasks();
            assertEquals(1, CertificationServer.submissions.size());
            Map<String, String> sent = CertificationServer.submissions.get(0);
            assertEquals("77", sent.get("appid"));
            assertEquals("guopan", sent.get("rsdk"));
            JSONObject data = new JSONObject(sent.get("data"));
            assertEquals("u1", data.getString("userId"));
            assertEquals("20", data.getString("age"));
            assertEquals("yes", data.getString("hasAdault"));
            assertTrue(activity.getSharedPreferences("auth_submit", 0).getBoolean("u1_hasAdault", false));

            user.queryAntiAddiction("u1");
            drainAsyncTasks();
            assertEquals(1, CertificationServer.submissions.size());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void antiAddictionSendsNothingUncertifiedAndStoresNothingUnreached() throws Exception {
        HttpServer server = CertificationServer.start(0);
        settings.setProperty("UxmwServerURL", "http://127.0.0.1:" + server.getAddress().getPort());
        GuoPanUser user = new GuoPanUser(activity);
        user.queryAntiAddiction("u1");
        drainAsyncTasks();
        server.stop(0);
        assertTrue(CertificationServer.submissions.isEmpty());

        api.certified = true;
        user.queryAntiAddiction("u1");
        drainAsyncTasks();
        assertFalse(activity.getSharedPreferences("auth_submit", 0).contains("u1_hasAdault"));
    }
}

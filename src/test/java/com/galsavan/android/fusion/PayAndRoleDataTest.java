/*
 * Drives the game's pay and role-data calls through FusionSDKListener's static methods against a
 * shared GameSession, then checks what the session's server and the platform SDK double received.
 * setUp starts the session, waits once for login, and keeps that token in a static field so every
 * later test runs as the same user. Each test observes results through the recorder and the
 * server's recorded requests, and setUp clears the recorder so only this test's entries count.
 * tearDown restores the state the tests change: payment approval, both kinds of extra order
 * parameters, and the token when a test signed in as someone else.
 */
package com.galsavan.android.fusion;

import static com.galsavan.android.testing.GameSession.recorder;
import static com.galsavan.android.testing.GameSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.galsavan.android.base.crypto.CipherDES;
import com.galsavan.android.fusion.internal.config.CipherConfig;
import com.galsavan.android.server.SdkServer;
import com.galsavan.android.testing.GameSession;

import org.cocos2dx.javascript.FusionSDKListener;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Pay and role data as the game's JavaScript asks for them through FusionSDKListener after init,
 * login and token: the server's time and signed order, the native hand-over to the plug-in and the
 * platform's pay; the role data the server and the platform get; the rules and error paths they
 * rest on (fixed amount, token, refused order, other account, role types, level).
 */
@RunWith(RobolectricTestRunner.class)
public class PayAndRoleDataTest {

    /**
     * A pipe-separated pay item as the game sends it; the first test reads the second field as
     * des, the fourth as money and the fifth as extension.
     */
    private static final String ITEM = "gem60|Gems|60 gems|600|ext-42";
    /**
     * Role timestamps in local time, which epochSeconds converts to the seconds the server and
     * platform are expected to receive.
     */
    private static final String CREATED = "2024-01-02 03:04:05";
    private static final String LEVELLED = "2024-02-03 04:05:06";

    /**
     * Static because JUnit builds a new instance for each test, and the token from the first
     * test's login must reach the later ones.
     */
    private static FusionToken session;
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        GameSession.start();
        // Only the first test waits for authorisation; later tests reuse the saved token.
        if (session == null) {
            waitFor(() -> recorder.has("auth true"));
            session = FusionSDK.getInstance().getFusionToken();
        }
        server = GameSession.server();
        // Cleared after the wait, so "auth true" and earlier pay results cannot satisfy this
        // test's waits.
        recorder.clear();
    }

    @After
    public void tearDown() {
        // Approval is switched off again, so a test sees the platform refuse payment unless it
        // turns approval on itself.
        UCGameSdk.defaultSdk().setPaymentApproved(false);
        FusionSDK.getInstance().cleanupOrderExtraParameters();
        FusionSDK.getInstance().cleanupOrderSignatureExtraParameters();
        // Tokens are compared by identity; a test that signed in with another token hands the
        // session's own token back.
        if (FusionSDK.getInstance().getFusionToken() != session) {
            FusionSDK.getInstance().onAuthResult(session);
        }
    }

    /** The game's PayInfo call; returns the first pay result the game gets. */
    private static String pay(String info) throws InterruptedException {
        // After setUp's clear, the first pay entry that appears can only come from this call.
        FusionSDKListener.PayInfo(info);
        waitFor(() -> recorder.has("pay"));
        return recorder.last("pay");
    }

    private Map<String, String> lastOrder() {
        // The form of the latest order request, possibly null when no order has been sent.
        return server.getLastRequest("/pay/getpaydata");
    }

    private static void signIn(String ukey, String sdkUserId) {
        // A token with only the ukey and the SDK user id set; its other five fields are empty.
        FusionSDK.getInstance().onAuthResult(new FusionToken(ukey, sdkUserId, "", "", "", "", ""));
    }

    @Test
    public void payGoesThroughTheServerOrderToThePlatform() throws Exception {
        // With approval on, the platform double reports success, which reaches the game as code
        // 10.
        UCGameSdk.defaultSdk().setPaymentApproved(true);
        // One extra goes into the order only and the other is also signed; sign() below tells them
        // apart by leaving out the unsigned one.
        FusionSDK.getInstance().putOrderExtraParameter("adid", "a7");
        FusionSDK.getInstance().putOrderSignatureExtraParameter("promo", "p9");

        assertEquals("pay 10 ucsdk pay success.", pay(ITEM));

        Map<String, String> order = lastOrder();
        // cporderid must equal the id the listener kept for this pay.
        assertEquals(FusionSDKListener.mCpOrderID, order.get("cporderid"));
        assertEquals(session.getUKey(), order.get("ukey"));
        assertEquals("600", order.get("money"));
        assertEquals("Gems", order.get("des"));
        assertEquals("ext-42", order.get("extension"));
        // the order's time is the server's, decrypted from pay/gettime
        assertTrue(Math.abs(Long.parseLong(order.get("time")) - System.currentTimeMillis() / 1000) < 60);
        assertEquals("a7", order.get("adid"));
        assertEquals("p9", order.get("promo"));
        // the signature extra is signed, the order extra is not
        assertEquals(sign(order, "adid"), order.get("sign"));
    }

    /** md5 of the key-sorted "k=v&" pairs of the signed params, then "key=" + app key. */
    private static String sign(Map<String, String> form, String unsignedExtra) throws Exception {
        // TreeMap sorts the keys; the removed keys are the signature itself, the version and
        // screen fields that are not signed, and the unsigned extra.
        TreeMap<String, String> signed = new TreeMap<>(form);
        signed.keySet().removeAll(Arrays.asList("sign", "fusionversioncode", "accessversioncode",
                "widthpixels", "heightpixels", "density", "densitydpi", "scaleddensity", unsignedExtra));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            // For example {a=1, b=2} gives "a=1&b=2&" before "key=" and the app key are appended.
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        text.append("key=").append(FusionSDK.getInstance().getAppKey());
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
            // Each digest byte becomes two lower-case hex digits; the mask keeps negative bytes
            // from sign-extending.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    @Test
    public void unpaidPayPageGives11AndTheOrderJsonAsksNoAmount() throws Exception {
        // Without approval the platform reports that the user left, code 11, but the order has
        // already been sent to the server.
        assertEquals("pay 11 The user is exit.", pay(ITEM));

        JSONObject json = new JSONObject(lastOrder().get("extsign"));
        // The order's extsign JSON carries amount 0 under the default app id.
        assertEquals(0, json.getLong("amount"));
        assertEquals(session.getSdkUserId(), json.getString("accountId"));
        assertEquals(FusionSDKListener.mCpOrderID, json.getString("cpOrderId"));
    }

    /** The Application attached to a context whose assets give app id 1037 (the next test's undoes it). */
    @Test
    public void appId1037FixesTheAmount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String params;
        // The app's own parameters with only the app id changed are written into a temporary zip
        // under assets/, so an AssetManager can load it like an APK.
        try (InputStream in = app.getAssets().open("fusion_parameters.properties")) {
            params = new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    .replace("fusion_app_id=1001", "fusion_app_id=1037");
        }
        File apk = File.createTempFile("assets", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/fusion_parameters.properties"));
            zip.write(params.getBytes(StandardCharsets.UTF_8));
        }
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        // The wrapper returns only these assets, so re-attaching the SDK reads the changed
        // properties.
        Context base = new ContextWrapper(app.getBaseContext()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
        FusionSDK.getInstance().onAppAttachBaseContext(app, base);
        // Confirms that re-attaching re-read the parameters before the pay runs.
        assertEquals(1037, FusionSDK.getInstance().getAppId());

        pay(ITEM);

        // Under app id 1037, extsign carries the item's 600 as the amount.
        assertEquals(600, new JSONObject(lastOrder().get("extsign")).getLong("amount"));
    }

    @Test
    public void payWithoutASuccessfulTokenGives11AndNoOrder() throws Exception {
        // An empty token has no successful authorisation, so the pay fails before any order is
        // built.
        FusionSDK.getInstance().onAuthResult(new FusionToken());

        assertEquals("pay 11 授权信息无效", pay(ITEM));
        Map<String, String> order = lastOrder();
        // Either no order exists or the last one recorded comes from an earlier pay.
        assertTrue(order == null || !FusionSDKListener.mCpOrderID.equals(order.get("cporderid")));
    }

    @Test
    public void orderTheServerRefusesGives11WithItsMessage() throws Exception {
        // A ukey the server does not know; the server's refusal message is passed on to the game
        // unchanged.
        signIn("0badc0de0badc0de0badc0de0badc0de", session.getSdkUserId());

        assertEquals("pay 11 unknown ukey", pay(ITEM));
    }

    @Test
    public void serverAccountOfAnotherUserGives11() throws Exception {
        // The real ukey with another SDK user id, so the server's account does not match and
        // building the pay parameters fails.
        signIn(session.getUKey(), "999999");

        assertEquals("pay 11 构建支付参数错误!", pay(ITEM));
    }

    private static long epochSeconds(String date) {
        // The space is replaced with T to form ISO local date-time text, read in the system zone.
        return LocalDateTime.parse(date.replace(' ', 'T')).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    /**
     * The game's role data of that type; waits for the server's answer (a report left unanswered
     * at a test's end would hold back every later one). Returns the role id the platform last got.
     */
    private static Object refresh(int type, String roleId, String level) throws InterruptedException {
        // The fields are server id, server name, role id, role name, level and guild, in that
        // order, as the next test's asserts show.
        FusionSDKListener.setRoleGameInfo("7|Zone7|" + roleId + "|Hero|" + level + "|Guild");
        // Counting StatReporter log lines before the call lets the wait detect this report's
        // answer rather than an earlier one.
        int answered = ShadowLog.getLogsForTag("StatReporter").size();
        FusionSDKListener.gameSDKRefreshRoleInfo(type);
        waitFor(() -> ShadowLog.getLogsForTag("StatReporter").size() > answered);
        SDKParams role = UCGameSdk.defaultSdk().getSubmittedRole();
        // Null when the platform double has not received any role yet.
        return role == null ? null : role.get("roleId");
    }

    @Test
    public void roleDataReachesTheServerAndThePlatform() throws Exception {
        FusionSDKListener.setRoleCreateTime(CREATED);
        FusionSDKListener.setRoleLevelUpTime(LEVELLED);
        refresh(3, "r100", "35");

        Map<String, String> role = server.getLastRoleData();
        assertEquals("3", role.get("datatype"));
        assertEquals("7", role.get("serverid"));
        assertEquals("Zone7", role.get("servername"));
        assertEquals("r100", role.get("roleid"));
        assertEquals("Hero", role.get("rolename"));
        assertEquals("35", role.get("rolelevel"));
        assertEquals("Guild", role.get("rolesociaty"));
        // The set time strings reach the server as epoch seconds in the system zone.
        assertEquals("" + epochSeconds(CREATED), role.get("rolecreatetime"));
        assertEquals("" + epochSeconds(LEVELLED), role.get("roleleveluptime"));
        // The /game/data body is JSON encrypted with DES under the SDK's key and iv, and it must
        // carry the session's ukey.
        JSONObject data = new JSONObject(CipherDES.decrypt(server.getLastRequest("/game/data").get("data"),
                CipherConfig.key, CipherConfig.iv));
        assertEquals(session.getUKey(), data.getString("ukey"));

        SDKParams submitted = UCGameSdk.defaultSdk().getSubmittedRole();
        assertEquals("r100", submitted.get("roleId"));
        assertEquals("Hero", submitted.get("roleName"));
        // The platform receives the level as a Long, not as the string the game sent.
        assertEquals(35L, submitted.get("roleLevel"));
        assertEquals(epochSeconds(CREATED), submitted.get("roleCTime"));
        assertEquals("7", submitted.get("zoneId"));
        assertEquals("Zone7", submitted.get("zoneName"));
    }

    @Test
    public void platformGetsCreationAlwaysAndOtherTypesOnlyWithACreateTime() throws Exception {
        // With no create time, reports of types 3 and 4 leave the platform's last role unchanged,
        // so it never holds their ids.
        FusionSDKListener.mRoleCreateTime = 0;
        assertNotEquals("t3", refresh(3, "t3", "5"));
        assertNotEquals("t4", refresh(4, "t4", "5"));
        // a creation without a create time has now; a level that is no number counts as 1
        long now = System.currentTimeMillis() / 1000;
        assertEquals("t2", refresh(2, "t2", "5a"));
        SDKParams role = UCGameSdk.defaultSdk().getSubmittedRole();
        // The value is compared to within a minute of the time read just before the report.
        assertTrue(Math.abs((Long) role.get("roleCTime") - now) < 60);
        assertEquals(1L, role.get("roleLevel"));

        FusionSDKListener.setRoleCreateTime(CREATED);
        // Even with a create time set again, types 5 and 1 leave the platform's last submitted
        // role at t2.
        assertEquals("t2", refresh(5, "t5", "5"));
        assertEquals("t2", refresh(1, "t1", "5"));
    }
}

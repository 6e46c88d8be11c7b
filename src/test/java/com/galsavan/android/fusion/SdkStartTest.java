/*
 * Tests the SDK's start-up: FusionSDKApplication calling the listener classes named in the
 * manifest meta-data, then AppActivity and gameSDKInit waiting on the permission answer before
 * probing the device, fetching the config and sending the init response built from the server's
 * zone. startGame runs that path once per JVM and returns after the first token, so later tests
 * find a started, logged-in SDK. Application calls are collected in the static calls list,
 * activity callbacks by a dynamic proxy, and the last test reads the SDK's parameters and its two
 * order extra-parameter maps.
 */
package com.galsavan.android.fusion;

import static com.galsavan.android.testing.GameSession.allowRequestedPermissions;
import static com.galsavan.android.testing.GameSession.recorder;
import static com.galsavan.android.testing.GameSession.server;
import static com.galsavan.android.testing.GameSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;

import com.galsavan.android.fusion.open.iface.IActivityCallback;
import com.galsavan.android.fusion.open.iface.IApplicationListener;
import com.galsavan.android.fusion.platform.AligamesSDK;
import com.galsavan.android.server.SdkServer;
import com.galsavan.android.utils.ADHelper;
import com.galsavan.android.utils.LazyDevice;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.FusionSDKListener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's start: the application listeners named in the meta-data, the game activity bringing the
 * SDK to its init response (permission asked, device probe, config, start report, plug-ins,
 * platform), the activity calls reaching every activity callback, and the SDK's queries.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    /**
     * Static, because the listener classes are created from their names in the meta-data and can
     * reach no test instance.
     */
    private static final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private static AppActivity game;

    /** Records each application call as "<class> <call>". */
    public static class First implements IApplicationListener {
        @Override
        public void attachBaseContext(Context base) {
            // getClass() gives the runtime subclass, so Second and Game record under their own
            // names though they inherit these methods.
            calls.add(getClass().getSimpleName() + " attach");
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            calls.add(getClass().getSimpleName() + " config");
        }

        @Override
        public void onCreate() {
            calls.add(getClass().getSimpleName() + " create");
        }

        @Override
        public void onTerminate() {
            calls.add(getClass().getSimpleName() + " terminate");
        }
    }

    public static class Second extends First {
    }

    public static class Game extends First {
    }

    /**
     * Once per JVM, as the game starts: AppActivity, the engine's gameSDKInit, the player's answer
     * to the permission request; returns after the token of the login that follows.
     */
    private static AppActivity startGame() throws Exception {
        if (game == null) {
            // Set before the activity starts, so the config reply carries zone 7, which the init
            // test reads back.
            server().setZone("7", "zone seven");
            game = Robolectric.buildActivity(AppActivity.class).setup().get();
            FusionSDKListener.gameSDKInit();
            FusionSDK.getInstance().setSDKListener(recorder);
            // Idling lets AppActivity ask for the permission; the checks below show that nothing
            // else proceeds before the answer.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Manifest.permission.READ_PHONE_STATE,
                    shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
            // Nothing goes on before the player's answer: the device is not probed yet.
            assertNull(LazyDevice.getInstance().getBrand());
            assertFalse(recorder.has("init"));
            // The answer releases the device probe, config and platform init; FusionSDKListener
            // then logs in, hence the wait for "auth".
            allowRequestedPermissions(game);
            waitFor(() -> recorder.has("auth"));
        }
        return game;
    }

    @Test
    public void applicationListenersFollowTheApplicationLifecycle() {
        Application robo = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        // A relative name starting with ".", an empty entry, a full name and a class that does not
        // exist: the expected calls show First and Second in list order, the empty and missing
        // entries skipped without failing, and the game listener last.
        metaData.putString("fusion_application_proxy",
                ".SdkStartTest$First,,com.galsavan.android.fusion.SdkStartTest$Second,com.example.Missing");
        metaData.putString("fusion_game_application", "com.galsavan.android.fusion.SdkStartTest$Game");
        // Writing into Robolectric's package info makes this meta-data visible through the package
        // manager the application reads.
        shadowOf(robo.getPackageManager()).getInternalMutablePackageInfo(robo.getPackageName())
                .applicationInfo.metaData = metaData;
        calls.clear();

        // A fresh FusionSDKApplication is driven through its lifecycle by hand instead of relying
        // on the test application.
        FusionSDKApplication app = new FusionSDKApplication();
        app.attachBaseContext(robo.getBaseContext());
        app.onCreate();
        app.onConfigurationChanged(new Configuration());
        app.onTerminate();

        List<String> expected = new ArrayList<>();
        // Order is call by call, each call going to all three listeners in turn, e.g. "First
        // attach", "Second attach", "Game attach", "First create".
        for (String call : new String[]{"attach", "create", "config", "terminate"}) {
            for (String name : new String[]{"First", "Second", "Game"}) {
                expected.add(name + " " + call);
            }
        }
        assertEquals(expected, calls);
        assertEquals(1001, FusionSDK.getInstance().getAppId());
        assertEquals(app, FusionSDK.getInstance().getApplication());
    }

    @Test
    public void gameActivityBringsTheSdkToItsInitResponse() throws Exception {
        AppActivity activity = startGame();

        // The extension is JSON built from the server's zone, with the zone as a number: "7"
        // becomes 7.
        assertEquals("init 1 {\"zone\":7,\"desc\":\"zone seven\"}", recorder.last("init"));
        assertEquals("7", FusionSDK.getInstance().getZoneId());
        assertEquals("zone seven", FusionSDK.getInstance().getZoneDesc());
        assertEquals(activity, FusionSDK.getInstance().getContext());
        SdkServer server = server();
        Map<String, String> config = server.getLastRequest("/init/config");
        assertEquals("1001", config.get("appid"));
        assertEquals("cn_test", config.get("pcid"));
        assertEquals("cn_test", config.get("cid"));
        // The start report reaches the server after the config request and asynchronously, so it
        // needs a wait of its own.
        waitFor(() -> server.getLastRequest("/stat/start") != null);
        assertEquals("cn_test", server.getLastRequest("/stat/start").get("pcid"));
        // The APK has no META-INF channel: the assets' channel is not answered for it.
        assertEquals("", ADHelper.getChannelFromMETAINF(activity));

        // A serial fetched later is kept as the serial, not as the device id.
        LazyDevice device = LazyDevice.getInstance();
        // Read before the serial changes, so the last check shows the device id is kept, not
        // recomputed from the serial.
        String deviceId = device.getDeviceId(activity);
        device.put(3, "");
        ShadowBuild.setSerial("S123");
        assertEquals("S123", device.getSerial(activity));
        assertEquals(deviceId, device.getDeviceId(activity));
    }

    @Test
    public void activityCallsReachEveryActivityCallback() throws Exception {
        AppActivity activity = startGame();
        List<String> seen = new ArrayList<>();
        // The proxy implements every IActivityCallback method by recording its name, so no list of
        // the interface's methods is needed; Object's equals, hashCode and toString are answered
        // directly, so the SDK can compare or store the callback without adding entries.
        IActivityCallback callback = (IActivityCallback) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IActivityCallback.class},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0]
                                : method.getName().equals("hashCode") ? 1 : "callback";
                    }
                    seen.add(method.getName());
                    return null;
                });
        FusionSDK sdk = FusionSDK.getInstance();
        sdk.setActivityCallback(callback);
        // Registered twice, yet the expected list has each call once: the same callback, equal by
        // identity, is not added a second time.
        sdk.setActivityCallback(callback);
        // Saved to show later that a login after onDestroy records no new result.
        String lastLogin = recorder.last("login");

        sdk.onCreate(activity);
        sdk.onStart(activity);
        sdk.onRestart(activity);
        sdk.onResume(activity);
        sdk.onPause(activity);
        sdk.onStop(activity);
        sdk.onNewIntent(activity, new Intent());
        sdk.onActivityResult(activity, 1, 2, null);
        sdk.onRequestPermissionsResult(activity, 3, new String[0], new int[0]);
        sdk.onConfigurationChanged(activity, new Configuration());
        // Back goes through the activity, which forwards onBackPressed to the SDK's callbacks.
        activity.onBackPressed();
        sdk.onDestroy(activity);

        assertEquals(Arrays.asList("onCreate", "onStart", "onRestart", "onResume", "onPause", "onStop",
                "onNewIntent", "onActivityResult", "onRequestPermissionsResult", "onConfigurationChanged",
                "onBackPressed", "onDestroy"), seen);
        // The plug-in's callback: Back opens the platform's exit only for app id 1037 (here 1001).
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // onDestroy unregistered the platform's receiver: a login's result no longer arrives.
        sdk.login(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(lastLogin, recorder.last("login"));
        // The plug-in's platform init again (the activity made anew): its events arrive again.
        recorder.clear();
        AligamesSDK.getInstance().init(activity, sdk.getSDKParams());
        // The recorder was cleared first, so only the repeated init can satisfy the wait.
        waitFor(() -> recorder.has("init 1"));
    }

    @Test
    public void queriesAnswerFromTheSdkParameters() {
        FusionSDK sdk = FusionSDK.getInstance();
        assertTrue(sdk.isAuth());
        assertTrue(sdk.isDebugMode());
        assertTrue(sdk.isSplashRequired());
        assertEquals(1014, FusionSDK.versionCode());
        assertEquals("1.1.4", FusionSDK.versionName());
        assertEquals("1104", sdk.getVersionCode());
        assertEquals("123456", sdk.getSDKParameter("UCGameId"));
        // An unknown parameter answers "", not null.
        assertEquals("", sdk.getSDKParameter("no_such_parameter"));

        sdk.putOrderExtraParameter("a", "1");
        // Empty or null values are not stored: of these four puts only "a" and "s" remain.
        sdk.putOrderExtraParameter("b", "");
        sdk.putOrderSignatureExtraParameter("s", "2");
        sdk.putOrderSignatureExtraParameter("t", null);
        HashMap<String, String> copy = sdk.getOrderExtraParameters();
        assertEquals(Collections.singletonMap("a", "1"), copy);
        assertEquals(Collections.singletonMap("s", "2"), sdk.getOrderSignatureExtraParameters());
        // getOrderExtraParameters returns a copy: adding "c" to it leaves the SDK's map as it was.
        copy.put("c", "3");
        assertEquals(Collections.singletonMap("a", "1"), sdk.getOrderExtraParameters());
        assertEquals("1", sdk.removeOrderExtraParameter("a"));
        assertEquals("2", sdk.removeOrderSignatureExtraParameter("s"));
        // A second remove of the same key answers null.
        assertNull(sdk.removeOrderExtraParameter("a"));
        sdk.putOrderExtraParameter("d", "4");
        sdk.putOrderSignatureExtraParameter("e", "5");
        // Each cleanup empties its own map, including entries put after the earlier removes.
        sdk.cleanupOrderExtraParameters();
        sdk.cleanupOrderSignatureExtraParameters();
        assertTrue(sdk.getOrderExtraParameters().isEmpty());
        assertTrue(sdk.getOrderSignatureExtraParameters().isEmpty());
    }
}

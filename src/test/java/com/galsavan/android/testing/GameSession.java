package com.galsavan.android.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.FusionToken;
import com.galsavan.android.fusion.open.iface.IFusionSDKListener;
import com.galsavan.android.fusion.open.response.InitResponse;
import com.galsavan.android.server.SdkServer;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.FusionSDKListener;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test support: the SDK server stand-in, the game's start as AppActivity and the engine make it,
 * and waiting on the main looper. FusionSDK's init runs once per JVM (surefire gives each test
 * class a JVM of its own), so the tests of one class share the started game.
 */
public final class GameSession {

    private static SdkServer server;
    private static AppActivity game;

    /** Every SDK callback, as "init 1 {...}", "login 4 sid", "auth true", "pay 11 msg", ... */
    public static final Recorder recorder = new Recorder();

    private GameSession() {
    }

    public static SdkServer server() throws Exception {
        if (server == null) {
            server = new SdkServer(FusionSDK.getInstance().getAppKey());
            // Another JVM may still hold the port: wait for it, up to a minute.
            for (int tries = 0; ; tries++) {
                try {
                    server.start();
                    break;
                } catch (java.net.BindException e) {
                    if (tries == 600) {
                        throw e;
                    }
                    Thread.sleep(100);
                }
            }
        }
        return server;
    }

    /**
     * Once per JVM: the server is up, AppActivity starts, the engine calls gameSDKInit and the
     * player allows the permission; returns after the init response. FusionSDKListener then logs
     * in by itself: wait for "auth" where a test needs the token.
     */
    public static AppActivity start() throws Exception {
        if (game == null) {
            server();
            game = Robolectric.buildActivity(AppActivity.class).setup().get();
            FusionSDKListener.gameSDKInit();
            FusionSDK.getInstance().setSDKListener(recorder);
            allowRequestedPermissions(game);
            waitFor(() -> recorder.has("init"));
        }
        return game;
    }

    /** Answers the activity's last permission request as a player who allows it. */
    public static void allowRequestedPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
    }

    /** Runs the main looper until the condition holds; fails after 20 seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out; SDK callbacks: " + recorder.events);
    }

    public static class Recorder implements IFusionSDKListener {
        private final List<String> events = new ArrayList<>();

        public synchronized boolean has(String prefix) {
            return last(prefix) != null;
        }

        /** The last callback that starts with the prefix, or null. */
        public synchronized String last(String prefix) {
            for (int i = events.size() - 1; i >= 0; i--) {
                if (events.get(i).startsWith(prefix)) {
                    return events.get(i);
                }
            }
            return null;
        }

        public synchronized void clear() {
            events.clear();
        }

        private synchronized void add(String event) {
            events.add(event);
        }

        @Override
        public void onInitResponse(int code, InitResponse response) {
            add("init " + code + " " + response.getExtension());
        }

        @Override
        public void onLoginResponse(int code, String extra) {
            add("login " + code + " " + extra);
        }

        @Override
        public void onAuthResponse(FusionToken token) {
            add("auth " + token.isSuccess());
        }

        @Override
        public void onPayResponse(int code, String extra) {
            add("pay " + code + " " + extra);
        }

        @Override
        public void onLogoutResponse(int code, String extra) {
            add("logout " + code + " " + extra);
        }

        @Override
        public void onExitResponse(int code, String extra) {
            add("exit " + code);
        }

        @Override
        public void onSwitchAccount() {
            add("switch");
        }
    }
}

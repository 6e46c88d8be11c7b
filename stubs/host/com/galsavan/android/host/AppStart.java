/*
 * Stand-in for the device that runs the app. Under Robolectric, the host here, it starts the
 * manifest's launcher as Android would, with the SDK server stand-in up, plays the player's part
 * (the permission answer) and the engine's (FusionSDKListener.gameSDKInit(), as the game's
 * JavaScript calls it at start), and prints what the player and the game see: toasts, the SDK's
 * callbacks and the scripts sent to the engine. Run by the README's start command.
 */
package com.galsavan.android.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.Toast;

import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.FusionToken;
import com.galsavan.android.fusion.open.iface.IFusionSDKListener;
import com.galsavan.android.fusion.open.response.InitResponse;
import com.galsavan.android.server.SdkServer;

import org.cocos2dx.javascript.FusionSDKListener;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private int toastsShown = 0;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkServer server = new SdkServer(FusionSDK.getInstance().getAppKey());
        server.start();
        try {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity splash = launch(launch);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent next = shadowOf(splash).getNextStartedActivity();
            say("splash", "finished: " + splash.isFinishing() + ", opens " + next.getComponent().getShortClassName());
            Activity game = launch(next);

            // The game's JavaScript at start.
            say("engine", "FusionSDKListener.gameSDKInit()");
            FusionSDKListener.gameSDKInit();
            FusionSDK.getInstance().setSDKListener(new Printer());

            ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
            if (request != null) {
                say("player", "allows " + Arrays.toString(request.requestedPermissions));
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }

            long end = System.currentTimeMillis() + 30000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                showToasts(app);
                // The engine stand-in prints each script it is sent.
                if (Cocos2dxJavascriptJavaBridge.getScripts().contains("cc.gamelogin.loadGame()")) {
                    break;
                }
                Thread.sleep(50);
            }
            say("game", "uKey " + (FusionSDKListener.getKey().isEmpty() ? "missing" : "set")
                    + ", token " + (FusionSDKListener.getToken().isEmpty() ? "missing" : "set"));
        } finally {
            server.stop();
        }
    }

    private Activity launch(Intent intent) throws ClassNotFoundException {
        String name = intent.getComponent().getClassName();
        say("android", "starts " + name);
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }

    private void showToasts(Application app) {
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            Object text = ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsShown)), "text");
            say("toast", String.valueOf(text));
        }
    }

    private static void say(String who, String what) {
        System.out.println("[" + who + "] " + what);
    }

    /** Prints each SDK callback, beside the game's own listener. */
    private static class Printer implements IFusionSDKListener {
        @Override
        public void onInitResponse(int code, InitResponse response) {
            say("sdk", "onInitResponse(" + code + ", " + response.getExtension() + ")");
        }

        @Override
        public void onLoginResponse(int code, String extra) {
            say("sdk", "onLoginResponse(" + code + ", " + extra + ")");
        }

        @Override
        public void onAuthResponse(FusionToken token) {
            say("sdk", "onAuthResponse(success " + token.isSuccess() + ")");
        }

        @Override
        public void onPayResponse(int code, String extra) {
            say("sdk", "onPayResponse(" + code + ", " + extra + ")");
        }

        @Override
        public void onLogoutResponse(int code, String extra) {
            say("sdk", "onLogoutResponse(" + code + ", " + extra + ")");
        }

        @Override
        public void onExitResponse(int code, String extra) {
            say("sdk", "onExitResponse(" + code + ", " + extra + ")");
        }

        @Override
        public void onSwitchAccount() {
            say("sdk", "onSwitchAccount()");
        }
    }
}

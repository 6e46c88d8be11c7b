package com.galsavan.android.fusion;

import static com.galsavan.android.testing.GameSession.recorder;
import static com.galsavan.android.testing.GameSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A game that starts with the phone-state permission granted, no network and no SDK server: exit
 * and login before the plug-ins exist, the config failure's zone fall-back, and the platform's
 * network dialog instead of an init response.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkOfflineTest {

    private static AppActivity game;
    private static AlertDialog networkDialog;

    /**
     * Once per JVM: the game starts offline; exit and login are called at once, before the main
     * looper runs the plug-ins' creation. Returns when the platform's init shows its dialog.
     */
    private static AppActivity start() throws Exception {
        if (game == null) {
            Context app = RuntimeEnvironment.getApplication();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .setActiveNetworkInfo(null);
            game = Robolectric.buildActivity(AppActivity.class).setup().get();
            FusionSDK.getInstance().setSDKListener(recorder);
            FusionSDK.getInstance().exit(game);
            FusionSDK.getInstance().login(game);
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            networkDialog = ShadowAlertDialog.getLatestAlertDialog();
        }
        return game;
    }

    @Test
    public void beforeThePlugInsExitIsConfirmedAtOnceAndLoginDoesNothing() throws Exception {
        start();
        assertEquals("exit 601", recorder.last("exit"));
        assertFalse(recorder.has("login"));
    }

    @Test
    public void configFailureFallsBackToTheSdkParameters() throws Exception {
        start();
        assertEquals("1", FusionSDK.getInstance().getZoneId());
        assertEquals("测试一区", FusionSDK.getInstance().getZoneDesc());
    }

    @Test
    public void noNetworkAtPlatformInitShowsTheNetworkDialogAndNoInitResponse() throws Exception {
        AppActivity activity = start();
        // Granted already: the init went on without asking.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals("网络未连接,请设置网络", shadowOf(networkDialog).getMessage().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(recorder.has("init"));

        // The platform is not inited: a login does nothing.
        FusionSDK.getInstance().login(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(recorder.has("login"));

        networkDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}

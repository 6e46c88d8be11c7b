package com.galsavan.android.fusion;

import static com.galsavan.android.testing.GameSession.recorder;
import static com.galsavan.android.testing.GameSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.galsavan.android.fusion.model.InitConfig;
import com.galsavan.android.fusion.open.network.NetworkHelper;
import com.galsavan.android.fusion.open.network.NetworkListener;
import com.galsavan.android.fusion.platform.AligamesSDK;
import com.galsavan.android.fusion.response.ZoneNetworkHelper;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A game that starts with the phone-state permission granted, no network and no SDK server: exit
 * and login before the plug-ins exist, the config failure's zone fall-back (and a failed GET's
 * report), and the platform's network dialog instead of an init response, with a login that waits
 * for the platform's next init.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkOfflineTest {

    private static AppActivity game;
    private static AlertDialog networkDialog;
    private static boolean loginAnswered;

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
            loginAnswered = recorder.has("login");
        }
        return game;
    }

    @Test
    public void beforeThePlugInsExitIsConfirmedAtOnceAndLoginDoesNothing() throws Exception {
        start();
        assertEquals("exit 601", recorder.last("exit"));
        assertFalse(loginAnswered);
    }

    @Test
    public void configFailureFallsBackToTheSdkParameters() throws Exception {
        AppActivity activity = start();
        assertEquals("1", FusionSDK.getInstance().getZoneId());
        assertEquals("测试一区", FusionSDK.getInstance().getZoneDesc());

        // A GET that fails reaches its listener too.
        List<String> errors = new ArrayList<>();
        ZoneNetworkHelper helper = new ZoneNetworkHelper(activity, NetworkHelper.allocateSequenceNumber());
        helper.setUiDataListener(new NetworkListener<InitConfig>() {
            @Override
            public void onFinish(int seq, InitConfig result, Bundle extra) {
            }

            @Override
            public void onError(int seq, int code, String msg, Bundle extra) {
                errors.add(code + " " + msg);
            }
        });
        helper.sendGetRequest("http://127.0.0.1:1/init/config", null);
        waitFor(() -> !errors.isEmpty());
        assertTrue(errors.get(0).startsWith("-1 "));
    }

    @Test
    public void noNetworkAtPlatformInitShowsTheNetworkDialogAndNoInitResponse() throws Exception {
        AppActivity activity = start();
        // Granted already: the init went on without asking.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals("网络未连接,请设置网络", shadowOf(networkDialog).getMessage().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(recorder.has("init"));

        // The platform is not inited: a login waits for its init.
        FusionSDK.getInstance().login(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(recorder.has("login"));

        networkDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Back from the settings with a network, the platform's init runs again and then the login.
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AligamesSDK.getInstance().init(activity, FusionSDK.getInstance().getSDKParams());
        waitFor(() -> recorder.has("login 4 "));
        assertTrue(recorder.has("init 1"));
    }
}

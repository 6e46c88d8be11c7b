/*
 * Tests the player's session on a game that GameSession starts once per JVM, reading every SDK
 * callback back from the shared recorder as prefixed strings. A @Before hook waits once for the
 * "auth" of the login that FusionSDKListener starts on its own, then clears the recorder, so each
 * test sees only the callbacks its own calls cause. The tests compare callbacks with the server's
 * last /user/token request, with the key and token FusionSDKListener keeps, and with the scripts
 * sent through the Cocos2dx bridge.
 */
package com.galsavan.android.fusion;

import static com.galsavan.android.testing.GameSession.recorder;
import static com.galsavan.android.testing.GameSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.galsavan.android.server.SdkServer;
import com.galsavan.android.testing.GameSession;

import cn.uc.gamesdk.UCGameSdk;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.FusionSDKListener;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.List;

/**
 * The player's session on the started game: login and its token, login failure, a token the
 * server refuses, logout (the game logs in again), switchLogin the plug-in lacks, and exit
 * (cancelled, confirmed).
 */
@RunWith(RobolectricTestRunner.class)
public class SdkSessionTest {

    /**
     * Static, so the wait for the first automatic token happens once per JVM and not before every
     * test.
     */
    private static boolean firstTokenSeen;
    private AppActivity game;
    private SdkServer server;

    /**
     * Clearing after that wait matters: without it recorder.has("auth") would hold at once on the
     * start-up entry, and a test could pass before its own login answered.
     */
    @Before
    public void startedAndLoggedIn() throws Exception {
        game = GameSession.start();
        server = GameSession.server();
        if (!firstTokenSeen) {
            waitFor(() -> recorder.has("auth"));
            firstTokenSeen = true;
        }
        recorder.clear();
    }

    @Test
    public void loginGivesTokenKeptByTheGameWhichLoadsIt() throws Exception {
        // Counted before the login so the later wait notices the one new script the token adds,
        // however many earlier tests sent.
        int scripts = Cocos2dxJavascriptJavaBridge.getScripts().size();
        FusionSDK.getInstance().login(game);
        waitFor(() -> recorder.has("auth"));

        // The sid is what follows "login 4 " in the entry, e.g. "login 4 abc" gives "abc"; the
        // token request must carry it as its extension.
        String sid = recorder.last("login 4 ").substring("login 4 ".length());
        assertEquals(sid, server.getLastRequest("/user/token").get("extension"));
        assertEquals("auth true", recorder.last("auth"));
        FusionToken token = FusionSDK.getInstance().getFusionToken();
        assertTrue(token.isSuccess());
        assertFalse(TextUtils.isEmpty(token.getToken()));
        // FusionSDKListener keeps its own key and token for the game; both must equal what
        // FusionSDK holds.
        assertEquals(token.getUKey(), FusionSDKListener.getKey());
        assertEquals(token.getToken(), FusionSDKListener.getToken());
        // The script reaches the bridge separately from the auth callback, so it needs its own
        // wait.
        waitFor(() -> Cocos2dxJavascriptJavaBridge.getScripts().size() > scripts);
        List<String> all = Cocos2dxJavascriptJavaBridge.getScripts();
        assertEquals("cc.gamelogin.loadGame()", all.get(all.size() - 1));
    }

    @Test
    public void loginFailureGives5AndNoToken() throws Exception {
        // Makes the platform's next login fail with the message "denied", which the recorder must
        // show as "login 5 denied".
        UCGameSdk.defaultSdk().failNextLogin("denied");
        FusionSDK.getInstance().login(game);
        waitFor(() -> recorder.has("login"));

        assertEquals("login 5 denied", recorder.last("login"));
        // Draining the looper first lets any late auth callback be recorded before checking that
        // none came.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(recorder.has("auth"));
    }

    @Test
    public void refusedTokenGivesAnEmptyToken() throws Exception {
        // Saved first: a refused token must leave the game's stored key as it was after the last
        // successful token.
        String key = FusionSDKListener.getKey();
        // Calling onLoginResult directly with an empty extension bypasses the platform and sends
        // an empty sid to the server.
        FusionSDK.getInstance().onLoginResult(4, "");
        waitFor(() -> recorder.has("auth"));

        assertEquals("auth false", recorder.last("auth"));
        assertFalse(FusionSDK.getInstance().getFusionToken().isSuccess());
        assertEquals(key, FusionSDKListener.getKey());
    }

    @Test
    public void logoutIsFollowedByANewLoginAndSwitchLoginIsOnlyLogged() throws Exception {
        // The logout answer makes the game log in again, so the single wait for "auth" covers
        // logout, login and token.
        FusionSDK.getInstance().logout(game);
        waitFor(() -> recorder.has("auth"));

        assertTrue(recorder.has("logout 8 "));
        assertTrue(recorder.has("login 4 "));
        assertEquals("auth true", recorder.last("auth"));

        recorder.clear();
        // The plug-in has no switch login: after the looper drains, neither a "switch" nor a login
        // callback has appeared.
        FusionSDK.getInstance().switchLogin(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(recorder.has("switch"));
        assertFalse(recorder.has("login"));
    }

    @Test
    public void exitCancelledGives602AndConfirmedCancelsRequestsAndGives601() throws Exception {
        FusionSDK.getInstance().exit(game);
        // The negative button cancels the exit: the answer is 602 and the process is not marked
        // killed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> recorder.has("exit"));
        assertEquals("exit 602", recorder.last("exit"));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // A login whose token request is still on its way when the player confirms (the dialog
        // opens first, so the login's event and the click are handled back to back).
        recorder.clear();
        FusionSDK.getInstance().exit(game);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        FusionSDK.getInstance().login(game);
        // Confirming finishes the activity and marks the process killed in ShadowProcess; the JVM
        // and the test go on.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> recorder.has("exit"));

        assertEquals("exit 601", recorder.last("exit"));
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        String sid = recorder.last("login 4 ").substring("login 4 ".length());
        // Waiting until the server has received this login's token request proves the request was
        // in flight when exit was confirmed.
        waitFor(() -> sid.equals(server.getLastRequest("/user/token").get("extension")));
        // The pause gives the HTTP reply time to return, and the idle runs anything it posted; no
        // "auth" shows the confirmed exit stopped its delivery.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(recorder.has("auth"));
    }
}

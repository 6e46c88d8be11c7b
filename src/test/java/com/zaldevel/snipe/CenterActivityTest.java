/*
 * Opens CenterActivity through Windows, which replays the intent startActivity recorded, and plays
 * both sides of its page. Windows.call sends a bridge handler call and reads the reply from the
 * last script the window evaluated. loadPage and answer feed the window the page's load events and
 * the page's replies to the window's own callHandler. Parameter keys set up the window: 1 the URL,
 * 3 the method, 4 the title, 7 the fusion attributes, 8 showing the title, a the back button, 9
 * the close button and b the progress bar. The payload seeds the page's storage.
 */
package com.zaldevel.snipe;

import static com.zaldevel.snipe.Windows.call;
import static com.zaldevel.snipe.Windows.findText;
import static com.zaldevel.snipe.Windows.lastScript;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Looper;
import android.view.WindowManager;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.galsavan.android.common.HashMapParcelable;
import com.galsavan.android.utils.DeviceUtils;
import com.galsavan.android.utils.LazyDevice;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * CenterActivity as Robolectric starts it from startActivity's intent, the test playing its page
 * through the bridge: opening (size in both orientations, title, buttons, progress bar, url by
 * method), the page's calls to the storage and shared handlers, returnToGame and Back; then the
 * rules they rest on (width and height only together, the whitelist, the storage keys, the
 * returnToGame data, the reply Back waits for).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CenterActivityTest {

    private static final String URL = "https://game.example/center";

    @After
    public void closeWindows() {
        // Windows keeps every window it built in a static list, so without this one test's windows
        // would still be alive in the next.
        Windows.destroyAll();
    }

    @Test
    public void startActivityOpensSizedWindowWithTitleButtonsAndProgressBar() {
        HashMapParcelable parameters = parameters("GET");
        parameters.append("4", "Center");
        parameters.append("8", true);
        parameters.append("a", true);
        parameters.append("b", true);
        Application app = RuntimeEnvironment.getApplication();
        CenterActivity.startActivity(app, parameters, new HashMapParcelable());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CenterActivity.class.getName(), intent.getComponent().getClassName());
        // Android needs this flag to start an activity from a context that is not an Activity,
        // such as the Application here.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        CenterActivity center = Windows.start(CenterActivity.class, intent);

        assertEquals(URL, shadowOf(center.webView).getLastLoadedUrl());
        assertNotNull(findText(center, "Center"));
        assertNotNull(findText(center, "<"));
        // There is no close button, since key 9 is not set; key a gave the back button found
        // above.
        assertNull(findText(center, "\u00D7"));
        assertNotNull(Windows.find(center, v -> v instanceof ProgressBar));
        // Portrait: the screen (1080 px) less 6% (64 px), being narrower than 360dp (1080 px).
        assertWindowSize(center, 1016, WindowManager.LayoutParams.WRAP_CONTENT);
        // In landscape the screen is 640dp, 1920 px at xxhdpi; less 6% (115 px) that is 1805 px,
        // which is wider than 360dp, so 1080 px wins by the rule the portrait comment states.
        RuntimeEnvironment.setQualifiers("+land");
        // The window is handed the new configuration itself and sizes itself again from it.
        center.onConfigurationChanged(new Configuration(center.getResources().getConfiguration()));
        assertWindowSize(center, 1080, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Test
    public void configuredWidthAndHeightWinOnlyTogether() {
        HashMapParcelable parameters = parameters("GET");
        // Width alone, and next height alone, leave the default size; only both together replace
        // it.
        parameters.append("w.window.width", 500);
        assertWindowSize(open(parameters, null), 1016, WindowManager.LayoutParams.WRAP_CONTENT);
        parameters = parameters("GET");
        parameters.append("w.window.height", 700);
        assertWindowSize(open(parameters, null), 1016, WindowManager.LayoutParams.WRAP_CONTENT);
        parameters.append("w.window.width", 500);
        // The configured values go into the layout params as given: 500 stays 500 px, not the 1500
        // px that 500dp would be at xxhdpi.
        assertWindowSize(open(parameters, null), 500, 700);
    }

    @Test
    public void postIsNotLoadedAsGetAndWhitelistKeepsPageOnItsHosts() {
        // Lowercase post still counts as POST.
        HashMapParcelable parameters = parameters("post");
        // Entries are trimmed and empty ones skipped, leaving the hosts pay.example and
        // game.example.
        parameters.append("w.whites", " pay.example ,,game.example");
        CenterActivity center = open(parameters, null);
        // WebView.postUrl goes to the web engine, which Robolectric leaves out; loadUrl is recorded.
        assertNull(shadowOf(center.webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(center.webView).getWebViewClient();
        // false lets the WebView load the URL itself. Hosts match regardless of case, so
        // PAY.example passes, while the unlisted host below gets true and is not loaded by the
        // WebView.
        assertFalse(client.shouldOverrideUrlLoading(center.webView, "https://PAY.example/order"));
        assertTrue(client.shouldOverrideUrlLoading(center.webView, "https://other.example/"));
    }

    @Test
    public void pageCallsAreAnsweredByTheirHandlers() throws Exception {
        HashMapParcelable payload = new HashMapParcelable();
        payload.append("token", "t1");
        CenterActivity center = open(parameters("GET"), payload);

        // The seeded payload answers at once, and each storage reply echoes the key it was asked
        // about.
        assertJson("{\"key\":\"token\",\"contains\":true}", call(center, "containsKey", "{\"key\":\"token\"}"));
        assertJson("{\"key\":\"token\",\"value\":\"t1\"}", call(center, "getLocalStorage", "{\"key\":\"token\"}"));
        // Writes and removes send no reply, so call finds no script for its callback id and gives
        // null.
        assertNull(call(center, "setLocalStorage", "{\"key\":\"name\",\"value\":\"v\"}"));
        assertJson("{\"key\":\"name\",\"value\":\"v\"}", call(center, "getLocalStorage", "{\"key\":\"name\"}"));
        assertNull(call(center, "remove", "{\"key\":\"token\"}"));
        assertJson("{\"key\":\"token\",\"contains\":false}", call(center, "containsKey", "{\"key\":\"token\"}"));

        assertJson("{\"code\":0}", call(center, "toast", "{\"text\":\"hello\"}"));
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertJson("{\"code\":0}", call(center, "copyToClipboard", "plain text"));
        ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        assertEquals("plain text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        JSONObject version = new JSONObject(call(center, "getSDKVersion", ""));
        assertEquals("1.1.4", version.getString("version"));
        assertEquals(1014, version.getInt("version_number"));
        // No app_key: the page never gets it.
        assertJson("{\"app_id\":1001,\"channel_id\":9,\"zone_id\":\"1\",\"zone_desc\":\"测试一区\",\"version_code\":\"1104\"}",
                call(center, "getFusionParameters", ""));
        assertEquals(Build.VERSION.SDK_INT, version.getInt("android_sdk_version"));
        // The SDK is not inited: no game activity, so no context-bound fields but the device id.
        JSONObject device = new JSONObject(call(center, "getDeviceInfos", ""));
        assertEquals("", device.getString("imei"));
        assertEquals(DeviceUtils.getUniqueId(), device.getString("device_uuid"));
        assertEquals(Build.VERSION.SDK_INT, device.getInt("android_sdk_version"));
        JSONObject display = new JSONObject(call(center, "getDisplayInfos", ""));
        assertEquals(LazyDevice.getInstance().getScreenWidth(), display.getInt("widthpixels"));
        assertEquals(LazyDevice.getInstance().getDensityDpi(), display.getInt("densitydpi"));
        // There is no reply, and unlike the same exception answering Back, the window stays open.
        assertNull(call(center, "jsHandlerException", "{\"handlerName\":\"pUserWebEventJs\"}"));
        assertFalse(center.isFinishing());
    }

    @Test
    public void storageHandlersIgnoreEmptyKeysAndDefaultToCallersValue() throws Exception {
        HashMapParcelable payload = new HashMapParcelable();
        payload.append("k", "seed");
        CenterActivity center = open(parameters("GET"), payload);

        // Data that isn't JSON reads as the empty key, which is never stored: the empty-key write
        // below is dropped.
        assertJson("{\"key\":\"\",\"contains\":false}", call(center, "containsKey", "not json"));
        // An absent key gives back the value the caller sent as default.
        assertJson("{\"key\":\"absent\",\"value\":\"dflt\"}",
                call(center, "getLocalStorage", "{\"key\":\"absent\",\"value\":\"dflt\"}"));
        call(center, "setLocalStorage", "{\"key\":\"\",\"value\":\"x\"}");
        assertJson("{\"key\":\"\",\"contains\":false}", call(center, "containsKey", "{\"key\":\"\"}"));
        // A write without value stores the empty string, so the read below gives "" rather than
        // the default d.
        call(center, "setLocalStorage", "{\"key\":\"k\"}");
        assertJson("{\"key\":\"k\",\"value\":\"\"}", call(center, "getLocalStorage", "{\"key\":\"k\",\"value\":\"d\"}"));
        // Removing the empty key or a key never stored changes nothing; k is still there.
        call(center, "remove", "{\"key\":\"\"}");
        call(center, "remove", "{\"key\":\"unknown\"}");
        assertJson("{\"key\":\"k\",\"contains\":true}", call(center, "containsKey", "{\"key\":\"k\"}"));
        // The page's writes stay in the window: the payload it was seeded from is unchanged.
        assertEquals("seed", center.payload.get("k"));
    }

    @Test
    public void returnToGameClosesWindowAndReportsStatus() throws Exception {
        CenterActivity center = open(parameters("GET"), null);
        // returnToGame sends no reply; it keeps the status and finishes the window.
        assertNull(call(center, "returnToGame", "{\"status\":3}"));
        assertTrue(center.isFinishing());
        // onDestroy calls FusionSDK.onActivityFinish(1, 5, 3): native f prints "[fusion-jni] f: 1 5 3"
        // on the JVM's stdout, which surefire keeps out of the test's reach.
        Windows.destroy(center);
        assertEquals(3, center.getReturnStatus());
    }

    @Test
    public void returnToGameWithoutStatusGivesZeroAndNonJsonStillCloses() throws Exception {
        CenterActivity center = open(parameters("GET"), null);
        call(center, "returnToGame", "{\"status\":3}");
        // A later call overwrites the status even while the window is finishing, and a call
        // without status gives 0.
        call(center, "returnToGame", "{}");
        assertEquals(0, center.getReturnStatus());
        CenterActivity next = open(parameters("GET"), null);
        call(next, "returnToGame", "bye");
        assertTrue(next.isFinishing());
    }

    @Test
    public void backClosesBeforePageLoadAndAfterOnlyWhenPageFails() throws Exception {
        CenterActivity early = open(parameters("GET"), null);
        // Before the page has finished loading, Back closes the window at once.
        early.onBackPressed();
        assertTrue(early.isFinishing());

        CenterActivity center = open(parameters("GET"), null);
        loadPage(center);
        // After loading, Back asks the page through callHandler to pUserWebEventJs and waits;
        // lastScript gives that ask as [handlerName, data, callbackId].
        center.onBackPressed();
        JSONArray ask = lastScript(center);
        assertEquals("pUserWebEventJs", ask.getString(0));
        assertFalse(center.isFinishing());
        // The page's handler_exception reply is what closes the window.
        answer(center, ask, "{\"handler_exception\":\"no handler: pUserWebEventJs\"}");
        assertTrue(center.isFinishing());
    }

    @Test
    public void closeButtonAfterLoadKeepsWindowOnJsonOrEmptyReplyClosesOnOther() throws Exception {
        HashMapParcelable parameters = parameters("GET");
        parameters.append("9", true);
        CenterActivity center = open(parameters, null);
        loadPage(center);
        // Each pass clicks close and answers its ask. The empty reply and the JSON reply keep the
        // window, as the check at the top of the next pass shows. The reply closing is neither
        // JSON nor empty, so it closes the window.
        for (String reply : new String[] {"", "{\"stay\":true}", "closing"}) {
            assertFalse(center.isFinishing());
            findText(center, "\u00D7").performClick();
            JSONArray ask = lastScript(center);
            assertEquals("pUserWebEventJs", ask.getString(0));
            answer(center, ask, reply);
        }
        assertTrue(center.isFinishing());
    }

    /** The parameters of a window loading URL by the method, with fusion attributes 5. */
    private static HashMapParcelable parameters(String method) {
        HashMapParcelable parameters = new HashMapParcelable();
        parameters.append("1", URL);
        parameters.append("3", method);
        parameters.append("7", 5);
        return parameters;
    }

    private static CenterActivity open(HashMapParcelable parameters, HashMapParcelable payload) {
        return Windows.openCenter(parameters, payload);
    }

    /** The web engine loads the page: the client hears it start and finish. */
    private static void loadPage(CenterActivity center) {
        WebViewClient client = shadowOf(center.webView).getWebViewClient();
        client.onPageStarted(center.webView, URL, null);
        client.onPageFinished(center.webView, URL);
    }

    /** The page answers the window's callHandler. */
    private static void answer(CenterActivity center, JSONArray ask, String reply) throws Exception {
        // The callHandler's third element is its callback id, which routes the reply to the
        // waiting ask.
        center.webView.reply(ask.getString(2), reply);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertJson(String expected, String actual) throws Exception {
        assertNotNull(actual);
        // Both sides are parsed and written out again, so spacing and escaping don't count; a null
        // reply fails first, on assertNotNull.
        assertEquals(new JSONObject(expected).toString(), new JSONObject(actual).toString());
    }

    private static void assertWindowSize(CenterActivity window, int width, int height) {
        WindowManager.LayoutParams lp = window.getWindow().getAttributes();
        assertEquals(width, lp.width);
        assertEquals(height, lp.height);
    }
}

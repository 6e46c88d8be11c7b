/*
 * Starts the sub-window the way the app does: CenterActivity's page calls openWindow, the window
 * records a ScaleActivity intent, and Windows.start builds the sub-window from that intent.
 * Parameters travel in the HashMapParcelable extra as strings, so the checks compare "500", "5",
 * "1" and "0". The parent learns how a sub-window closed only from the script its page is then
 * sent, read with lastScript.
 */
package com.zaldevel.snipe;

import static com.zaldevel.snipe.Windows.call;
import static com.zaldevel.snipe.Windows.findText;
import static com.zaldevel.snipe.Windows.lastScript;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galsavan.android.common.HashMapParcelable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The sub-window: CenterActivity's page asks openWindow, ScaleActivity starts from the recorded
 * intent with the parent's settings plus the request's fields and its storage seeded with
 * referUrl, postUrl and para; its page's webEvent and the user's Back, back and close buttons
 * close it and reach the parent's page. Then how openWindow reads its flags and bad requests.
 */
@RunWith(RobolectricTestRunner.class)
public class ScaleActivityTest {

    private static final String SUB_URL = "https://game.example/sub";

    @After
    public void closeWindows() {
        Windows.destroyAll();
    }

    @Test
    public void openWindowStartsSubWindowAndItsWebEventReachesParent() throws Exception {
        CenterActivity center = center();
        // openWindow answers code 0 at once. The sub-window is started from the parent activity,
        // so its intent is read from the parent, not from the application.
        assertEquals("{\"code\":0}", call(center, "openWindow", "{\"title\":\"Sub\",\"showTitle\":true,"
                + "\"url\":\"" + SUB_URL + "\",\"method\":\"GET\",\"referUrl\":\"https://game.example/center\","
                + "\"postUrl\":\"https://pay.example/\",\"para\":\"p=1\"}"));
        Intent intent = shadowOf(center).getNextStartedActivity();
        assertEquals(ScaleActivity.class.getName(), intent.getComponent().getClassName());
        HashMapParcelable parameters = intent.getParcelableExtra("com.zaldevel.snipe.parameters");
        // The parent's configured width carries over, and key 7 keeps the parent's fusion
        // attributes, both now as strings.
        assertEquals("500", parameters.get("w.window.width"));
        assertEquals("5", parameters.get("7"));
        ScaleActivity sub = Windows.start(ScaleActivity.class, intent);
        assertEquals(SUB_URL, shadowOf(sub.webView).getLastLoadedUrl());
        assertNotNull(findText(sub, "Sub"));
        // referUrl, postUrl and para from the request are readable in the sub-window's page as
        // storage keys.
        assertEquals("https://game.example/center", value(sub, "referUrl"));
        assertEquals("https://pay.example/", value(sub, "postUrl"));
        assertEquals("p=1", value(sub, "para"));

        // close finishes the sub-window and callbackContent is the reply. parentEvent sends the
        // parent's page webEventJs with parentEventPara as its data.
        assertEquals("{\"callbackContent\":\"done\"}", call(sub, "webEvent",
                "{\"close\":true,\"parentEvent\":true,\"parentEventPara\":\"{\\\"score\\\":9}\",\"callbackContent\":\"done\"}"));
        assertTrue(sub.isFinishing());
        JSONArray told = lastScript(center);
        assertEquals("webEventJs", told.getString(0));
        assertEquals("{\"score\":9}", told.getString(1));
    }

    @Test
    public void backAndButtonsCloseSubWindowAndTellParentTheAction() throws Exception {
        CenterActivity center = center();
        // Every pass opens a fresh sub-window, since each way of leaving finishes the one before.
        // The parent is told through cUserWebEventJs, with the action keyboardBack, back or close.
        for (String action : new String[] {"keyboardBack", "back", "close"}) {
            call(center, "openWindow", "{\"url\":\"" + SUB_URL + "\",\"showOptionalBack\":true,\"showOptionalClose\":true}");
            ScaleActivity sub = Windows.start(ScaleActivity.class, shadowOf(center).getNextStartedActivity());
            if (action.equals("keyboardBack")) {
                sub.onBackPressed();
            } else {
                // The back "<" and close "×" buttons exist because the request set
                // showOptionalBack and showOptionalClose.
                findText(sub, action.equals("back") ? "<" : "\u00D7").performClick();
            }
            assertTrue(sub.isFinishing());
            JSONArray told = lastScript(center);
            assertEquals("cUserWebEventJs", told.getString(0));
            assertEquals(action, new JSONObject(told.getString(1)).getString("action"));
        }
    }

    @Test
    public void openWindowReadsFlagsAsOptBooleanAndSkipsBadRequests() throws Exception {
        CenterActivity center = center();
        // Expected: the string "true" and the number 1 turn on the title and the back button (keys
        // 8 and a become "1"). The string "1" and null leave the close button and the progress bar
        // off (keys 9 and b become "0").
        call(center, "openWindow", "{\"url\":\"" + SUB_URL + "\",\"showTitle\":\"true\",\"showOptionalBack\":1,"
                + "\"showOptionalClose\":\"1\",\"showProgressbar\":null}");
        HashMapParcelable parameters = shadowOf(center).getNextStartedActivity()
                .getParcelableExtra("com.zaldevel.snipe.parameters");
        assertEquals("1", parameters.get("8"));
        assertEquals("1", parameters.get("a"));
        assertEquals("0", parameters.get("9"));
        assertEquals("0", parameters.get("b"));
        // The request sets no orientation, yet the sub-window's parameters carry
        // w.window.orientation "1".
        assertEquals("1", parameters.get("w.window.orientation"));

        // The handler answers before the window reads the request, so only nothing opening shows it.
        assertEquals("{\"code\":0}", call(center, "openWindow", "not json"));
        assertNull(shadowOf(center).getNextStartedActivity());
    }

    /** The parent window, with a configured size and fusion attributes 5. */
    private static CenterActivity center() {
        HashMapParcelable parameters = new HashMapParcelable();
        parameters.append("1", "https://game.example/center");
        parameters.append("7", 5);
        // Width and height are both set, so the size is configured and passed on to sub-windows.
        parameters.append("w.window.width", 500);
        parameters.append("w.window.height", 700);
        return Windows.openCenter(parameters, null);
    }

    /** What the sub-window's page reads through getLocalStorage. */
    private static String value(ScaleActivity sub, String key) throws Exception {
        return new JSONObject(call(sub, "getLocalStorage", "{\"key\":\"" + key + "\"}")).getString("value");
    }
}

package com.zaldevel.snipe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsavan.android.common.HashMapParcelable;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Test support for the web windows: builds a window from the intent its startActivity recorded,
 * plays its page through the bridge and closes what a test left open.
 */
final class Windows {

    private static final List<ActivityController<?>> opened = new ArrayList<>();
    private static int nextCallback = 0;

    private Windows() {
    }

    /** Builds the window the intent starts, as Android would. */
    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> window = Robolectric.buildActivity(cls, intent).setup();
        opened.add(window);
        return window.get();
    }

    /** Opens a CenterActivity with startActivity from the application, as the game does. */
    static CenterActivity openCenter(HashMapParcelable parameters, HashMapParcelable payload) {
        Application app = RuntimeEnvironment.getApplication();
        CenterActivity.startActivity(app, parameters, payload);
        return start(CenterActivity.class, shadowOf(app).getNextStartedActivity());
    }

    /** Destroys the window as Android does once it has finished. */
    static void destroy(Activity activity) {
        for (ActivityController<?> window : opened) {
            if (window.get() == activity && !activity.isDestroyed()) {
                window.pause().stop().destroy();
            }
        }
    }

    /** A window left open keeps its event receiver, which would answer the next test's events. */
    static void destroyAll() {
        for (ActivityController<?> window : opened) {
            if (!window.get().isDestroyed()) {
                window.destroy();
            }
        }
        opened.clear();
    }

    /** The page calls the handler; returns the reply the page gets, or null when none came. */
    static String call(BaseActivity window, String handler, String data) throws Exception {
        String id = "page_cb_" + (++nextCallback);
        window.webView.call(handler, data, id);
        JSONArray reply = lastScript(window);
        return reply != null && id.equals(reply.getString(0)) ? reply.getString(1) : null;
    }

    /**
     * The arguments of the last script the window ran in its page: [callbackId, data] of a reply,
     * [handlerName, data, callbackId] of a callHandler.
     */
    static JSONArray lastScript(BaseActivity window) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(window.webView).getLastEvaluatedJavascript();
        if (script == null) {
            return null;
        }
        return new JSONArray("[" + script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')) + "]");
    }

    /** The text view showing the text, or null. */
    static TextView findText(Activity window, String text) {
        return (TextView) find(window, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /** The first view of the window's content that matches, or null. */
    static View find(Activity window, Predicate<View> match) {
        return find(window.findViewById(android.R.id.content), match);
    }

    private static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

package com.zaldevel.snipe;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.text.TextUtils;

import com.galsavan.android.common.HashMapParcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 視窗的樣式與外觀參數, read from the parameters a window is started with (see
 * CenterActivity.onOpenWindow for the keys). Every value is kept as a string; booleans are stored
 * as 1/0.
 */
public class WindowSettings {

    private static final String KEY_URL = "1";
    private static final String KEY_METHOD = "3";
    private static final String KEY_TITLE = "4";
    private static final String KEY_FUSION_ATTRIBUTES = "7";
    private static final String KEY_SHOW_TITLE = "8";
    private static final String KEY_SHOW_OPTIONAL_CLOSE = "9";
    private static final String KEY_SHOW_OPTIONAL_BACK = "a";
    private static final String KEY_SHOW_PROGRESSBAR = "b";
    private static final String KEY_ORIENTATION = "w.window.orientation";
    private static final String KEY_WIDTH = "w.window.width";
    private static final String KEY_HEIGHT = "w.window.height";
    private static final String KEY_BACK_TOP_MARGIN = "w.content.optionalBack.topMargin";
    private static final String KEY_BACK_NORMAL_COLOR = "w.content.optionalBack.stateNormalColor";
    private static final String KEY_BACK_PRESSED_COLOR = "w.content.optionalBack.statePressedColor";
    private static final String KEY_CLOSE_TOP_MARGIN = "w.content.optionalClose.topMargin";
    private static final String KEY_CLOSE_NORMAL_COLOR = "w.content.optionalClose.stateNormalColor";
    private static final String KEY_CLOSE_PRESSED_COLOR = "w.content.optionalClose.statePressedColor";
    private static final String KEY_WHITES = "w.whites";
    /**
     * The colours CenterActivity.onOpenWindow falls back to, used when a key is absent.
     */
    private static final String DEFAULT_NORMAL_COLOR = "#FFFF0000";
    private static final String DEFAULT_PRESSED_COLOR = "#FF007EA8";

    private HashMap<String, String> values = new HashMap<String, String>();

    public WindowSettings(HashMapParcelable parameters) {
        if (parameters != null) {
            this.values.putAll(parameters.toHashMap());
        }
    }

    private String getString(String key) {
        String value = this.values.get(key);
        return value != null ? value : "";
    }

    private int getInt(String key, int def) {
        // An absent or non-numeric value gives def.
        try {
            return Integer.parseInt(getString(key).trim());
        }
        catch(NumberFormatException e) {
            return def;
        }
    }

    private boolean getBoolean(String key) {
        return "1".equals(getString(key));
    }

    private int getColor(String key, String def) {
        // An absent or unparsable colour gives def, e.g. "#FFFF0000".
        String value = getString(key);
        try {
            return Color.parseColor(TextUtils.isEmpty(value) ? def : value);
        }
        catch(IllegalArgumentException e) {
            return Color.parseColor(def);
        }
    }
    /**
     * 複製所有參數至指定容器
     * @param target
     */
    public void copyTo(HashMapParcelable target) {
        for (String key : this.values.keySet()) {
            target.append(key, this.values.get(key));
        }
    }

    public String getUrl() {
        return getString(KEY_URL);
    }
    /**
     * @return "POST" or "GET" (anything else is treated as GET)
     */
    public String getMethod() {
        return getString(KEY_METHOD);
    }

    public String getTitle() {
        return getString(KEY_TITLE);
    }

    public int getFusionAttributes() {
        return getInt(KEY_FUSION_ATTRIBUTES, 0);
    }

    public boolean isShowTitle() {
        return getBoolean(KEY_SHOW_TITLE);
    }

    public boolean isShowOptionalClose() {
        return getBoolean(KEY_SHOW_OPTIONAL_CLOSE);
    }

    public boolean isShowOptionalBack() {
        return getBoolean(KEY_SHOW_OPTIONAL_BACK);
    }

    public boolean isShowProgressbar() {
        return getBoolean(KEY_SHOW_PROGRESSBAR);
    }
    /**
     * @return an ActivityInfo.SCREEN_ORIENTATION_* value (1 portrait, 0 landscape); unspecified
     *         when absent
     */
    public int getOrientation() {
        return getInt(KEY_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
    /**
     * @return 視窗寬度 (px), 0 when absent
     */
    public int getWidth() {
        return getInt(KEY_WIDTH, 0);
    }
    /**
     * @return 視窗高度 (px), 0 when absent
     */
    public int getHeight() {
        return getInt(KEY_HEIGHT, 0);
    }
    /**
     * @return top margin of the back button (dp)
     */
    public int getOptionalBackTopMargin() {
        return getInt(KEY_BACK_TOP_MARGIN, 0);
    }

    public int getOptionalBackStateNormalColor() {
        return getColor(KEY_BACK_NORMAL_COLOR, DEFAULT_NORMAL_COLOR);
    }

    public int getOptionalBackStatePressedColor() {
        return getColor(KEY_BACK_PRESSED_COLOR, DEFAULT_PRESSED_COLOR);
    }
    /**
     * @return top margin of the close button (dp)
     */
    public int getOptionalCloseTopMargin() {
        return getInt(KEY_CLOSE_TOP_MARGIN, 0);
    }

    public int getOptionalCloseStateNormalColor() {
        return getColor(KEY_CLOSE_NORMAL_COLOR, DEFAULT_NORMAL_COLOR);
    }

    public int getOptionalCloseStatePressedColor() {
        return getColor(KEY_CLOSE_PRESSED_COLOR, DEFAULT_PRESSED_COLOR);
    }
    /**
     * 白名單: the hosts of "w.whites" (comma-separated); empty means no limit.
     * @return hosts, trimmed, without empty entries
     */
    public List<String> getWhites() {
        List<String> hosts = new ArrayList<String>();
        for (String host : getString(KEY_WHITES).split(",")) {
            if (!TextUtils.isEmpty(host.trim())) {
                hosts.add(host.trim());
            }
        }
        return hosts;
    }
}

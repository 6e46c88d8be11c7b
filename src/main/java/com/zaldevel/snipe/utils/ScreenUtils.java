package com.zaldevel.snipe.utils;

import android.content.Context;

/**
 * 螢幕尺寸工具
 */
public class ScreenUtils {

    /**
     * 取得螢幕寬度
     * @param context
     * @return 寬度 (px)
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
    /**
     * dp 轉換為 px
     * @param context
     * @param dp
     * @return px, rounded to the nearest pixel
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}

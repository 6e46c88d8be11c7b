/*
 * Reports the SDK version as a fixed name string and as an integer code built from that name.
 */
package com.galsavan.android.fusion;

import java.util.Locale;

public class SdkVersion {

    public static String getVersionName() {
        return "1.1.4";
    }

    public static int getVersionCode() {
        int versionCode = 1000;
        String versionName = getVersionName();
        try {
            String[] versionStrings = versionName.split("\\.");
            // "%d%02d%d" pads the middle part to two digits: "1.1.4" gives 1, 01 and 4, so the
            // text is "1014" and the code is 1014. A non-numeric part leaves the default of 1000.
            versionCode = Integer.parseInt(String.format(Locale.US, "%d%02d%d",
                    Integer.parseInt(versionStrings[0]),
                    Integer.parseInt(versionStrings[1]),
                    Integer.parseInt(versionStrings[2])));
        } catch (NumberFormatException e) {
        }
        return versionCode;
    }

}

/*
 * Finds the app's distribution channel from an asset or an APK META-INF entry whose name starts
 * with "fusion-adchannel_", taking the text after the first underscore, and keeps each result in
 * static caches. getChannelIdFormFile writes the asset channel to a token file under the app's
 * data directory and reads that file on later calls. Because the file is written only when absent,
 * the first channel found is kept across runs. The asset and META-INF getters read their source at
 * most once per process.
 */
package com.galsavan.android.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galsavan.android.proguard.annotations.DoNotStrip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@DoNotStrip
public class ADHelper {

    private static final String TAG = ADHelper.class.getSimpleName();
    /**
     * Joined to the parent of the app's files directory; getFilesDirectory adds "files" beneath
     * it.
     */
    private static final String SDK_DIR = "fusion" + File.separator + "sdk";
    /**
     * A blank value makes the next getChannelIdFormFile call read the token file again.
     */
    private static String channelIdCache = null;
    private static String channelCache = null;
    /**
     * Set before the first read, so later calls skip reading even when that read found no channel.
     */
    private static AtomicBoolean channelLoaded = new AtomicBoolean(false);
    private static String metaInfChannelCache = null;
    private static AtomicBoolean metaInfChannelLoaded = new AtomicBoolean(false);

    private static String getSdkDirectory(Context context) {
        String appParent = context.getFilesDir().getParent();

        return appParent + File.separator + SDK_DIR;
    }

    /**
     * A plain file at the path is deleted first so the directory can take its place. mkdirs
     * returns false when the directory already exists, hence the isDirectory check before failing.
     */
    private static void ensureDirectory(File directory) throws CreateDirectoryException {
        if (directory.exists() && !directory.isDirectory()) {
            if (!directory.delete()) {
                throw new CreateDirectoryException(directory.getAbsolutePath(),
                        new FileDeleteException(directory.getAbsolutePath()));
            }
        }

        if (!directory.mkdirs() && !directory.isDirectory()) {
            throw new CreateDirectoryException(directory.getAbsolutePath());
        }
    }

    /**
     * Encodes with the platform default charset; readFileToString decodes with the same default,
     * so the text round-trips.
     */
    private static void writeStringToFile(File file, String sdata) throws IOException {
        FileOutputStream output = new FileOutputStream(file);
        try {
            output.write(sdata.getBytes());
        } finally {
            output.close();
        }
    }

    private static String readFileToString(File file) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        byte[] data;
        try {
            // The whole file goes into one buffer sized from its length cast to int.
            data = new byte[(int) raf.length()];
            raf.readFully(data);
        } finally {
            raf.close();
        }

        return new String(data);
    }

    /**
     * True for null, empty or all-whitespace text: "  \t" is blank, " a" is not.
     */
    public static boolean isBlank(String str) {
        int strLen;
        if (str == null || (strLen = str.length()) == 0) {
            return true;
        }

        for (int i = 0; i < strLen; ++i) {
            if (Character.isWhitespace(str.charAt(i)) == false) {
                return false;
            }
        }

        return true;
    }

    private static boolean isNotBlank(String str) {

        return !isBlank(str);
    }

    private static String getFilesDirectory(Context context) {
        String sdk_directory = getSdkDirectory(context);
        String files_directory = sdk_directory + File.separator + "files";

        File files = new File(files_directory);

        try {
            ensureDirectory(files);
        } catch (CreateDirectoryException e) {
            // The caller gets "" instead of an exception when the directory cannot be made.
            files_directory = "";

            e.printStackTrace();
        }

        return files_directory;
    }

    /**
     * Any exception leaves "" as the result. For example, on a first run with the asset
     * "fusion-adchannel_abc", "abc" is written to the token file and returned.
     */
    private static String loadChannelId(Context context) {
        File token = new File(getFilesDirectory(context), "token_idsv2");

        String value = "";

        try {
            if (!token.exists()) {
                String channel = getChannelFromAsset(context);
                // With no channel asset, no token is written, so a later run can still create it.
                if (TextUtils.isEmpty(channel))
                    return value;

                writeStringToFile(token, channel);
            }

            value = readFileToString(token);
        } catch (Exception ignored) {

        }

        return value;
    }

    /**
     * Takes the first asset in the assets root that starts with the prefix. For
     * "fusion-adchannel_a_b", values[0] is "fusion-adchannel", so substring(17) gives "a_b". With
     * no match, target stays "" and split gives one element, so "" is returned.
     * "fusion-adchannel_" also gives "" because split drops trailing empty parts.
     */
    private static String readChannelFromAssets(Context context) {
        String target = "";

        try {
            String[] filesList = context.getAssets().list("");
            for (String item : filesList) {
                if (item.startsWith("fusion-adchannel_")) {
                    target = item;
                    break;
                }
            }
        } catch (Exception e) {
        }

        Log.i(TAG, "#* II: adchannel: " + target);

        String[] values = target.split("_");
        if (values != null && values.length >= 2) {
            return target.substring(values[0].length() + 1);
        } else {
            return "";
        }
    }

    /**
     * Applies the same rule to the APK's zip entries. For "META-INF/fusion-adchannel_x", values[0]
     * is "META-INF/fusion-adchannel" and "x" is returned. Read errors are printed and give "".
     */
    private static String readChannelFromMetaInf(Context context) {
        String target = "";
        ZipFile appApkFile = null;
        try {
            String sourceDir = context.getApplicationInfo().sourceDir;
            appApkFile = new ZipFile(sourceDir);

            Enumeration<?> entries = appApkFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                if (entryName.startsWith("META-INF/fusion-adchannel_")) {
                    target = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (appApkFile != null) {
                try {
                    appApkFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        String[] values = target.split("_");
        if (values != null && values.length >= 2) {
            return target.substring(values[0].length() + 1);
        } else {
            return "";
        }
    }

    /**
     * Only the first call reads the assets; later calls answer the cached result.
     * getChannelFromMETAINF caches its own. Synchronized, so a concurrent first call waits for the
     * cache instead of reading it unfilled.
     */
    @DoNotStrip
    public static synchronized String getChannelFromAsset(Context context) {
        String value;

        // getAndSet lets only the first caller load; the method's class lock makes other callers
        // wait until channelCache is set.
        if (!channelLoaded.getAndSet(true)) {
            synchronized (ADHelper.class) {
                channelCache = readChannelFromAssets(context);
                value = channelCache;
            }
        } else {
            synchronized (ADHelper.class) {
                value = channelCache;
            }
        }

        return value;
    }

    @DoNotStrip
    public static synchronized String getChannelFromMETAINF(Context context) {
        String value;

        if (!metaInfChannelLoaded.getAndSet(true)) {
            synchronized (ADHelper.class) {
                metaInfChannelCache = readChannelFromMetaInf(context);
                value = metaInfChannelCache;
            }
        } else {
            synchronized (ADHelper.class) {
                value = metaInfChannelCache;
            }
        }

        return value;
    }

    /**
     * Answers the cached id when it is not blank. Otherwise it loads the id under the class lock,
     * the same lock the synchronized getters hold. On a first run, loadChannelId calls
     * getChannelFromAsset, which fills that cache too.
     */
    @DoNotStrip
    public static String getChannelIdFormFile(Context context) {
        String value;
        if (isNotBlank(ADHelper.channelIdCache)) {
            value = ADHelper.channelIdCache;
        } else {
            synchronized (ADHelper.class) {
                ADHelper.channelIdCache = loadChannelId(context);
                value = ADHelper.channelIdCache;
            }
        }

        return value;
    }

    /**
     * Thrown by ensureDirectory when the path cannot be made a directory; the message is the
     * absolute path.
     */
    @DoNotStrip
    public static class CreateDirectoryException extends IOException {
        @DoNotStrip
        public CreateDirectoryException(String store) {
            super(store);
        }

        @DoNotStrip
        public CreateDirectoryException(String store, Throwable tx) {
            super(store);
            // IOException(String) leaves the cause unset, so it is attached here; initCause can
            // succeed only once per throwable.
            initCause(tx);
        }
    }

    @DoNotStrip
    public static class FileDeleteException extends IOException {
        @DoNotStrip
        public FileDeleteException(String store) {
            super(store);
        }
    }
}

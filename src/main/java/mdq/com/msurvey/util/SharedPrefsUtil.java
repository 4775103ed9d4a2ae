/*
 * Reads and writes string and long values in a private preferences file picked by name. Each put
 * opens an editor and commits synchronously, so a get that follows in the same process sees the
 * new value.
 */
package mdq.com.msurvey.util;

import android.content.Context;

/**
 * String and long values in a named preferences file.
 */
public class SharedPrefsUtil {

    public static void putValue(Context context, String name, String key, String value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static void putValue(Context context, String name, String key, long value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
    }

    public static String getValue(Context context, String name, String key, String defValue) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defValue);
    }

    /**
     * Reading a key stored under another type throws ClassCastException instead of returning the
     * default.
     */
    public static long getValue(Context context, String name, String key, long defValue) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getLong(key, defValue);
    }
}

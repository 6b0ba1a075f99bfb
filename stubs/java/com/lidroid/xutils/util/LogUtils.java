// Stand-in for xUtils 2's LogUtils (library not served): the two single-String forms the app uses, written to android.util.Log.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    /**
     * Fixed tag, whereas xUtils 2 builds it from the caller.
     */
    private static final String TAG = "LogUtils";

    public static void e(String content) {
        Log.e(TAG, content);
    }

    public static void i(String content) {
        Log.i(TAG, content);
    }
}

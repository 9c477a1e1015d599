/*
 * Writes info and error messages to the Android log, both under one fixed tag.
 */
package com.syvefen.utility;

import android.util.Log;

/**
 * Static logger over android.util.Log.
 */
public class LogUtils {

    private static final String TAG = "SyveFen";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}

package com.syvefen.utility;

import android.util.Log;

/**
 * Static debug logger over android.util.Log.
 */
public class Logr {

    private static final String TAG = "SyveFen";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}

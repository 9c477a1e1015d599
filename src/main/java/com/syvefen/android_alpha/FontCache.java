/*
 * Loads each font from the app's assets once per path and keeps it in a static table for the life
 * of the process. A failed load returns null and is not cached, so it is tried again on the next
 * call.
 */
package com.syvefen.android_alpha;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class FontCache {

    /**
     * Hashtable locks each call, but the get-then-put is not atomic. Two threads can both load the
     * same font, and the later put wins.
     */
    private static Hashtable<String, Typeface> fontCache = new Hashtable<String, Typeface>();

    public static Typeface get(String fontPath, Context context) {

        Typeface tf = fontCache.get(fontPath);
        if(tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), fontPath);
            }
            catch (Exception e) {
                return null;
            }
            fontCache.put(fontPath, tf);
        }
        return tf;
    }
}

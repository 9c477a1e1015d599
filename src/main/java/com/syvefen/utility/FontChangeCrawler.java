/*
 * Applies one typeface, fetched through FontCache once at construction, to every TextView below a
 * root view, walking the tree depth first; the same crawler can be reused on several roots.
 */
package com.syvefen.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvefen.android_alpha.FontCache;

/**
 * Sets one asset typeface on every TextView (buttons and edit texts included) under a root view.
 */
public class FontChangeCrawler {

    private final Typeface typeface;

    public FontChangeCrawler(Context context, String assetPath) {
        typeface = FontCache.get(assetPath, context);
    }

    public void replaceFonts(ViewGroup viewTree) {
        for (int i = 0; i < viewTree.getChildCount(); ++i) {
            View child = viewTree.getChildAt(i);
            // A ViewGroup is only descended into; Button and EditText are TextView subclasses and
            // get the typeface.
            if (child instanceof ViewGroup) {
                replaceFonts((ViewGroup) child);
            } else if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
            }
        }
    }
}

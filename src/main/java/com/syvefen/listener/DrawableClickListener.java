/*
 * Callback reporting, by DrawablePosition, which side's drawable was clicked.
 */
package com.syvefen.listener;

public interface DrawableClickListener {

    public static enum DrawablePosition{TOP, BOTTOM, LEFT, RIGHT};

    public void onClick(DrawablePosition target);
}

package com.syvefen.utility.custom_views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.syvefen.listener.DrawableClickListener;
import com.syvefen.listener.DrawableClickListener.DrawablePosition;

/**
 * An EditText that reports taps on its compound drawables (e.g. the show/hide eye of a password
 * field) to a DrawableClickListener.
 */
public class PasswordEditTextPlus extends AppCompatEditText {

    private DrawableClickListener clickListener;

    public PasswordEditTextPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * A touch released over a compound drawable goes to the listener and is consumed; any other
     * touch is handled as usual.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            DrawablePosition position = drawableAt((int) event.getX(), (int) event.getY());
            if (position != null) {
                clickListener.onClick(position);
                event.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(event);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    // Which compound drawable's area (between padding and text) holds the point, in view coordinates.
    private DrawablePosition drawableAt(int x, int y) {
        // Order of getCompoundDrawables(): left, top, right, bottom.
        Drawable[] drawables = getCompoundDrawables();
        int width = getWidth();
        int height = getHeight();
        int padding = getCompoundDrawablePadding();

        Drawable left = drawables[0];
        if (left != null) {
            Rect area = new Rect(getPaddingLeft(), 0,
                    getPaddingLeft() + left.getBounds().width() + padding, height);
            if (area.contains(x, y)) {
                return DrawablePosition.LEFT;
            }
        }
        Drawable right = drawables[2];
        if (right != null) {
            Rect area = new Rect(width - getPaddingRight() - right.getBounds().width() - padding, 0,
                    width - getPaddingRight(), height);
            if (area.contains(x, y)) {
                return DrawablePosition.RIGHT;
            }
        }
        Drawable top = drawables[1];
        if (top != null) {
            Rect area = new Rect(0, getPaddingTop(), width,
                    getPaddingTop() + top.getBounds().height() + padding);
            if (area.contains(x, y)) {
                return DrawablePosition.TOP;
            }
        }
        Drawable bottom = drawables[3];
        if (bottom != null) {
            Rect area = new Rect(0, height - getPaddingBottom() - bottom.getBounds().height() - padding,
                    width, height - getPaddingBottom());
            if (area.contains(x, y)) {
                return DrawablePosition.BOTTOM;
            }
        }
        return null;
    }
}

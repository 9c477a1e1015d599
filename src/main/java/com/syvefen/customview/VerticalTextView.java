/*
 * Shows a text view turned a quarter turn so its text reads vertically. Measurement and layout
 * swap width and height, and draw rotates the canvas before the normal text drawing; BOTTOM
 * vertical gravity selects bottom-to-top reading.
 */
package com.syvefen.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class VerticalTextView extends AppCompatTextView {
    final boolean topDown;

    public VerticalTextView(Context context, AttributeSet attrs){
        super(context, attrs);
        final int gravity = getGravity();
        // BOTTOM vertical gravity becomes TOP while the horizontal bits are kept, and topDown is
        // set false so draw rotates by -90 instead of 90.
        if(Gravity.isVertical(gravity) && (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            setGravity((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP);
            topDown = false;
        } else
            topDown = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with the specs swapped and then swaps the result back, so the text is measured
        // as if it lay flat.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // Keeps the top-left corner and swaps the frame's size, e.g. (0,0,40,200) becomes
        // (0,0,200,40).
        return super.setFrame(l, t, l + (b - t), t + (r - l));
    }

    @Override
    public void draw(Canvas canvas) {

        // Rotating about the origin moves the content off-canvas, and the translation before each
        // rotation brings it back into view.
        if(topDown){
            canvas.translate(getHeight(), 0);
            canvas.rotate(90);
        }
        else {
            canvas.translate(0, getWidth());
            canvas.rotate(-90);
        }

        super.draw(canvas);
    }
}

/*
 * A text view that draws its text turned by 90 degrees. Measuring runs the normal text layout with
 * width and height exchanged, then swaps the result. Drawing turns the canvas to match, clockwise
 * or counter-clockwise depending on the gravity given at construction.
 */
package com.ep.wathiq.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class VerticalTextView extends AppCompatTextView {
    /**
     * True turns the text clockwise to read top to bottom; false turns it counter-clockwise to
     * read bottom to top.
     */
    final boolean topDown;

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final int gravity = getGravity();
        // Bottom vertical gravity picks the bottom-up direction and is rewritten as TOP with the
        // horizontal bits kept. For example, BOTTOM|CENTER_HORIZONTAL becomes
        // TOP|CENTER_HORIZONTAL with topDown false.
        if (Gravity.isVertical(gravity) && (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            setGravity((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP);
            topDown = false;
        } else
            topDown = true;
    }

    @Override
    protected void onMeasure(int heightMeasureSpec, int widthMeasureSpec) {
       // The parameters are named in reverse of Android's order, so super gets the height spec as
       // its width and the width spec as its height. The text is therefore laid out across the
       // vertical space offered.
       super.onMeasure(widthMeasureSpec, heightMeasureSpec);
       // Swaps the measured size to fit the rotation: text laid out 200 wide by 40 tall reports a
       // view 40 wide by 200 tall.
       setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            TextPaint textPaint = getPaint();
            textPaint.setColor(getCurrentTextColor());
            textPaint.drawableState = getDrawableState();
            // The typeface is loaded from the assets on every draw before it is put on the paint.
            textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/DAXCOMPM_2.TTF"));

            canvas.save();

            // Translating by the width and then rotating 90 degrees makes the view's right edge
            // the top of the text. The other branch moves down by the height and rotates -90 so
            // the bottom edge becomes the top.
            if (topDown) {
                canvas.translate(getWidth(), 0);
                canvas.rotate(90);
            } else {
                canvas.translate(0, getHeight());
                canvas.rotate(-90);
            }

            // The padding offset is applied in the turned coordinates, so it matches the layout
            // that super measured unrotated.
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
            getLayout().draw(canvas);
            canvas.restore();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

}

/*
 * Draws a white progress arc and a short text label on top of a floating action button. The
 * constructor sets up both paints and sizes the text from a 20dp target. onSizeChanged then fits
 * the arc and places the label inside the button's area, and onDraw paints both after the button
 * itself. Callers drive the display through setSweepAngle and setText, and each of them triggers a
 * redraw.
 */
package com.google.android.material.floatingactionbutton;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

public class ProgressFAB extends FloatingActionButton {
    private static final String TAG = ProgressFAB.class.getName();
    private final RectF arcBounds;
    private final Paint arcPaint;
    private final Paint textPaint;
    private final float strokeWidth;
    private float sweepAngle;
    private String text;
    private float textWidth;
    private float textX;
    private float textY;
    private final int unsetSize;

    /**
     * The public two-argument constructor delegates here with a zero marker, and the superclass
     * gets a default style attribute of 0.
     */
    private ProgressFAB(Context context, AttributeSet attributeSet, byte marker) {
        super(context, attributeSet, 0);
        this.unsetSize = -1;
        // onSizeChanged replaces these bounds with ones fitted to the view.
        this.arcBounds = new RectF(0.0f, 0.0f, 112.0f, 112.0f);
        this.arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.arcPaint.setColor(Color.WHITE);
        this.arcPaint.setStyle(Paint.Style.STROKE);
        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint.setColor(Color.WHITE);
        this.text = "68%";
        Resources resources = getResources();
        float applyDimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f, resources.getDisplayMetrics());
        this.strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0f, resources.getDisplayMetrics());
        this.arcPaint.setStrokeWidth(this.strokeWidth);
        Log.d(TAG, "strokWidth = " + this.strokeWidth);
        // Scale the text size so that "68%" spans 20dp
        this.textPaint.setTextSize(48.0f);
        Rect rect = new Rect();
        this.textPaint.getTextBounds("68%", 0, 3, rect);
        // Measures the reference string at 48px and scales linearly so that its width matches
        // 20dp; e.g. if it measures 60px wide and 20dp is 40px, the size becomes 48*40/60 = 32px.
        this.textPaint.setTextSize((48.0f * applyDimension) / ((float) rect.width()));
        updateTextWidth(this.text);
    }

    private void updateTextWidth(String str) {
        Rect rect = new Rect();
        this.textPaint.getTextBounds(str, 0, str.length(), rect);
        // Only the measured advance width is kept, and the label's horizontal position in
        // onSizeChanged and setText depends on it.
        this.textWidth = this.textPaint.measureText(str);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Fit the arc inside the button's size, centered in the view
        int sizeDimension = getSizeDimension();
        int width = sizeDimension;
        // A size dimension of 0 falls back to the full view width and height.
        if (sizeDimension == 0) {
            width = w;
        }
        int height = sizeDimension;
        if (sizeDimension == 0) {
            height = h;
        }
        int xOffset = w - width;
        int yOffset = h - height;
        // Insets by half the stroke so the whole stroke stays inside the area; e.g. a 56px button
        // with a 2px stroke gives bounds from 1 to 55. The offset halves use integer division, so
        // an odd leftover loses one pixel.
        this.arcBounds.set(((float) (xOffset / 2)) + (this.strokeWidth / 2.0f), ((float) (yOffset / 2)) + (this.strokeWidth / 2.0f), (((float) (xOffset / 2)) + ((float) width)) - (this.strokeWidth / 2.0f), (((float) (yOffset / 2)) + ((float) height)) - (this.strokeWidth / 2.0f));
        updateTextWidth(this.text);
        // Centres the label horizontally over the button area.
        this.textX = ((((float) width) - this.textWidth) + ((float) xOffset)) / 2.0f;
        // Puts the text baseline 7dp above the bottom of the button area.
        this.textY = (((float) height) - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7.0f, getResources().getDisplayMetrics())) + ((float) (yOffset / 2));
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Starts at -90 degrees, the top, and positive sweeps run clockwise; a sweep of 360 draws
        // a full ring.
        canvas.drawArc(this.arcBounds, -90.0f, this.sweepAngle, false, this.arcPaint);
        canvas.drawText(this.text, this.textX, this.textY, this.textPaint);
    }

    public void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
        invalidate();
    }

    public void setText(String str) {
        this.text = str;
        // Shifts the label by half its change in width, so it stays centred.
        float oldWidth = this.textWidth;
        updateTextWidth(str);
        // e.g. going from 30px to 40px wide moves textX left by 5px.
        this.textX += (oldWidth - this.textWidth) / 2.0f;
        invalidate();
    }

    public ProgressFAB(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, (byte) 0);
    }
}

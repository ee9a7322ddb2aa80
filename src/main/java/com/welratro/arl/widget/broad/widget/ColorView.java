/*
 * Radio button drawn as a colour swatch: it paints into a private bitmap sized to the view, then
 * copies that bitmap onto the screen. When checked, the fill gets a two-stroke frame on top; when
 * unchecked, the view shows the plain fill. Until the first non-zero size change there is no
 * bitmap, so onDraw draws nothing and setColor only invalidates.
 */
package com.welratro.arl.widget.broad.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

public class ColorView extends AppCompatRadioButton {
    /**
     * This starts at 0, which is fully transparent, until setColor is called.
     */
    private int color;
    private Rect bounds = new Rect();
    private Paint bitmapPaint = new Paint();
    private Paint strokePaint = new Paint();
    private Bitmap bitmap;
    private Canvas canvas;


    public ColorView(Context context) {
        super(context);
    }

    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            // The bitmap and canvas are rebuilt at the new size on each non-zero size change; a
            // zero width or height keeps the previous bitmap, or leaves it null.
            this.bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            this.canvas = new Canvas(this.bitmap);
            this.bounds.set(0, 0, w, h);
            this.strokePaint.setStyle(Paint.Style.STROKE);
        }
    }

    public int getColor() {
        return this.color;
    }

    private void drawSelection() {
        this.canvas.drawColor(this.color);
        // The wide white stroke is drawn first so the narrower second stroke lands on top of it,
        // leaving a white rim around the inner frame line.
        this.strokePaint.setColor(-1);
        this.strokePaint.setStrokeWidth(10.0F);
        drawFrame();
        this.strokePaint.setColor(-7829368);
        this.strokePaint.setStrokeWidth(5.0F);
        drawFrame();
    }

    private void drawFrame() {
        this.canvas.drawRect(this.bounds, this.strokePaint);
    }

    private void drawBackground() {
        this.canvas.drawColor(this.color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This guard skips drawing until onSizeChanged has created the bitmap.
        if (this.canvas == null) {
            return;
        }
        if (isChecked()) {
            drawSelection();
        } else if (!isChecked()) {
            drawBackground();
        }
        // The bitmap is fully repainted above before it is copied, so toggling the checked state
        // never leaves an old frame behind.
        canvas.drawBitmap(this.bitmap, 0.0F, 0.0F, this.bitmapPaint);
    }

    public void setColor(int color) {
        this.color = color;
        if (this.canvas != null) {
            // This draws the selected look even when the view is unchecked, but invalidate
            // triggers onDraw, which repaints the bitmap to match the checked state.
            drawSelection();
        }
        invalidate();
    }
    
}

package com.welratro.arl.widget.broad.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.appcompat.widget.AppCompatRadioButton;

public class ColorView extends AppCompatRadioButton {
    private int color;
    private Rect bounds;
    private Paint bitmapPaint;
    private Paint strokePaint;
    private Bitmap bitmap;
    private Canvas canvas;


    protected ColorView() {
        super(null);
    }

    public int getColor() {
        return this.color;
    }

    /**
     * This draws a wide white frame, then a narrower gray one on top, so the selection shows a
     * two-tone border.
     */
    private void drawSelection() {
        this.canvas.drawColor(this.color);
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
        if (isChecked()) {
            drawSelection();
        } else if (!isChecked()) {
            drawBackground();
        }
        // Both branches only paint the backing bitmap, and this line is what copies it to the
        // screen.
        canvas.drawBitmap(this.bitmap, 0.0F, 0.0F, this.bitmapPaint);
    }

    public void setColor(int color) {
        this.color = color;
        // This repaints the backing bitmap at once, so it shows as selected until the next onDraw.
        drawSelection();
        invalidate();
    }
    
}

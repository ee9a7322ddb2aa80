/*
 * Draws one stroke's shape onto a canvas with the paint given.
 */
package com.welratro.arl.widget.broad.model;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface ShapeRenderer {
    void draw(Canvas canvas, Paint paint);
}

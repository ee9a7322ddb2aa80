/*
 * Draws a straight line from the (left, top) corner to the (right, bottom) corner of the source's
 * current bounds, which the base draw reloads first.
 */
package com.welratro.arl.widget.broad.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.welratro.arl.widget.broad.model.ShapeSource;

public class LineShape extends Shape {

	public LineShape(ShapeSource source) {
		super(source);
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		super.draw(canvas, paint);
		canvas.drawLine(this.left, this.top, this.right, this.bottom, paint);
	}

    @Override
    public String toString() {
        return " line";
    }
}

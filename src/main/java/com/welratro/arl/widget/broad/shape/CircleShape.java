/*
 * Draws a circle centred on the middle of the source's bounding box, with a radius of half that
 * box's diagonal, so the circle passes through the box's corners.
 */
package com.welratro.arl.widget.broad.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.welratro.arl.widget.broad.model.ShapeSource;

public class CircleShape extends Shape {

	public CircleShape(ShapeSource source) {
		super(source);
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		if (canvas == null || paint == null)
			return;

		super.draw(canvas, paint);
		// The radius is half the box's diagonal: bounds from 0,0 to 6,8 give a diagonal of 10, so
		// the radius is 5 and the centre is 3,4.
		float radius = (float) Math.sqrt(Math.pow((right - left), 2.0d) + Math.pow((bottom - top), 2.0d)) / 2;
		canvas.drawCircle(((right + left) / 2), ((bottom + top) / 2), (float) radius, paint);
	}

    @Override
    public String toString() {
        return " circle";
    }
}

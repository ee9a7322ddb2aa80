/*
 * Draws an axis-aligned rectangle spanning the source's current bounds, which the base draw
 * reloads first.
 */
package com.welratro.arl.widget.broad.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.welratro.arl.widget.broad.model.ShapeSource;

public class RectangleShape extends Shape {

	public RectangleShape(ShapeSource source) {
		super(source);
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		super.draw(canvas, paint);
		canvas.drawRect(this.left, this.top, this.right, this.bottom, paint);
	}

    @Override
	public String toString() {
		return "rectangle";
	}
	
}

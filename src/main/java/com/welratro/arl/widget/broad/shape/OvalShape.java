/*
 * Draws an ellipse inscribed in the source's current bounds, reusing one rectangle object across
 * draws.
 */
package com.welratro.arl.widget.broad.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.welratro.arl.widget.broad.model.ShapeSource;

public class OvalShape extends Shape {
	/**
	 * One RectF is kept and refilled from the latest bounds on each draw, so drawing does not
	 * allocate a new one each time.
	 */
	RectF rect = new RectF();

	public OvalShape(ShapeSource source) {
		super(source);
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		super.draw(canvas, paint);
		this.rect.set(this.left, this.top, this.right, this.bottom);
		canvas.drawOval(this.rect, paint);
	}

    @Override
    public String toString() {
        return " oval";
    }
}

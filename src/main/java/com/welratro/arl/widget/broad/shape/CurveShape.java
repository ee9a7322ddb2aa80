/*
 * Draws a freehand stroke from the path that the base draw reloads from the source on each call;
 * this class never reads the bounds.
 */
package com.welratro.arl.widget.broad.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.welratro.arl.widget.broad.model.ShapeSource;

public class CurveShape  extends Shape {

	public CurveShape(ShapeSource source) {
		super(source);
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		super.draw(canvas, paint);
		canvas.drawPath(this.path, paint);
	}

    @Override
    public String toString() {
        return "curv";
    }

}

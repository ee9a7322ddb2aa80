/*
 * Draws a square anchored at the (left, top) corner of the source's bounds, whose side is the
 * shorter of the two spans and which grows toward the (right, bottom) corner.
 */
package com.welratro.arl.widget.broad.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.welratro.arl.widget.broad.model.ShapeSource;

public class SquareShape extends Shape {

	public SquareShape(ShapeSource source) {
		super(source);
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		super.draw(canvas, paint);
		// When both spans share a sign, the shorter span becomes the side with its sign kept: 0,0
		// to 10,4 draws 0,0 to 4,4. When the signs differ, the shorter span is negated for the
		// other axis: 0,0 to 10,-4 draws 0,0 to 4,-4.
		if (((this.bottom > this.top) && (this.right > this.left))
				|| ((this.bottom < this.top) && (this.right < this.left))) {
			if (Math.abs(this.right - this.left) > Math.abs(this.bottom
					- this.top))
				canvas.drawRect(this.left, this.top, this.left + this.bottom
						- this.top, this.bottom, paint);
			else
				canvas.drawRect(this.left, this.top, this.right, this.top
						+ this.right - this.left, paint);
		} else if (Math.abs(this.right - this.left) > Math.abs(this.bottom
				- this.top))
			canvas.drawRect(this.left, this.top, this.left + this.top
					- this.bottom, this.bottom, paint);
		else
			canvas.drawRect(this.left, this.top, this.right, this.top
					+ this.left - this.right, paint);
	}

    @Override
    public String toString() {
        return "Square";
    }

}

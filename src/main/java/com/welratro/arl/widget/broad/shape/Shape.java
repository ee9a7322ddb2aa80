/*
 * Base renderer for the board's shapes: each subclass calls this draw first, which copies the
 * source's bounds edges and path into fields, and then draws with those values.
 */
package com.welratro.arl.widget.broad.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.welratro.arl.widget.broad.model.RectBounds;
import com.welratro.arl.widget.broad.model.ShapeRenderer;
import com.welratro.arl.widget.broad.model.ShapeSource;

public class Shape  implements ShapeRenderer {
	protected ShapeSource source = null;

	protected float left = 0.0F;
	protected float top = 0.0F;
	protected float right = 0.0F;
	protected float bottom = 0.0F;

	protected RectBounds bounds;
	Path path;

	Shape(ShapeSource source) {
		this.source = source;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		// The source is read again on every call, so a shape follows any changes made to its
		// source between frames; the source and its bounds must be non-null here.
		this.bounds = source.getBounds();
		this.path = source.getPath();
		this.left = this.bounds.left;
		this.top = this.bounds.top;
		this.right = this.bounds.right;
		this.bottom = this.bounds.bottom;
	}
}

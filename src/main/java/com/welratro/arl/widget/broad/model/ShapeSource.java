package com.welratro.arl.widget.broad.model;

import android.graphics.Path;

/**
 * What a shape is drawn from: the corners of the drag and, for free strokes, the path followed.
 */
public interface ShapeSource {
    RectBounds getBounds();

    Path getPath();
}

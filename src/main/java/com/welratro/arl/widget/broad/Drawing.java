package com.welratro.arl.widget.broad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welratro.arl.widget.broad.model.RectBounds;
import com.welratro.arl.widget.broad.model.ShapeRenderer;
import com.welratro.arl.widget.broad.model.ShapeSource;
import com.welratro.arl.widget.broad.shape.CircleShape;
import com.welratro.arl.widget.broad.shape.CurveShape;
import com.welratro.arl.widget.broad.shape.LineShape;
import com.welratro.arl.widget.broad.shape.OvalShape;
import com.welratro.arl.widget.broad.shape.RectangleShape;
import com.welratro.arl.widget.broad.shape.SquareShape;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer drawn on by touch (a finger, or the pen's points replayed as touches): free strokes and
 * shapes in the pen's colour and size, or an eraser that wipes strokes back to whatever lies under
 * the layer. While drawing is off, touches pass through to the views below.
 */
public class Drawing extends View {
    /** Pen type 2 erases; any other type draws. */
    private static final int PEN_ERASER = 2;

    private final List<Stroke> strokes = new ArrayList<>();
    private Stroke current;
    private int penColor = Color.BLACK;
    private int penSize = 5;
    private int penType = 1;
    private int shapeType = 1;
    private boolean canDraw = true;

    public Drawing(Context context) {
        this(context, null);
    }

    public Drawing(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPenColor(int penColor) {
        this.penColor = penColor;
    }

    /**
     * Stroke width in dp; the eraser wipes five times as wide.
     */
    public void setPenSize(int penSize) {
        this.penSize = penSize;
    }

    public void setPenType(int penType) {
        this.penType = penType;
    }

    /**
     * 1 free stroke, 2 line, 3 rectangle, 4 square, 5 oval, 6 circle; a shape spans from where the
     * touch went down to where it is now.
     */
    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
    }

    public void setCanDraw(boolean canDraw) {
        this.canDraw = canDraw;
    }

    public boolean getCanDraw() {
        return canDraw;
    }

    public void clear() {
        clear(false);
    }

    /**
     * Wipes every stroke, and the background too when clearBackground is set.
     */
    public void clear(boolean clearBackground) {
        strokes.clear();
        current = null;
        if (clearBackground) {
            setBackground(null);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canDraw) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new Stroke(event.getX(), event.getY());
                strokes.add(current);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (current != null) {
                    current.moveTo(event.getX(), event.getY());
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    current = null;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                current = null;
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The strokes go on a layer of their own, so the eraser clears them alone and the
        // background and the views below show through.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        for (Stroke stroke : strokes) {
            stroke.shape.draw(canvas, stroke.paint);
        }
        canvas.restoreToCount(layer);
    }

    private static ShapeRenderer shapeOf(int shapeType, ShapeSource source) {
        switch (shapeType) {
            case 2:
                return new LineShape(source);
            case 3:
                return new RectangleShape(source);
            case 4:
                return new SquareShape(source);
            case 5:
                return new OvalShape(source);
            case 6:
                return new CircleShape(source);
            default:
                return new CurveShape(source);
        }
    }

    /**
     * One touch from down to up, with the pen as it was when the touch went down.
     */
    private class Stroke implements ShapeSource {
        final RectBounds bounds = new RectBounds();
        final Path path = new Path();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final ShapeRenderer shape;

        Stroke(float x, float y) {
            bounds.left = bounds.right = x;
            bounds.top = bounds.bottom = y;
            path.moveTo(x, y);
            float width = penSize * getResources().getDisplayMetrics().density;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setColor(penColor);
            paint.setStrokeWidth(width);
            if (penType == PEN_ERASER) {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                paint.setStrokeWidth(width * 5);
                shape = new CurveShape(this);
            } else {
                shape = shapeOf(shapeType, this);
            }
        }

        void moveTo(float x, float y) {
            bounds.right = x;
            bounds.bottom = y;
            path.lineTo(x, y);
        }

        @Override
        public RectBounds getBounds() {
            return bounds;
        }

        @Override
        public Path getPath() {
            return path;
        }
    }
}

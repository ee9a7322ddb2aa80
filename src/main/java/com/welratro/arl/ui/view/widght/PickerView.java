package com.welratro.arl.ui.view.widght;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of texts turned by dragging up and down; the list goes round, and the text in the middle
 * is the one picked. Letting go tells the listener.
 */
public class PickerView extends View {

    public interface OnSelectListener {
        void onSelect(String text);
    }

    private final List<String> data = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textSize;
    private final float itemHeight;
    private int selected;
    private float offset;
    private float lastY;
    private OnSelectListener onSelectListener;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        itemHeight = textSize * 2;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.DKGRAY);
    }

    /**
     * The middle item of the list starts picked.
     */
    public void setData(List<String> data) {
        this.data.clear();
        this.data.addAll(data);
        selected = data.size() / 2;
        offset = 0;
        invalidate();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = data.size();
        if (count == 0) {
            return;
        }
        // Up to two neighbours each side, fewer for a short list so no text shows twice.
        int around = Math.min(2, (count - 1) / 2);
        float centerY = getHeight() / 2f;
        for (int i = -around; i <= around; i++) {
            float y = centerY + i * itemHeight + offset;
            float distance = Math.abs(y - centerY) / itemHeight;
            paint.setTextSize(textSize * Math.max(0.6f, 1f - 0.2f * distance));
            paint.setAlpha((int) (255 * Math.max(0.2f, 1f - 0.4f * distance)));
            Paint.FontMetrics metrics = paint.getFontMetrics();
            String text = data.get(((selected + i) % count + count) % count);
            canvas.drawText(text, getWidth() / 2f, y - (metrics.ascent + metrics.descent) / 2, paint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = data.size();
        if (count == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Dragging down brings the items above into the middle, dragging up those below.
                while (offset > itemHeight / 2) {
                    selected = (selected - 1 + count) % count;
                    offset -= itemHeight;
                }
                while (offset < -itemHeight / 2) {
                    selected = (selected + 1) % count;
                    offset += itemHeight;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                if (onSelectListener != null) {
                    onSelectListener.onSelect(data.get(selected));
                }
                break;
        }
        return true;
    }
}

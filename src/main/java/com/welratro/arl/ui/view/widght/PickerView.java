package com.welratro.arl.ui.view.widght;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器: shows a column of texts with the chosen one in the middle. The column loops, so a
 * drag up or down moves through every entry in either direction; the middle entry of the list
 * given to setData starts chosen, and each release reports the chosen text.
 */
public class PickerView extends View {

    public interface OnSelectListener {
        void onSelect(String text);
    }

    /** Rows visible at once: the chosen one and two either side. */
    private static final int VISIBLE_ROWS = 5;

    private final List<String> data = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSelectListener onSelectListener;
    private float offset;
    private float lastY;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.parseColor("#333333"));
    }

    public void setData(List<String> list) {
        data.clear();
        data.addAll(list);
        offset = 0;
        invalidate();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    /** The chosen text always sits at the list's middle index; moving rotates the list. */
    private int selectedIndex() {
        return data.size() / 2;
    }

    private float rowHeight() {
        return getHeight() / (float) VISIBLE_ROWS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data.isEmpty()) return;
        float row = rowHeight();
        float centerY = getHeight() / 2f + offset;
        int selected = selectedIndex();
        for (int i = 0; i < data.size(); i++) {
            float y = centerY + (i - selected) * row;
            float distance = Math.abs(y - getHeight() / 2f) / row;
            if (distance > VISIBLE_ROWS / 2f + 1) continue;
            // The middle row is drawn largest and solid; rows fade and shrink with distance.
            float scale = Math.max(0f, 1f - distance / (VISIBLE_ROWS / 2f + 1));
            paint.setTextSize(row * (0.35f + 0.25f * scale));
            paint.setAlpha((int) (80 + 175 * scale));
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(data.get(i), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                float row = rowHeight();
                // Dragging down brings the previous entry to the middle: the last one moves to
                // the front, and the other way round for dragging up.
                while (row > 0 && offset > row / 2) {
                    data.add(0, data.remove(data.size() - 1));
                    offset -= row;
                }
                while (row > 0 && offset < -row / 2) {
                    data.add(data.remove(0));
                    offset += row;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                if (onSelectListener != null) {
                    onSelectListener.onSelect(data.get(selectedIndex()));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}

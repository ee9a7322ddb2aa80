/*
 * Floating window that inflates the drawing board layout, turns drawing on with pen type 1, and
 * can be dragged and snapped by the floating-view base class.
 */
package com.welratro.arl.widget.floatview;

import android.content.Context;

import com.welratro.arl.R;
import com.welratro.arl.widget.broad.Drawing;
import com.xuexiang.xfloatview.XFloatView;

public class AppSwitchView extends XFloatView {

    private Drawing drawing;

    public AppSwitchView(Context context) {
        super(context);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_float_draw_view;
    }

    @Override
    protected void initView() {
        // The cast requires the layout's draw_board view to be a Drawing; any other type throws a
        // ClassCastException.
        drawing = (Drawing) findView(R.id.draw_board);
        drawing.setCanDraw(true);
        drawing.setPenType(1);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected boolean isDraggable() {
        return true;
    }

    @Override
    protected boolean isSnapEnabled() {
        return true;
    }

    public void notifyChange(String oldState, String newState) {
    }

}

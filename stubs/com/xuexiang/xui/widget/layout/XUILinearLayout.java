/*
 * Stand-in for com.xuexiang.xui.widget.layout.XUILinearLayout of XUI (xuexiangjys). No registry serves XUI (it is published only
 * on JitPack), so this small replacement over Android's own widgets offers what the app calls.
 */
package com.xuexiang.xui.widget.layout;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

/** A LinearLayout with rounded corners and a shadow. */
public class XUILinearLayout extends LinearLayout {

    public XUILinearLayout(Context context) {
        super(context);
    }

    public XUILinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadiusAndShadow(int radius, int shadowElevation, float shadowAlpha) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                outline.setAlpha(shadowAlpha);
            }
        });
        setClipToOutline(radius > 0);
        setElevation(shadowElevation);
    }
}

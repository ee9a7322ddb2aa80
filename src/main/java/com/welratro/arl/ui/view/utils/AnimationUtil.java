/*
 * Fades a view in or out: the visibility is set first, then an AlphaAnimation runs between the
 * chosen start and end alpha over the given duration, and it is cleared from the view when it
 * ends.
 */
package com.welratro.arl.ui.view.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * 功能描述：动画工具
 * 包含：渐隐动画
 */
public class AnimationUtil {
    /**
     * 透明状态
     */
    public enum AnimationState {
        STATE_SHOW,  //显示状态
        STATE_HIDDEN //隐藏状态
    }

    /**
     * 渐隐动画
     */
    public static void animateVisibility(final View v, final AnimationState state, long duration) {
        //获取动画的起始透明度 和 终点透明度  设置动画
        float startAlpha = 1.0f;
        float endAlpha = 0f;
        // Showing makes the view visible before the alpha rises from 0 to 1.
        if (state == AnimationState.STATE_SHOW) {
            v.setVisibility(View.VISIBLE);
            startAlpha = 0f;
            endAlpha = 1.0f;
        } else if (state == AnimationState.STATE_HIDDEN) {
            v.setVisibility(View.INVISIBLE);
            startAlpha = 1.0f;
            endAlpha = 0f;
        } else {
            // Reached only for a null state: alpha stays at 0 from start to end and the visibility
            // is left unchanged.
            startAlpha = 0f;
        }
        //渐隐动画设置
        AlphaAnimation alpha = new AlphaAnimation(startAlpha, endAlpha);
        alpha.setDuration(duration); //动画时间
        // Holds the final alpha until the end listener clears the animation.
        alpha.setFillAfter(true); //设置动画执行完成后，保持动画最后效果
        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Removing the finished animation leaves the view governed by the visibility set
                // at the start.
                v.clearAnimation();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        //动画执行
        v.setAnimation(alpha); //给控件指定动画
        alpha.start(); //开始动画
    }
}

package com.welratro.arl.widget.touch;

/**
 * The name LiveTeacherActivity knows DoubleTapListener by: one tap or two within 400 ms.
 */
public class BaseTapListener extends DoubleTapListener {

    public interface TapCallback extends DoubleTapListener.TapCallback {
    }

    public BaseTapListener(TapCallback callback) {
        super(callback);
    }
}

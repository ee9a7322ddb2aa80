/*
 * Ties the camera to the life of this view's drawing surface. Each constructor registers the view
 * as its own holder callback. The camera opens when the surface is created, the preview starts on
 * the holder when the surface changes, and the camera is released when the surface is destroyed.
 */
package com.welratro.arl.widget.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.welratro.arl.util.CameraHelper;

public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    public CameraSurfaceView(Context context) {
        super(context);
        registerCallback();
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerCallback();
    }

    public CameraSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        registerCallback();
    }

    private void registerCallback() {
        this.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The value 30 is passed to the helper unchanged.
        CameraHelper.openCamera(30);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Surface changes follow creation and recur on each format or size change, so the preview
        // may be started more than once for the same holder.
        CameraHelper.startPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releasing here means the camera is not held after the surface it previews into has gone.
        CameraHelper.releaseCamera();
    }

}

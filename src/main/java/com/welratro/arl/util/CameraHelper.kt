package com.welratro.arl.util

import android.app.Activity
import android.hardware.Camera
import android.view.SurfaceHolder

/**
 * The one camera preview of the live-loading screen (camera 0 or 1), shown on the surface last
 * given. Closing keeps the surface, so opening again shows the preview again; releasing forgets it.
 */
@Suppress("DEPRECATION")
object CameraHelper {

    private var camera: Camera? = null
    private var cameraId = 0
    private var rotation = 0
    private var frameRate = 30
    private var holder: SurfaceHolder? = null

    /**
     * Turns the preview upright for the activity's screen orientation.
     */
    @JvmStatic
    fun initCamera(activity: Activity) {
        val info = Camera.CameraInfo()
        try {
            Camera.getCameraInfo(cameraId, info)
        } catch (e: RuntimeException) {
            Logger.log("CameraHelper", "no camera $cameraId: ${e.message}")
            return
        }
        val degrees = activity.windowManager.defaultDisplay.rotation * 90
        // The front camera is mirrored, so it turns the other way.
        setRotation(if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) (360 - (info.orientation + degrees) % 360) % 360
                    else (info.orientation - degrees + 360) % 360)
    }

    @JvmStatic
    fun openCamera() {
        openCamera(frameRate)
    }

    /**
     * Opens the current camera at frameRate frames a second where it offers that rate.
     */
    @JvmStatic
    fun openCamera(frameRate: Int) {
        this.frameRate = frameRate
        if (camera != null) return
        camera = try {
            Camera.open(cameraId)
        } catch (e: RuntimeException) {
            Logger.log("CameraHelper", "camera $cameraId cannot open: ${e.message}")
            return
        }
        camera?.let {
            val parameters = it.parameters
            if (parameters.supportedPreviewFrameRates?.contains(frameRate) == true) {
                parameters.previewFrameRate = frameRate
                it.parameters = parameters
            }
            it.setDisplayOrientation(rotation)
        }
        holder?.let { startPreview(it) }
    }

    @JvmStatic
    fun closeCamera() {
        camera?.let {
            it.stopPreview()
            it.release()
        }
        camera = null
    }

    /**
     * For when the surface is gone.
     */
    @JvmStatic
    fun releaseCamera() {
        closeCamera()
        holder = null
    }

    /**
     * Turns the preview by degrees (0, 90, 180 or 270).
     */
    @JvmStatic
    fun setRotation(degrees: Int) {
        rotation = degrees
        camera?.setDisplayOrientation(degrees)
    }

    @JvmStatic
    fun getCameraId(): Int = cameraId

    @JvmStatic
    fun startPreview(holder: SurfaceHolder?) {
        this.holder = holder ?: return
        try {
            camera?.setPreviewDisplay(holder)
            camera?.startPreview()
        } catch (e: Exception) {
            Logger.log("CameraHelper", "no preview: ${e.message}")
        }
    }

    /**
     * Switches the preview to camera cameraId on holder.
     */
    @JvmStatic
    fun startPreview(cameraId: Int, holder: SurfaceHolder?) {
        closeCamera()
        this.cameraId = cameraId
        this.holder = holder
        openCamera()
    }
}

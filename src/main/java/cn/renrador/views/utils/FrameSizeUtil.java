/*
 * Fits a scene of known size into a frame and records the scale and the placed window. Callers set
 * the public frameWidth and frameHeight plus the scene and device settings, then call
 * initWindowSize, which writes mWindowScale, windowWidth, windowHeight, windowLeft and windowTop.
 * Scene sizes that are not positive fall back to the device size from DevicePoint for the current
 * orientation.
 */
package cn.renrador.views.utils;

import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import cn.renrador.model.DevicePoint;
import cn.renrador.model.symbol.DeviceType;

public class FrameSizeUtil {
    private boolean isHorizontal;
    private DeviceType deviceType;
    private int sceneStartX, sceneStartY,sceneWidth, sceneHeight;
    private float mWindowScale;
    private ImageView.ScaleType mScaleType;

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public boolean getIsHorizontal() {
        return isHorizontal;
    }

    public ScaleType getScaleType() {
        return mScaleType;
    }

    public float getSceneHeight() {
        if(sceneHeight>0){
            return sceneHeight;
        }else{
            return DevicePoint.getHeight(deviceType,getIsHorizontal());
        }
    }

    public int getSceneStartX() {
        return sceneStartX;
    }

    public int getSceneStartY() {
        return sceneStartY;
    }
    public float getSceneWidth() {
        if(sceneWidth>0){
            return sceneWidth;
        }else{
            return DevicePoint.getWidth(deviceType,getIsHorizontal());
        }
    }

    public float getWindowScale() {
        return mWindowScale;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * A static call on DevicePoint, not tied to this instance.
     */
    public void setIsC6JH(boolean isC6JH) {
        DevicePoint.setIsC6JH(isC6JH);
    }

    public void setIsHorizontal(boolean isHorizontal) {
        this.isHorizontal = isHorizontal;
    }

    public void setSceneHeight(int sceneHeight) {
        this.sceneHeight = sceneHeight;
    }

    public void setSceneStartX(int sceneStartX) {
        this.sceneStartX = sceneStartX;
    }

    public void setSceneStartY(int sceneStartY) {
        this.sceneStartY = sceneStartY;
    }

    public void setSceneWidth(int sceneWidth) {
        this.sceneWidth = sceneWidth;
    }

    /**
     * Frame size is the input to initWindowSize; the window fields below are its output.
     */
    public int frameWidth;
    public int frameHeight;
    public int windowWidth;
    public int windowHeight;
    public int windowLeft;
    public int windowTop;


    public void initWindowSize(){
        initWindowSize(ScaleType.FIT_CENTER);
    }

    /**
     * Divisions are float because the scene getters return float, so int frame sizes do not
     * truncate the scale.
     */
    public void initWindowSize(ScaleType scale) {
        mScaleType = scale;
        // Fits the whole scene inside the frame: scale to the longer scene side, and if the other
        // side then overflows, scale to that side instead, centring along the spare axis. Scene
        // 1000x500 in frame 400x300: scale 0.4, window 400x200 (200.5 truncated after adding 0.5),
        // left 0, top 50.
        if(mScaleType == ScaleType.FIT_CENTER){
            if(getSceneWidth()>getSceneHeight()){
                mWindowScale = frameWidth/getSceneWidth();
                windowWidth = frameWidth;
                windowHeight = (int)(getSceneHeight()*mWindowScale+0.5);
                if(windowHeight>frameHeight){
                    mWindowScale = frameHeight / getSceneHeight();
                    windowWidth = (int)(getSceneWidth()*mWindowScale+0.5);
                    windowHeight = frameHeight;
                    windowTop = 0;
                    windowLeft = (frameWidth - windowWidth)/2;
                }else{
                    windowLeft = 0;
                    windowTop = (frameHeight - windowHeight)/2;
                }
            }else{
                mWindowScale = frameHeight / getSceneHeight();
                windowHeight = frameHeight;
                windowWidth = (int)(getSceneWidth()*mWindowScale+0.5);
                if(windowWidth>frameWidth){
                    mWindowScale = frameWidth / getSceneWidth();
                    windowHeight = (int)(getSceneHeight()*mWindowScale+0.5);
                    windowWidth = frameWidth;
                    windowLeft = 0;
                    windowTop = (frameHeight - windowHeight)/2;
                }else{
                    windowTop = 0;
                    windowLeft = (frameWidth - windowWidth)/2;
                }
            }
        }else if(mScaleType == ScaleType.CENTER_CROP){
            if(getSceneWidth()>getSceneHeight()){
                if(getSceneHeight()/getSceneWidth()>(float)frameHeight/frameWidth){
                    mWindowScale = frameWidth/getSceneWidth();
                    windowWidth = frameWidth;
                    windowHeight = (int)(getSceneHeight()*mWindowScale+0.5);
                    windowLeft = 0;
                    windowTop = (frameHeight - windowHeight)/2;
                }else{
                    mWindowScale = frameHeight / getSceneHeight();
                    windowHeight = frameHeight;
                    windowWidth = (int)(getSceneWidth()*mWindowScale+0.5);
                    windowTop = 0;
                    windowLeft = (frameWidth - windowWidth)/2;
                }
            }else{
                if(getSceneWidth()/getSceneHeight()>(float)frameWidth/frameHeight){
                    mWindowScale = frameHeight / getSceneHeight();
                    windowHeight = frameHeight;
                    windowWidth = (int)(getSceneWidth()*mWindowScale+0.5);
                    windowTop = 0;
                    windowLeft = (frameWidth - windowWidth)/2;
                }else{
                    mWindowScale = frameWidth/getSceneWidth();
                    windowWidth = frameWidth;
                    windowHeight = (int)(getSceneHeight()*mWindowScale+0.5);
                    windowLeft = 0;
                    windowTop = (frameHeight - windowHeight)/2;
                }
            }
        }
        // Any other scale type leaves the window fields from the previous call. Odd sizes drop by
        // one to become even after the offsets were computed, so they are not recentred: 201
        // becomes 200 with left unchanged.
        if(windowWidth%2!=0){
            --windowWidth;
        }
        if(windowHeight%2!=0){
            --windowHeight;
        }
    }
}

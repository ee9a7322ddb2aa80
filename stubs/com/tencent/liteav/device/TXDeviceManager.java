/*
 * Stand-in for com.tencent.liteav.device.TXDeviceManager of Tencent LiteAV (LiteAVSDK_Professional).
 * The served SDK needs its native libraries, which cannot load here. Keeps which camera is in use.
 */
package com.tencent.liteav.device;

public class TXDeviceManager {

    private boolean frontCamera = true;

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public int switchCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
        return 0;
    }
}

package cn.quavero.gtx.listener;

import cn.quavero.gtx.GTXDeviceInfo;

/**
 * Device or paper information: code 1 with the info, otherwise an error code and null.
 */
public interface OnDeviceInfoListener {
    void returnResult(int code, GTXDeviceInfo deviceInfo);
}

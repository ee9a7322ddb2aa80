package cn.quavero.gtx.listener;

/**
 * Firmware update: code 2 with the progress in percent while packets are confirmed, then 1 or an
 * error code.
 */
public interface OnUpdateFwListener {
    void returnResult(int code, int progress);
}

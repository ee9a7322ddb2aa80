package cn.quavero.gtx.listener;

/**
 * Result of a task: 1 on success, otherwise an error code.
 */
public interface OnCodeListener {
    void returnResult(int code);
}

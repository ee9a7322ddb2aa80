package com.elrerel.app.network.thread

import android.os.Handler
import android.os.Looper

/**
 * A unit of background work for TaskExecutor.
 */
interface RunnableTask : Runnable

private val uiHandler by lazy { Handler(Looper.getMainLooper()) }

/**
 * Runs the block on the UI thread: at once when already there, else posted to it.
 */
fun ktxRunOnUi(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        block()
    } else {
        uiHandler.post(block)
    }
}

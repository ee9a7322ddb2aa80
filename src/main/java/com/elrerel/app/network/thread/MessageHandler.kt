package com.elrerel.app.network.thread

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference

/**
 * Main-thread handler that passes each message to its callback, held weakly so a pending message
 * does not keep the callback alive.
 */
class MessageHandler<T : MessageCallback>(callback: T) : Handler(Looper.getMainLooper()) {

    private val callbackRef = WeakReference(callback)

    override fun handleMessage(msg: Message) {
        callbackRef.get()?.handleMessage(msg)
    }
}

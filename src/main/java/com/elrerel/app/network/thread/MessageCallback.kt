/*
 * Receives each message that MessageHandler passes on from the main looper.
 */
package com.elrerel.app.network.thread

import android.os.Message

interface MessageCallback {
    fun handleMessage(msg: Message)
}

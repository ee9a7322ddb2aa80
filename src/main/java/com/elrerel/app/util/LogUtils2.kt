/*
 * Writes debug and error log lines prefixed with the caller's file name, line number and method
 * name, found by walking the current thread's stack. Both methods do nothing unless
 * BaseApplication.debugMode was true when this object was first loaded. When no tag is given, they
 * fall back to the class's simple name.
 */
package com.elrerel.app.util

import android.text.TextUtils
import android.util.Log
import com.elrerel.app.base.BaseApplication

object LogUtils2 {
    private val DEBUG = BaseApplication.debugMode
    private val TAG = LogUtils2::class.java.simpleName

    private fun findCallerElement(): StackTraceElement? {
        var isCalledLogUtilsClass = false
        // Returns the first frame after a run of LogUtils2 frames, which is the caller outside
        // this class, or null if none is found.
        for (e in Thread.currentThread().stackTrace) {
            val isLogUtilsClass = e.className == LogUtils2::class.java.name
            if (isCalledLogUtilsClass && !isLogUtilsClass) {
                return e
            }
            isCalledLogUtilsClass = isLogUtilsClass
        }
        return null
    }

    @JvmStatic
    fun logError(msg: String?) {
        logErrorWithTag(null, msg)
    }

    @JvmStatic
    fun logDebugWithTag(tag: String?, msg: String?) {
        if (!DEBUG) return
        if (TextUtils.isEmpty(msg)) {
            logError("msg不能为空")
            return
        }
        val callRuntimeLog = findCallerElement()
        val finalTag = if (TextUtils.isEmpty(tag)) TAG else tag
        Log.d(finalTag, "(" + callRuntimeLog!!.fileName + ":" + callRuntimeLog.lineNumber + ")" + callRuntimeLog.methodName + "::" + msg)
    }

    @JvmStatic
    fun logErrorWithTag(tag: String?, msg: String?) {
        if (!DEBUG) return
        if (TextUtils.isEmpty(msg)) {
            // An empty message is replaced by an error about it; that message is non-empty, so
            // this branch runs at most once.
            logError("msg不能为空")
            return
        }
        val callRuntimeLog = findCallerElement()
        val finalTag = if (TextUtils.isEmpty(tag)) TAG else tag
        Log.e(finalTag, "(" + callRuntimeLog!!.fileName + ":" + callRuntimeLog.lineNumber + ")" + callRuntimeLog.methodName + "::" + msg)
    }
}

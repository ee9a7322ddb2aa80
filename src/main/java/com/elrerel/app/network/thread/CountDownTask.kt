/*
 * Drives a shared timer: pool threads post numbered messages (1 tick, 2 finish, 3 repeat) to the
 * handler, and handleMessage turns them into listener or block calls. start counts down to a
 * listener, scheduleRepeating runs a block every second, and scheduleDelayed runs one callable
 * once. start and scheduleRepeating share one executor, so calling either cancels what the other
 * scheduled. The object is obtained through getInstance.
 */
package com.elrerel.app.network.thread

import android.os.Message
import java.util.concurrent.Callable
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

class CountDownTask private constructor() : MessageCallback {

    private var executor: ScheduledExecutorService? = null
    private var listener: CountDownListener? = null
    private var remainMinutes = 0
    private var delayExecutor: ScheduledThreadPoolExecutor? = null
    private var handler: MessageHandler<MessageCallback>? = null
    private var callBack: () -> Unit = {}

    /**
     * Tick messages pass the field's value at the time they are handled, not msg.obj, and a finish
     * message also tears everything down through stop.
     */
    override fun handleMessage(msg: Message) {
        when (msg.what) {
            1 -> {
                listener?.onTick(remainMinutes)
            }
            2 -> {
                listener?.onFinish()
                stop()
            }
            3 -> {
                callBack.invoke()
            }
        }
    }

    private fun onTick(countDownTask: CountDownTask) {
        val temp = Message.obtain()
        temp.what = 1
        // Post-decrement: obj gets the old value. With start(3) the field starts at 4. Four ticks
        // leave it at 3, 2, 1 and 0, and the fifth leaves it at -1 and becomes a finish message,
        // about four seconds after start.
        temp.obj = countDownTask.remainMinutes--
        if (countDownTask.remainMinutes < 0) {
            countDownTask.handler?.removeMessages(1)
            temp.what = 2
        }
        countDownTask.handler?.sendMessage(temp)
    }

    private fun notifyCallBack(countDownTask: CountDownTask) {
        countDownTask.handler?.sendEmptyMessage(3)
    }

    /**
     * Drops pending tick and finish messages but keeps pending repeat messages (3).
     */
    private fun resetHandler(): MessageHandler<MessageCallback>? {
        if (handler == null) {
            handler = MessageHandler(this)
        }
        handler?.removeMessages(1)
        handler?.removeMessages(2)
        return handler
    }

    private fun runCallable(callable: TimedCallable?): Any? {
        return callable?.call()
    }

    fun stop() {
        executor?.shutdown()
        remainMinutes = 0
        handler?.removeMessages(1)
        handler?.removeMessages(2)
        handler?.removeMessages(3)
        executor = null
        // Once the handler is null, a tick still running on a pool thread sends nothing.
        handler = null
    }

    fun start(totalSeconds: Int, listener: CountDownListener?) {
        remainMinutes = totalSeconds + 1
        this.listener = listener
        handler = resetHandler()
        executor?.shutdown()
        executor = ScheduledThreadPoolExecutor(3, NamedThreadFactory("CountDown"))
        executor?.scheduleAtFixedRate(
            {
                onTick(this)
            },
            0,
            1000,
            TimeUnit.MILLISECONDS
        )
    }

    fun scheduleDelayed(timeSeconds: Long, callable: TimedCallable?) {
        // Cancels any pending delayed callable, so only the latest one runs. It runs on a pool
        // thread, not through the handler, and its result is dropped.
        delayExecutor?.shutdownNow()
        delayExecutor = ScheduledThreadPoolExecutor(3, NamedThreadFactory("schedule"))
        delayExecutor?.schedule(
            Callable {
                runCallable(callable)
            },
            timeSeconds,
            TimeUnit.SECONDS
        )
    }

    fun scheduleRepeating(timeSeconds: Long, block: () -> Unit) {
        callBack = block
        handler = resetHandler()
        executor?.shutdown()
        executor = ScheduledThreadPoolExecutor(3, NamedThreadFactory("scheduleAtFixedRate"))
        // The first run comes after timeSeconds, then every second after that. For example, 5
        // gives calls at 5 s, 6 s and 7 s, until stop or start is called.
        executor?.scheduleAtFixedRate(
            {
                notifyCallBack(this@CountDownTask)
            },
            TimeUnit.SECONDS.toMillis(timeSeconds),
            1000,
            TimeUnit.MILLISECONDS
        )
    }

    companion object {
        @Volatile
        private var instance: CountDownTask? = null

        fun getInstance(): CountDownTask {
            // Double-checked locking on the volatile field ensures only one instance is made.
            return instance ?: synchronized(CountDownTask::class.java) {
                instance ?: CountDownTask().apply {
                    instance = this
                }
            }
        }
    }

    interface TimedCallable : Callable<Any?> {
        override fun call(): Any?
    }

    interface CountDownListener {
        fun onTick(totalSeconds: Int)
        fun onFinish()
    }
}

/*
 * Runs tasks on a lazily created pool of five fixed threads with an unbounded queue, so extra
 * tasks wait rather than being rejected. execute is synchronized, so concurrent first calls create
 * a single pool.
 */
package com.elrerel.app.network.thread

import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object TaskExecutor {

    private var executor: ExecutorService? = null

    @Synchronized
    fun execute(runnable: RunnableTask) {
        if (executor == null) {
            executor = ThreadPoolExecutor(
                5,
                5,
                0L,
                TimeUnit.MILLISECONDS,
                LinkedBlockingQueue(),
                NamedThreadFactory()
            )
        }
        executor!!.execute(runnable)
    }
}

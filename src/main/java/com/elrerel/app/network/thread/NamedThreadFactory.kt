package com.elrerel.app.network.thread

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * Names each thread after its pool and a running number.
 */
class NamedThreadFactory(private val name: String = "task") : ThreadFactory {

    private val number = AtomicInteger(1)

    override fun newThread(r: Runnable): Thread {
        return Thread(r, name + "-" + number.getAndIncrement())
    }
}

/*
 * Tests the two things CrashHandler does with an uncaught exception. It writes the stack trace to
 * error_msg.txt under external storage. It then hands the same thread and throwable to the default
 * handler that was installed earlier. The first test polls the file instead of assuming the write
 * is done when uncaughtException returns. The second test installs a recording default handler and
 * restores the original one in finally.
 */
package com.welratro.arl.ui.view.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The crash handler a caller installs: an uncaught exception's stack trace goes to the log file. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void uncaughtExceptionIsWrittenToTheLogFile() throws Exception {
        // The handler is called directly on the test thread instead of throwing, so the test
        // process keeps running.
        new CrashHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("board lost"));
        File log = new File(Environment.getExternalStorageDirectory(), "com.welratro.arl/log/error_msg.txt");
        String text = "";
        // Polls every 20 ms for up to 5 seconds; while the file is missing, text stays empty and
        // the loop keeps waiting.
        for (long end = System.currentTimeMillis() + 5000; !text.contains("board lost") && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            if (log.exists()) text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        }
        // The file must begin with the first line of the stack trace, which is the class name and
        // the message; on failure the read text is printed.
        assertTrue(text, text.startsWith("java.lang.IllegalStateException: board lost"));
    }

    /** After logging, the crash goes on to the handler installed before, so the app terminates. */
    @Test
    public void uncaughtExceptionIsPassedToThePreviousDefaultHandler() {
        // The default handler is process-wide, so it is saved here and put back in finally.
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        List<Object> got = new ArrayList<>();
        // Set before the CrashHandler is created, so this recorder is the previous handler that
        // the crash is passed on to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { got.add(t); got.add(e); });
        try {
            Throwable crash = new IllegalStateException("pen lost");
            new CrashHandler().uncaughtException(Thread.currentThread(), crash);
            // Exactly two entries means the handler was called once, with the same thread and the
            // same throwable.
            assertEquals(2, got.size());
            assertSame(Thread.currentThread(), got.get(0));
            assertSame(crash, got.get(1));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }
}

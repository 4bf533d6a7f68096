/*
 * Drains the main looper's queued tasks, then tests the condition, repeating every 20 ms and
 * failing the test after 20 s. The sleeps leave worker threads time to post their results back. A
 * condition of () -> true drains the queue just once.
 */
package com.example.led;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds, while the app's worker threads go on. */
final class Looping {
    private Looping() {
    }

    static void until(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

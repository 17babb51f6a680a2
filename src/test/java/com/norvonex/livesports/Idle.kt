/*
 * Polls a condition while draining the main looper in 20 ms steps, failing with
 * IllegalStateException after ten seconds.
 */
package com.norvonex.livesports

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper until the condition holds, for up to 10 s: the list arrives on OkHttp's thread.
 */
fun idleUntil(condition: () -> Boolean) {
  val deadline = System.currentTimeMillis() + 10_000
  while (!condition()) {
    check(System.currentTimeMillis() < deadline) { "timed out" }
    Thread.sleep(20)
    shadowOf(Looper.getMainLooper()).idle()
  }
}

/*
 * Drives the real home screen under Robolectric and prints each laid-out row's text in screen
 * order, first waiting on the main looper until the fetched list has produced at least one row.
 */
package com.norvonex.livesports

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app as its host does here: MainActivity under Robolectric, fetching the list from the
 * server that the system property api.url names, then prints each row's name as the home screen
 * shows it, top to bottom. README's start command runs it; mvn test does not.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
  @Test
  fun start() {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val recycler = activity.findViewById<RecyclerView>(R.id.recycler)!!
    // Rows appear only after the network answer is posted to the main looper, so reading
    // childCount right after setup would see zero.
    idleUntil { recycler.childCount > 0 }
    for (i in 0 until recycler.childCount) {
      println(recycler.getChildAt(i).findViewById<TextView>(R.id.textView)!!.text)
    }
  }
}

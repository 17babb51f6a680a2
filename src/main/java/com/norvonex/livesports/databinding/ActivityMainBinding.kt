/*
 * Inflates the main activity layout without a parent and keeps its root, which must be a
 * FrameLayout or the cast throws.
 */
package com.norvonex.livesports.databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import com.norvonex.livesports.R

class ActivityMainBinding private constructor(
  val root: FrameLayout,
) {
  companion object {
    @JvmStatic
    fun inflate(inflater: LayoutInflater): ActivityMainBinding =
      ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false) as FrameLayout)
  }
}

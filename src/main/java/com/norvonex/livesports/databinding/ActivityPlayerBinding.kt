/*
 * Inflates the player layout without a parent and exposes its FrameLayout root and its VideoView;
 * a layout lacking the videoView id fails here with a NullPointerException rather than later.
 */
package com.norvonex.livesports.databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.VideoView
import com.norvonex.livesports.R

class ActivityPlayerBinding private constructor(
  val root: FrameLayout,
  val videoView: VideoView,
) {
  companion object {
    @JvmStatic
    fun inflate(inflater: LayoutInflater): ActivityPlayerBinding {
      val root = inflater.inflate(R.layout.activity_player, null, false) as FrameLayout
      return ActivityPlayerBinding(root, root.findViewById(R.id.videoView)!!)
    }
  }
}

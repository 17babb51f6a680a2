/*
 * Inflates the home layout and keeps its progress bar and recycler as fields; a root that is not a
 * FrameLayout, or a missing id, throws at once.
 */
package com.norvonex.livesports.databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.norvonex.livesports.R

class FragmentHomeBinding private constructor(
  val root: FrameLayout,
  val progressBar: ProgressBar,
  val recycler: RecyclerView,
) {
  companion object {
    @JvmStatic
    fun inflate(inflater: LayoutInflater): FragmentHomeBinding {
      val root = inflater.inflate(R.layout.fragment_home, null, false) as FrameLayout
      return FragmentHomeBinding(root, root.findViewById(R.id.progressBar)!!, root.findViewById(R.id.recycler)!!)
    }
  }
}

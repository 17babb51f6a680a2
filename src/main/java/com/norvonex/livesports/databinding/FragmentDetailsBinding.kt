/*
 * Inflates the details layout and looks up the image, name, description and play views once, so
 * callers reach them as fields; the root must be a LinearLayout, and a missing id throws at
 * inflation instead of when the view is first used.
 */
package com.norvonex.livesports.databinding

import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.norvonex.livesports.R

class FragmentDetailsBinding private constructor(
  val root: LinearLayout,
  val imageView2: ImageView,
  val name: TextView,
  val description: TextView,
  val play: Button,
) {
  companion object {
    @JvmStatic
    fun inflate(inflater: LayoutInflater): FragmentDetailsBinding {
      val root = inflater.inflate(R.layout.fragment_details, null, false) as LinearLayout
      return FragmentDetailsBinding(
        root,
        root.findViewById(R.id.imageView2)!!,
        root.findViewById(R.id.name)!!,
        root.findViewById(R.id.description)!!,
        root.findViewById(R.id.play)!!,
      )
    }
  }
}

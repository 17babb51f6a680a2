/*
 * Binds one list row: inflate builds the row and passes it to bind, which finds its image and
 * text; bind alone serves a row view that already exists.
 */
package com.norvonex.livesports.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.norvonex.livesports.R

class LayoutBinding private constructor(
  val root: LinearLayout,
  val imageView: ImageView,
  val textView: TextView,
) {
  companion object {
    @JvmStatic
    fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LayoutBinding {
      // Passing false makes inflate return the row itself rather than the parent, so bind can cast
      // it; parent still supplies the layout params.
      val root = inflater.inflate(R.layout.layout, parent, false)
      if (attachToParent) {
        // parent must be non-null whenever attachToParent is true.
        parent!!.addView(root)
      }
      return bind(root)
    }

    @JvmStatic
    fun bind(view: View): LayoutBinding =
      LayoutBinding(view as LinearLayout, view.findViewById(R.id.imageView)!!, view.findViewById(R.id.textView)!!)
  }
}

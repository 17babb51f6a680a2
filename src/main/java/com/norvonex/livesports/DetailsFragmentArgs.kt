/*
 * Carries the position argument that DetailsFragment reads through navArgs, stored in a Bundle
 * under the key "position".
 */
package com.norvonex.livesports

import android.os.Bundle
import androidx.navigation.NavArgs

data class DetailsFragmentArgs(
  val position: Int,
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("position", this.position)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): DetailsFragmentArgs {
      bundle.setClassLoader(DetailsFragmentArgs::class.java.classLoader)
      val __position : Int
      // The key check tells a missing argument from a stored 0; with no default, a missing one
      // throws.
      if (bundle.containsKey("position")) {
        __position = bundle.getInt("position")
      } else {
        throw java.lang.IllegalArgumentException("Required argument \"position\" is missing and does not have an android:defaultValue")
      }
      return DetailsFragmentArgs(__position)
    }
  }
}

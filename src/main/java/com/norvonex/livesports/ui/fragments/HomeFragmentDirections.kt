/*
 * Builds the navigation action from the home screen to the details screen, carrying the tapped
 * row's position as an Int argument.
 */
package com.norvonex.livesports.ui.fragments

import android.os.Bundle
import androidx.navigation.NavDirections
import com.norvonex.livesports.R

class HomeFragmentDirections private constructor() {
  private data class ActionHomeFragmentToDetailsFragment(
    val position: Int
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_homeFragment_to_detailsFragment

    override val arguments: Bundle
      get() {
        // A new Bundle is made on every read, so callers never share one another's arguments.
        val result = Bundle()
        result.putInt("position", this.position)
        return result
      }
  }

  companion object {
    fun actionHomeFragmentToDetailsFragment(position: Int): NavDirections =
        ActionHomeFragmentToDetailsFragment(position)
  }
}

/*
 * Callback for list taps that receives only the tapped row's position.
 */
package com.norvonex.livesports.interfaces

interface ItemClickListener<T> {
    fun onItemClick(position: Int)
}

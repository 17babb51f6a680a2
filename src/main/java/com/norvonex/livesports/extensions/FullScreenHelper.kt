/*
 * Toggles immersive full screen for an activity. enterFullScreen hides the system bars through
 * decor view flags and sets each given view to GONE. exitFullScreen restores the bars and sets
 * every view back to VISIBLE, whatever its state was before.
 */
package com.norvonex.livesports.extensions

import android.app.Activity
import android.view.View

class FullScreenHelper(private val context: Activity, private vararg val views: View) {
    
    fun enterFullScreen() {
        val mDecorView: View = context.window.decorView
        hideSystemUi(mDecorView)
        for (view in views) {
            view.visibility = View.GONE
            view.invalidate()
        }
    }

    fun exitFullScreen() {
        val mDecorView: View = context.window.decorView
        showSystemUi(mDecorView)
        for (view in views) {
            view.visibility = View.VISIBLE
            view.invalidate()
        }
    }

    private fun hideSystemUi(mDecorView: View) {
        // With sticky immersive mode, a swipe shows the bars only briefly before they hide again.
        mDecorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    private fun showSystemUi(mDecorView: View) {
        // Overwriting all flags with LAYOUT_STABLE alone clears the hide and fullscreen flags, so
        // the bars return.
        mDecorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

}

/*
 * Shows a full-screen VideoView that plays the URI from the launching intent's extra, setting the
 * layout before entering full-screen mode and starting playback.
 */
package com.norvonex.livesports.ui

import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.norvonex.livesports.databinding.ActivityPlayerBinding
import com.norvonex.livesports.extensions.FullScreenHelper

/**
 * Plays the link in the extra "id" full screen.
 */
class PlayerActivity : AppCompatActivity() {
  lateinit var binding: ActivityPlayerBinding

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivityPlayerBinding.inflate(layoutInflater)
    setContentView(binding.root)
    FullScreenHelper(this).enterFullScreen()
    binding.videoView.setVideoURI(Uri.parse(intent.getStringExtra("id")))
    binding.videoView.start()
  }
}

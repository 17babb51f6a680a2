/*
 * Hosts the main layout and an options menu whose items open a privacy page or the app's store
 * listing. It also implements the same interstitial listener as DetailsFragment, with the same
 * capped retry delays, but here a hidden or failed ad only triggers a reload. The ad exists only
 * after createInterstitialAd runs, and every listener path depends on it.
 */
package com.norvonex.livesports

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.norvonex.livesports.databinding.ActivityMainBinding
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

class MainActivity : AppCompatActivity(), MaxAdViewAdListener {
  lateinit var binding: ActivityMainBinding
  var position = 0
  /**
   * Set only by createInterstitialAd; every callback and retry below reads it, so that call must
   * come first.
   */
  private lateinit var interstitialAd: MaxInterstitialAd
  private var retryAttempt = 0.0

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    binding = ActivityMainBinding.inflate(layoutInflater)
    setContentView(binding.root)
  }

  override fun onCreateOptionsMenu(menu: Menu?): Boolean {
    MenuInflater(this).inflate(R.menu.option, menu)
    return super.onCreateOptionsMenu(menu)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    // Items are matched by id; any other item, and these two after starting their intent, go on to
    // the default handling.
    when {
      item.itemId == R.id.privecy -> {
        startActivity(
          Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://pages.example/app/privacy.html"),
          ),
        )
      }

      item.itemId == R.id.rate -> {
        val app_package_name = packageName
        // The market scheme needs an app that handles it; without one, ActivityNotFoundException
        // falls back to the same listing on the web.
        try {
          startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$app_package_name")))
        } catch (anfe: ActivityNotFoundException) {
          startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$app_package_name")))
        }
      }
    }
    return super.onOptionsItemSelected(item)
  }

  fun createInterstitialAd() {
    interstitialAd = MaxInterstitialAd("YOUR_MAX_AD_UNIT_ID", this).apply {
      setListener(this@MainActivity)
    }
    interstitialAd.loadAd()
  }

  override fun onAdLoaded(maxAd: MaxAd) {
    Log.i("123321", "onAdLoaded: ")
    retryAttempt = 0.0
  }

  override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
    Log.i("123321", "onAdLoadFailed: fail ${error?.message}")
    // Same backoff as DetailsFragment: 2, 4, 8, 16, 32, then 64 seconds for every further failure
    // until a load succeeds.
    retryAttempt++
    // Retry with exponential backoff, capped at 64 seconds.
    val delayMillis = TimeUnit.SECONDS.toMillis(2.0.pow(min(6.0, retryAttempt)).toLong())
    Handler().postDelayed({ interstitialAd.loadAd() }, delayMillis)
  }

  override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
    Log.i("123321", "onAdLoadFailed: fail ${error?.message}")
    interstitialAd.loadAd()
  }

  override fun onAdDisplayed(maxAd: MaxAd) {
  }

  /**
   * Closing the ad leads nowhere else here; it only reloads so another ad is ready.
   */
  override fun onAdHidden(maxAd: MaxAd) {
    interstitialAd.loadAd()
  }

  override fun onAdClicked(maxAd: MaxAd) {
  }

  override fun onAdCollapsed(ad: MaxAd?) {
  }

  override fun onAdExpanded(ad: MaxAd?) {
  }
}

/*
 * Shows one cached item's name, description and logo, picked by the position navigation argument,
 * and opens that item when Play is tapped. If an interstitial is loaded, the tap shows it first
 * and the item opens later from onAdHidden, which then loads the next ad; otherwise the item opens
 * at once. The ad is made in onCreateView, reloaded with growing delays after failed loads and
 * destroyed with the view.
 */
package com.norvonex.livesports

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import coil.load
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.google.gson.Gson
import com.norvonex.livesports.cache.CacheHelper
import com.norvonex.livesports.databinding.FragmentDetailsBinding
import com.norvonex.livesports.models.Model
import com.norvonex.livesports.models.ModelItem
import com.norvonex.livesports.ui.PlayerActivity
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

class DetailsFragment : Fragment(), MaxAdViewAdListener {
  lateinit var binding: FragmentDetailsBinding
  val args: DetailsFragmentArgs by navArgs()
  var model: ModelItem? = null
  var interstitialAd: MaxInterstitialAd? = null
  /**
   * Counts consecutive failed loads for the backoff delay; onAdLoaded sets it back to zero.
   */
  private var retryAttempt = 0.0

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View? {
    // Parsed before binding; it is null when the cache is empty, while both ways of opening the
    // item need it non-null.
    model = parseItem(args.position)

    binding = FragmentDetailsBinding.inflate(inflater)
    binding.name.text = model?.name
    binding.description.text = model?.description
    binding.imageView2.load(model?.logo)

    binding.play.setOnClickListener {
      when {
        // A null ad, as after onDestroyView, or one still loading counts as not ready, so the item
        // opens directly.
        interstitialAd?.isReady == true -> {
          interstitialAd?.showAd()
        }

        else -> {
          // Mirrors onAdHidden: redirection 0 opens redirection_link in another app, any other
          // value starts PlayerActivity with link as the "id" extra; nothing opens when the
          // fragment is detached.
          activity?.let { act ->
            val model = model!!
            when (model.redirection) {
              0 -> {
                startActivity(
                  Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(model.redirection_link),
                  ),
                )
              }

              else -> {
                act.startActivity(
                  Intent(act, PlayerActivity::class.java).putExtra("id", model.link),
                )
              }
            }
          }
        }
      }
    }
    createInterstitialAd()
    return binding.root
  }

  // The cached list is shown newest first, so the position indexes the reversed list.
  private fun parseItem(position: Int): ModelItem? {
    val data = CacheHelper.retrieve(requireContext(), "key")
    // An empty cached string gives no item; otherwise the whole list is parsed again on each call.
    return when (data.count()) {
      0 -> {
        null
      }

      else -> {
        val items = Gson().fromJson(data, Model::class.java)
        // With five items, position 0 reads index 4, the last parsed item; a position at or past
        // the list size throws.
        items.reversed()[position]
      }
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // onCreateView makes a new ad each time; this one ends with its view.
    interstitialAd?.destroy()
    interstitialAd = null
  }

  fun createInterstitialAd() {
    interstitialAd = MaxInterstitialAd("YOUR_MAX_AD_UNIT_ID", requireActivity()).apply {
      setListener(this@DetailsFragment)
    }
    interstitialAd?.loadAd()
  }

  override fun onAdLoaded(maxAd: MaxAd) {
    Log.i("123321", "onAdLoaded: ")
    retryAttempt = 0.0
  }

  override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
    Log.i("123321", "onAdLoadFailed: fail ${error?.message}")
    // After the first failure the wait is 2 seconds, after the third 8, and from the sixth on 64.
    retryAttempt++
    // Retry with exponential backoff, capped at 64 seconds.
    val delayMillis = TimeUnit.SECONDS.toMillis(2.0.pow(min(6.0, retryAttempt)).toLong())
    // The retry reads interstitialAd when it runs, so once onDestroyView has cleared it the retry
    // loads nothing.
    Handler().postDelayed({ interstitialAd?.loadAd() }, delayMillis)
  }

  override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
    Log.i("123321", "onAdLoadFailed: fail ${error?.message}")
    // The tap on Play still goes through: onAdHidden opens the item and reloads.
    if (ad != null) onAdHidden(ad) else interstitialAd?.loadAd()
  }

  override fun onAdDisplayed(maxAd: MaxAd) {
  }

  /**
   * Opens the item the Play tap asked for, then loads a new ad so the next tap can show one.
   */
  override fun onAdHidden(maxAd: MaxAd) {
    activity?.let { act ->
      val model = model!!
      when (model.redirection) {
        0 -> {
          startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(model.redirection_link)))
        }

        else -> {
          act.startActivity(Intent(act, PlayerActivity::class.java).putExtra("id", model.link))
        }
      }
    }
    interstitialAd?.loadAd()
  }

  override fun onAdClicked(maxAd: MaxAd) {
  }

  override fun onAdCollapsed(ad: MaxAd?) {
  }

  override fun onAdExpanded(ad: MaxAd?) {
  }
}

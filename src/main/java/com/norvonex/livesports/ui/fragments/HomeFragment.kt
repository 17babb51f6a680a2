package com.norvonex.livesports.ui.fragments

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.google.gson.Gson
import com.norvonex.livesports.api.APIInterface
import com.norvonex.livesports.api.ServiceGenerator
import com.norvonex.livesports.cache.CacheHelper
import com.norvonex.livesports.databinding.FragmentHomeBinding
import com.norvonex.livesports.interfaces.ItemClickListener
import com.norvonex.livesports.models.Model
import com.norvonex.livesports.models.ModelItem
import com.norvonex.livesports.ui.adapters.ListAdapter
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

/**
 * This fragment is also the interstitial's listener, so a tapped row reaches the details screen
 * either straight away or after the ad closes or fails to show.
 */
class HomeFragment : Fragment(), MaxAdViewAdListener {
    lateinit var binding: FragmentHomeBinding
    lateinit var mAdapter: ListAdapter
    var interstitialAd: MaxInterstitialAd? = null
    /**
     * Holds the last tapped row so that onAdHidden can navigate to that row once the ad is
     * dismissed.
     */
    var position = 0

    private var retryAttempt = 0.0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentHomeBinding.inflate(inflater)
        binding.progressBar.visibility = View.VISIBLE
        createInterstitialAd()
        mAdapter = ListAdapter(requireContext())
        binding.recycler.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = mAdapter
        }
        mAdapter.itemClickListener = object : ItemClickListener<ModelItem> {
            override fun onItemClick(p: Int) {
                position = p
                // The ad is shown only when it is loaded. Otherwise navigation happens at once, so
                // a tap never waits for an ad.
                if (interstitialAd?.isReady == true) {
                    interstitialAd?.showAd()
                } else {
                    findNavController().navigate(HomeFragmentDirections.actionHomeFragmentToDetailsFragment(position))
                }
            }
        }
        val apiService: APIInterface =
            ServiceGenerator.getRetrofit().create(APIInterface::class.java)
        val call = apiService.getHeroList()
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                // The screen may be gone by the time the answer arrives.
                if (!isAdded) return
                try {
                    // The body is saved under "key" first. parseJSON reads it back from the cache,
                    // so the list is always built from the cached copy. An error status has no
                    // body, and a body that fails to read is not saved: the last cached list shows.
                    response.body()?.let { CacheHelper.save(requireContext(), "key", it.string()) }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                parseJSON()
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // Offline, the last cached list shows.
                if (isAdded) parseJSON()
            }
        })
        return binding.root
    }

    private fun parseJSON() {
        val jsonString = CacheHelper.retrieve(requireContext(), "key")
        // An empty cached string leaves the progress bar visible and the list unchanged.
        if (jsonString.length > 0) {
            val modelData: Model = Gson().fromJson(jsonString, Model::class.java)
            // Rows are displayed in the reverse of their JSON order.
            val reversedData = modelData.reversed()
            mAdapter.updateDataSet(reversedData)
            binding.progressBar.visibility = View.GONE
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // onCreateView makes a new ad each time; this one ends with its view.
        interstitialAd?.destroy()
        interstitialAd = null
    }

    fun createInterstitialAd() {
        interstitialAd = MaxInterstitialAd("YOUR_AD_UNIT_ID", requireActivity())
        interstitialAd?.setListener(this)
        interstitialAd?.loadAd()
    }

    override fun onAdLoaded(maxAd: MaxAd) {
        Log.i("123321", "onAdLoaded: ")

        // Reset retry attempt
        retryAttempt = 0.0
    }

    override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
        Log.i("123321", "onAdLoadFailed: fail ${error?.message}")
        // Interstitial ad failed to load
        // Retry with exponentially higher delays up to a maximum delay (in this case 64 seconds)
        retryAttempt++
        val delayMillis = TimeUnit.SECONDS.toMillis(
            2.0.pow(min(6.0, retryAttempt)).toLong()
        )
        // The delays run 2, 4, 8, 16 and 32 s, then 64 s from the sixth failure on. onAdLoaded
        // sets the count back to zero.
        Handler().postDelayed({ interstitialAd?.loadAd() }, delayMillis)

    }

    override fun onAdDisplayFailed(ad: MaxAd?, error: MaxError?) {
        Log.i("123321", "onAdLoadFailed: fail ${error?.message}")
        // The tap still goes through: onAdHidden navigates and reloads at once, without adding to
        // the retry count.
        if (ad != null) onAdHidden(ad) else interstitialAd?.loadAd()
    }

    override fun onAdHidden(maxAd: MaxAd) {
        findNavController().navigate(HomeFragmentDirections.actionHomeFragmentToDetailsFragment(position))
        // Reloading here lets the next tap find a ready ad.
        interstitialAd?.loadAd()
    }

    override fun onAdClicked(maxAd: MaxAd) {

    }

    override fun onAdCollapsed(ad: MaxAd?) {
    }

    override fun onAdDisplayed(maxAd: MaxAd) {
    }

    override fun onAdExpanded(ad: MaxAd?) {
    }


}

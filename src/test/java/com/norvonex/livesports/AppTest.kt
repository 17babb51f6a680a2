/*
 * Runs the app end to end under Robolectric against a MockWebServer: each test points api.url at
 * the server, launches MainActivity with a chosen answer, then inspects the nav host's current
 * fragment, the list rows, the toolbar menu and the intents started. The helpers drain the main
 * looper before looking, because network results and navigation land there. Ads are checked by
 * giving a fragment a counting interstitial and calling its listener callbacks directly.
 */
package com.norvonex.livesports

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.Menu
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.sdk.AppLovinSdk
import com.norvonex.livesports.cache.CacheHelper
import com.norvonex.livesports.ui.PlayerActivity
import com.norvonex.livesports.ui.fragments.HomeFragment
import java.lang.reflect.Proxy
import java.time.Duration
import java.util.concurrent.CountDownLatch
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVideoView

@RunWith(RobolectricTestRunner::class)
class AppTest {
  /**
   * Served in id order; the screen shows them reversed, so screen row 1 is Second (redirection 0,
   * opens its redirection_link) and row 0 is Third (redirection 1, plays its link).
   */
  private val list = """[
    {"id":1,"name":"First","description":"Played here","logo":"","link":"http://localhost/1.m3u8","redirection":1,"redirection_link":"","time":"18:00"},
    {"id":2,"name":"Second","description":"On the partner's page","logo":"","link":"","redirection":0,"redirection_link":"http://localhost/2.html","time":"20:00"},
    {"id":3,"name":"Third","description":"Late game","logo":"","link":"http://localhost/3.m3u8","redirection":1,"redirection_link":"","time":"22:00"}
  ]"""
  private val server = MockWebServer()
  /**
   * A getter, so the main looper's shadow is looked up on every use rather than stored.
   */
  private val looper get() = shadowOf(Looper.getMainLooper())

  /** Stands in for a loaded (or not) interstitial, counting what the app asks of it. */
  private class Ad(activity: Activity, private val ready: Boolean) : MaxInterstitialAd("test", activity) {
    var loads = 0
    var shows = 0
    override fun loadAd() { loads++ }
    // Fixed per instance, so a test decides up front whether a show attempt finds the ad ready.
    override fun isReady() = ready
    override fun showAd() { shows++ }
  }

  /**
   * Every method of this proxy returns null, so it only suits callbacks that pass the ad along;
   * reading a primitive-valued member from it would throw.
   */
  private val maxAd = Proxy.newProxyInstance(MaxAd::class.java.classLoader, arrayOf(MaxAd::class.java)) { _, _, _ -> null } as MaxAd

  @Before
  fun serve() {
    server.start()
    // Set before any launch so getRetrofit targets this server; the trailing slash from url("/")
    // keeps Retrofit's base URL valid.
    System.setProperty("api.url", server.url("/").toString())
  }

  @After
  fun stop() {
    server.shutdown()
    // Cleared so later tests fall back to the default base URL.
    System.clearProperty("api.url")
  }

  private fun launch(answer: MockResponse = MockResponse().setBody(list)): MainActivity {
    // Every request gets the same answer whatever its path, and is still recorded for takeRequest.
    server.dispatcher = object : Dispatcher() {
      override fun dispatch(request: RecordedRequest) = answer
    }
    // setup moves the activity through create, start, resume and visible before it is returned.
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
  }

  private fun MainActivity.screen(): Fragment {
    // Navigation and fragment transactions run on the main looper, so it is drained before asking
    // which fragment is shown.
    looper.idle()
    val host = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    // The child manager's primary navigation fragment is the destination currently displayed.
    return host.childFragmentManager.primaryNavigationFragment!!
  }

  private fun MainActivity.rows(): List<String> {
    val recycler = findViewById<RecyclerView>(R.id.recycler)!!
    // childCount counts laid-out rows only, so this also waits until the answer reaches the
    // adapter.
    idleUntil { recycler.childCount > 0 }
    return (0 until recycler.childCount).map { recycler.getChildAt(it).findViewById<TextView>(R.id.textView)!!.text.toString() }
  }

  private fun MainActivity.tapRow(position: Int) {
    rows()
    // findViewHolderForAdapterPosition gives null for a position not laid out, so the !! fails
    // fast on a bad index.
    val row = findViewById<RecyclerView>(R.id.recycler)!!.findViewHolderForAdapterPosition(position)!!.itemView
    // The click goes to the row's image, not to the whole row view.
    row.findViewById<View>(R.id.imageView)!!.performClick()
  }

  /**
   * The toolbar is found by appcompat's action_bar id in the window's decor view, outside the
   * activity's own layout.
   */
  private fun MainActivity.menu(): Menu = window.decorView.findViewById<Toolbar>(androidx.appcompat.R.id.action_bar)!!.menu

  /**
   * Each call removes and returns one started intent, so repeated calls consume them; null means
   * none remain.
   */
  private fun Activity.started(): Intent? = shadowOf(this).nextStartedActivity

  /**
   * Opens details for a screen row, waits for that screen, presses play and returns the intent
   * that play started.
   */
  private fun MainActivity.play(position: Int): Intent {
    tapRow(position)
    screen()
    findViewById<View>(R.id.play)!!.performClick()
    return started()!!
  }

  @Test
  fun startShowsHomeInTheNavHostWithTheMenu() {
    val activity = launch()
    // Startup must configure the SDK with the max mediation provider.
    assertEquals("max", AppLovinSdk.getInstance(activity).mediationProvider)
    assertTrue(activity.screen() is HomeFragment)
    assertNotNull(activity.supportActionBar)
    assertEquals("Privacy policy", activity.menu().findItem(R.id.privecy).title)
    assertEquals("Rate", activity.menu().findItem(R.id.rate).title)
  }

  @Test
  fun homeShowsTheServedRowsNewestFirstAndCachesTheBody() {
    val activity = launch()
    assertEquals(listOf("Third", "Second", "First"), activity.rows())
    assertEquals(View.GONE, activity.findViewById<View>(R.id.progressBar)!!.visibility)
    // The first request the app sent used this path.
    assertEquals("/tv/data.php", server.takeRequest().path)
    // The raw body is cached unchanged under the key named key.
    assertEquals(list, CacheHelper.retrieve(activity, "key"))
  }

  @Test
  fun anEmptyBodyLeavesTheProgressBarUpAndNoRows() {
    val activity = launch(MockResponse().setBody(""))
    server.takeRequest()
    // An empty body is still cached, so the cache file's appearance marks the moment the response
    // was handled; the checks below rely on that order.
    idleUntil { activity.cacheDir.resolve("key").exists() }
    assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.progressBar)!!.visibility)
    // The recycler already has an adapter, just with zero items.
    assertEquals(0, activity.findViewById<RecyclerView>(R.id.recycler)!!.adapter!!.itemCount)
  }

  @Test
  fun anErrorStatusOrNoAnswerShowsTheCachedList() {
    // Seeding the cache before launch gives both failure cases a list to fall back on.
    CacheHelper.save(RuntimeEnvironment.getApplication(), "key", list)
    assertEquals(listOf("Third", "Second", "First"), launch(MockResponse().setResponseCode(500)).rows())
    // With the server down the request fails at connect, and the test expects the same cached rows
    // as for the 500.
    server.shutdown()
    assertEquals(listOf("Third", "Second", "First"), launch().rows())
  }

  @Test
  fun leavingHomeBeforeTheListArrivesIsNoCrash() {
    val answer = CountDownLatch(1)
    server.dispatcher = object : Dispatcher() {
      // The dispatcher holds the response until the activity is destroyed, so the answer arrives
      // after the fragment is gone.
      override fun dispatch(request: RecordedRequest) = MockResponse().setBody(list).also { answer.await() }
    }
    Robolectric.buildActivity(MainActivity::class.java).setup().pause().stop().destroy()
    answer.countDown()
    // Gives OkHttp about a second to deliver the late answer while the looper runs its callbacks;
    // the test passes if nothing throws.
    repeat(50) { Thread.sleep(20); looper.idle() }
  }

  @Test
  fun tappingARowsImageOpensDetailsForThatRow() {
    val activity = launch()
    activity.tapRow(1)
    // tapRow counts screen positions, so 1 is the second row as shown.
    assertEquals(1, (activity.screen() as DetailsFragment).args.position)
  }

  @Test
  fun detailsShowsTheTappedItem() {
    val activity = launch()
    activity.tapRow(0)
    activity.screen()
    assertEquals("Third", activity.findViewById<TextView>(R.id.name)!!.text)
    assertEquals("Late game", activity.findViewById<TextView>(R.id.description)!!.text)
  }

  @Test
  fun playOpensTheRedirectionLinkOrStartsThePlayer() {
    val activity = launch()
    val view = activity.play(1)
    assertEquals(Intent.ACTION_VIEW, view.action)
    assertEquals("http://localhost/2.html", view.dataString)

    // Back returns to the home list so a second row can be played in the same activity.
    activity.onBackPressedDispatcher.onBackPressed()
    val play = activity.play(0)
    assertEquals(PlayerActivity::class.java.name, play.component!!.className)
    // The player gets the stream link in the extra named id, the key PlayerActivity reads.
    assertEquals("http://localhost/3.m3u8", play.getStringExtra("id"))
  }

  @Test
  fun playerPlaysTheLinkFullScreen() {
    // The intent captured from details launches the player directly, tying both ends together.
    val player = Robolectric.buildActivity(PlayerActivity::class.java, launch().play(0)).setup().get()
    val video = shadowOf(player.findViewById<VideoView>(R.id.videoView)!!)
    assertEquals("http://localhost/3.m3u8", video.videoURIString)
    assertEquals(ShadowVideoView.START, video.currentVideoState)
    // Only these two bits are compared; other system UI flags may be set as well.
    val hidden = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    assertEquals(hidden, player.window.decorView.systemUiVisibility and hidden)
    assertNull(player.supportActionBar)
  }

  @Test
  fun privacyOpensThePrivacyPage() {
    val activity = launch()
    // The expected page is not on the mock server, so the privacy link does not follow api.url.
    activity.menu().performIdentifierAction(R.id.privecy, 0)
    val intent = activity.started()!!
    assertEquals(Intent.ACTION_VIEW, intent.action)
    assertEquals("https://pages.example/app/privacy.html", intent.dataString)
  }

  @Test
  fun rateOpensTheMarketOrElseTheStoresWebPage() {
    val activity = launch()
    activity.menu().performIdentifierAction(R.id.rate, 0)
    // With activity checks off, the first rate intent is accepted as is.
    assertEquals("market://details?id=com.norvonex.livesports", activity.started()!!.dataString)

    val web = "https://play.google.com/store/apps/details?id=com.norvonex.livesports"
    val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
    shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser)
    // Now starting an unresolvable intent throws ActivityNotFoundException; the app is expected to
    // fall back to the store's web page, which the browser entry lets resolve.
    shadowOf(activity.application).checkActivities(true)
    activity.menu().performIdentifierAction(R.id.rate, 0)
    assertEquals(web, activity.started()!!.dataString)
  }

  /**
   * Drives a fragment's retry logic through its listener callbacks and counts the reloads they
   * cause.
   */
  private fun assertRetries(listener: MaxAdViewAdListener, ad: Ad) {
    // The nth failure waits 2^n seconds, capped at 64: failure 1 waits 2 s, failure 6 and 7 both
    // 64 s. One millisecond short of each delay no reload has run, one millisecond later loads
    // equals the failure count.
    for ((failures, seconds) in listOf(2L, 4, 8, 16, 32, 64, 64).withIndex()) {
      listener.onAdLoadFailed("test", null)
      looper.idleFor(Duration.ofSeconds(seconds).minusMillis(1))
      assertEquals(failures, ad.loads)
      looper.idleFor(Duration.ofMillis(1))
      assertEquals(failures + 1, ad.loads)
    }
    // A successful load resets the count, so the next failure waits 2 s again, giving 8 loads.
    listener.onAdLoaded(maxAd)
    listener.onAdLoadFailed("test", null)
    looper.idleFor(Duration.ofSeconds(2))
    assertEquals(8, ad.loads)
    // A failed display reloads at once, without a delay.
    listener.onAdDisplayFailed(maxAd, null)
    assertEquals(9, ad.loads)
  }

  @Test
  fun failedLoadsRetryAfterGrowingDelaysOnHomeAndDetails() {
    val activity = launch()
    val home = activity.screen() as HomeFragment
    // The fragment's own ad is unhooked so its callbacks cannot reach the fragment once the
    // counting Ad takes its place.
    home.interstitialAd!!.setListener(null)
    home.interstitialAd = Ad(activity, false)
    // The fragment is its own listener, so calling its callbacks drives its retry logic directly.
    assertRetries(home, home.interstitialAd as Ad)

    val details = activity.screen() as DetailsFragment
    details.interstitialAd!!.setListener(null)
    details.interstitialAd = Ad(activity, false)
    assertRetries(details, details.interstitialAd as Ad)
  }

  @Test
  fun aHiddenAdRunsTheNavigationItHeldBack() {
    val activity = launch()
    val home = activity.screen() as HomeFragment
    val homeAd = Ad(activity, true)
    home.interstitialAd = homeAd
    activity.tapRow(1)
    // A ready ad is shown first and the navigation waits; only onAdHidden performs it and requests
    // the next ad.
    assertTrue(activity.screen() is HomeFragment)
    assertEquals(1, homeAd.shows)
    home.onAdHidden(maxAd)
    assertEquals(1, (activity.screen() as DetailsFragment).args.position)
    assertEquals(1, homeAd.loads)

    val details = activity.screen() as DetailsFragment
    val detailsAd = Ad(activity, true)
    details.interstitialAd = detailsAd
    activity.findViewById<View>(R.id.play)!!.performClick()
    // Play likewise holds back the redirection until the ad closes.
    assertNull(activity.started())
    details.onAdHidden(maxAd)
    assertEquals("http://localhost/2.html", activity.started()!!.dataString)
    assertEquals(1, detailsAd.loads)
  }

  @Test(expected = IllegalArgumentException::class)
  fun detailsArgsWithoutAPositionThrow() {
    // The generated args class throws when the required position is absent.
    DetailsFragmentArgs.fromBundle(Bundle())
  }
}

/*
 * Switches the ad SDK to MAX mediation when the app process starts, then initializes it and logs
 * when initialization finishes.
 */
package com.norvonex.livesports

import android.app.Application
import android.util.Log
import com.applovin.sdk.AppLovinMediationProvider
import com.applovin.sdk.AppLovinSdk

class MyApp : Application() {
  override fun onCreate() {
    super.onCreate()
    AppLovinSdk.getInstance(this).setMediationProvider(AppLovinMediationProvider.MAX)
    AppLovinSdk.getInstance(this).initializeSdk {
      Log.i("123321", "onCreate: installize")
    }
  }
}

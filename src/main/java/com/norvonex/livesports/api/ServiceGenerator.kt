/*
 * Builds the Retrofit instance that fetches the app's data, reading its base URL from a system
 * property on every call and posting response callbacks to the main looper.
 */
package com.norvonex.livesports.api

import android.os.Handler
import android.os.Looper
import retrofit2.Retrofit

object ServiceGenerator {
    /**
     * The base URL is a placeholder unless the system property api.url points at a server. Callbacks
     * arrive on the main thread, where the callers update their views.
     */
    fun getRetrofit(): Retrofit {
        val mainHandler = Handler(Looper.getMainLooper())
        return Retrofit.Builder()
            .baseUrl(System.getProperty("api.url") ?: "https://pages.example/")
            .callbackExecutor { mainHandler.post(it) }
            .build()
    }
}

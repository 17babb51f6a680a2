/*
 * Retrofit service with one GET returning tv/data.php as a raw body.
 */
package com.norvonex.livesports.api

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET

interface APIInterface {
    @GET("tv/data.php") fun getHeroList(): Call<ResponseBody>
}

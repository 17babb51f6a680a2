/*
 * Saves strings as files in the app's cache directory, one file per key, so a later retrieve with
 * the same key reads back the last save.
 */
package com.norvonex.livesports.cache

import android.content.Context
import java.io.File
import java.io.IOException

/**
 * Keeps strings in files named by their key in the app's cache folder.
 */
object CacheHelper {
    @Throws(IOException::class)
    fun save(context: Context, key: String, data: String) {
        // writeText replaces any earlier content, so the last save under a key wins.
        File(context.cacheDir, key).writeText(data)
    }

    /**
     * Returns "" when nothing was saved under the key.
     */
    fun retrieve(context: Context, key: String): String {
        val file = File(context.cacheDir, key)
        return if (file.exists()) file.readText() else ""
    }
}

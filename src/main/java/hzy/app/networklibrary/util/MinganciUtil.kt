/*
 * Checks text for any banned word by case-insensitive substring match, reading the list from a raw
 * resource on first use and caching it.
 */
package hzy.app.networklibrary.util

import android.content.Context
import tormelix.hzy.app.R

/**
 * Banned words, one a line in res/raw/mingan_words.txt.
 */
object MinganciUtil {

    private var words: List<String>? = null

    fun isContainMinganci(context: Context, content: String?): Boolean {
        if (content.isNullOrEmpty()) {
            return false
        }
        // Blank lines are dropped, since an empty word would match every text.
        val list = words ?: context.resources.openRawResource(R.raw.mingan_words).bufferedReader(Charsets.UTF_8).use { reader ->
            reader.readLines().map { it.trim() }.filter { it.isNotEmpty() }
        }.also { words = it }
        val text = content.lowercase()
        return list.any { text.contains(it.lowercase()) }
    }
}

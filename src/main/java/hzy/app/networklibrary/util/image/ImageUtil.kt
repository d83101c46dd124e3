package hzy.app.networklibrary.util.image

import android.graphics.BitmapFactory
import android.widget.ImageView
import java.net.HttpURLConnection
import java.net.URL
import tormelix.hzy.app.R

/** Shows the drawable [resId]. */
fun ImageView.setCircleImageUrl(resId: Int) {
    setTag(R.id.base_image_url, null)
    setImageResource(resId)
}

/**
 * Loads the picture at [url] on a background thread and shows it; until then, or when it cannot be
 * loaded, the view keeps what it shows.
 */
fun ImageView.setCircleImageUrl(url: String?) {
    setTag(R.id.base_image_url, url)
    if (url.isNullOrEmpty() || !(url.startsWith("http://") || url.startsWith("https://"))) {
        return
    }
    val view = this
    Thread {
        val bitmap = try {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 10_000
            connection.readTimeout = 10_000
            try {
                connection.inputStream.use { BitmapFactory.decodeStream(it) }
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            null
        }
        if (bitmap != null) {
            view.post {
                // A view reused for another picture meanwhile keeps the newer one.
                if (view.getTag(R.id.base_image_url) == url) {
                    view.setImageBitmap(bitmap)
                }
            }
        }
    }.start()
}

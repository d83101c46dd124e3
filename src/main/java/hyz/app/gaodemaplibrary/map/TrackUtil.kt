/*
 * Builds a new track client on each call, always from the application context.
 */
package hyz.app.gaodemaplibrary.map

import android.content.Context
import com.amap.api.track.AMapTrackClient

object TrackUtil {
    /**
     * 轨迹服务客户端
     */
    @JvmStatic
    fun getMapTrackClient(context: Context): AMapTrackClient {
        return AMapTrackClient(context.applicationContext)
    }
}

/*
 * Gives the three track query callbacks empty bodies, so a subclass overrides only the answers it
 * wants and ignores the rest.
 */
package hyz.app.gaodemaplibrary.map

import com.amap.api.track.query.model.DistanceResponse
import com.amap.api.track.query.model.LatestPointResponse
import com.amap.api.track.query.model.OnTrackListener
import com.amap.api.track.query.model.QueryTerminalResponse

/**
 * 轨迹查询回调，只重写需要的方法
 */
open class SimpleOnTrackListener : OnTrackListener {
    override fun onQueryTerminalCallback(queryTerminalResponse: QueryTerminalResponse?) {
    }

    override fun onLatestPointCallback(latestPointResponse: LatestPointResponse?) {
    }

    override fun onDistanceCallback(distanceResponse: DistanceResponse?) {
    }
}

// Stand-in for com.amap.api.track.AMapTrackClient (Amap track SDK, not served here). The terminal is the
// driver (terminal name = driver id); the points are the driver positions the backend stand-in recorded
// (POST api/driver/positions). Queries run on a background thread, callbacks come on the main looper.
package com.amap.api.track

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.amap.api.track.query.entity.LatestPoint
import com.amap.api.track.query.entity.Point
import com.amap.api.track.query.model.DistanceRequest
import com.amap.api.track.query.model.DistanceResponse
import com.amap.api.track.query.model.LatestPointRequest
import com.amap.api.track.query.model.LatestPointResponse
import com.amap.api.track.query.model.OnTrackListener
import com.amap.api.track.query.model.QueryTerminalRequest
import com.amap.api.track.query.model.QueryTerminalResponse
import com.amap.api.track.query.model.TrackResponse
import com.google.gson.Gson
import hzy.app.networklibrary.base.BaseRequestUtil
import mapstub.RouteStub
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * The context argument is ignored in this stub, while the Amap client uses it to reach the Amap
 * track service.
 */
class AMapTrackClient(context: Context) {

    private val handler = Handler(Looper.getMainLooper())

    private class Positions(var code: Int = 0, var msg: String? = null, var data: List<Point>? = null)

    fun queryTerminal(request: QueryTerminalRequest, listener: OnTrackListener) {
        val driverId = request.terminal?.toLongOrNull() ?: 0L
        query(driverId, { msg -> listener.onQueryTerminalCallback(QueryTerminalResponse(ERROR, msg, 0)) }) { points ->
            val tid = if (driverId > 0 && points.isNotEmpty()) driverId else 0L
            listener.onQueryTerminalCallback(QueryTerminalResponse(TrackResponse.OK, "", tid))
        }
    }

    fun queryLatestPoint(request: LatestPointRequest, listener: OnTrackListener) {
        query(request.terminalId, { msg -> listener.onLatestPointCallback(LatestPointResponse(ERROR, msg, null)) }) { points ->
            if (points.isEmpty()) {
                listener.onLatestPointCallback(LatestPointResponse(ERROR, "终端没有轨迹点", null))
            } else {
                listener.onLatestPointCallback(LatestPointResponse(TrackResponse.OK, "", LatestPoint(points.last())))
            }
        }
    }

    fun queryDistance(request: DistanceRequest, listener: OnTrackListener) {
        query(request.terminalId, { msg -> listener.onDistanceCallback(DistanceResponse(ERROR, msg, 0.0)) }) { points ->
            val span = points.filter { it.time in request.startTime..request.endTime }
            var distance = 0.0
            for (i in 1 until span.size) {
                distance += RouteStub.distanceM(span[i - 1].lat, span[i - 1].lng, span[i].lat, span[i].lng)
            }
            listener.onDistanceCallback(DistanceResponse(TrackResponse.OK, "", distance))
        }
    }

    /** Reads the driver's recorded positions (oldest first) and answers on the main looper. */
    private fun query(driverId: Long, onError: (String) -> Unit, onPoints: (List<Point>) -> Unit) {
        Thread {
            val result: Pair<List<Point>?, String> = try {
                val connection = URL(BaseRequestUtil.getBaseUrl() + "api/driver/positions").openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.connectTimeout = 10000
                connection.readTimeout = 10000
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8")
                connection.outputStream.use { it.write(("driverId=" + URLEncoder.encode(driverId.toString(), "UTF-8")).toByteArray()) }
                val body = connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
                connection.disconnect()
                val positions = Gson().fromJson(body, Positions::class.java)
                if (positions.code == 200) Pair(positions.data ?: emptyList(), "") else Pair(null, positions.msg ?: "")
            } catch (e: Exception) {
                Pair(null, "轨迹查询失败：" + (e.message ?: e.javaClass.simpleName))
            }
            handler.post {
                val points = result.first
                if (points != null) onPoints(points) else onError(result.second)
            }
        }.start()
    }

    companion object {
        private const val ERROR = 20000
    }
}

// Stand-in for Amap drive route planning (not served here): the great-circle distance, driven at a fixed
// average speed.
package mapstub

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

object RouteStub {
    const val AVERAGE_SPEED_KMH = 30.0
    private const val EARTH_RADIUS_M = 6371000.0

    class Route(val distance: Int, val duration: Int)

    /** Great-circle distance in metres. */
    fun distanceM(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLng = Math.toRadians(lng2 - lng1)
        val a = sin(dLat / 2) * sin(dLat / 2) +
            cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2) * sin(dLng / 2)
        return 2 * EARTH_RADIUS_M * asin(sqrt(a.coerceAtMost(1.0)))
    }

    /** Seconds needed for a distance in metres at the average speed. */
    fun durationS(distanceM: Double): Int = (distanceM / (AVERAGE_SPEED_KMH / 3.6)).roundToInt()

    /** The route: distance in metres, duration in seconds. */
    fun plan(fromLat: Double, fromLng: Double, toLat: Double, toLng: Double): Route {
        val distance = distanceM(fromLat, fromLng, toLat, toLng)
        return Route(distance.roundToInt(), durationS(distance))
    }
}

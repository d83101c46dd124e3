// Stand-in for the Amap map view (not served here): draws the start, end, driver and own-position markers
// with their titles, and the route line, on a blank ground. The driver marker can move along the route.
package mapstub

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import kotlin.math.cos
import kotlin.math.max

class MapStubView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    class Marker(var lat: Double, var lng: Double, var name: String = "", var title: String = "")

    var startMarker: Marker? = null
        private set
    var endMarker: Marker? = null
        private set
    var driverMarker: Marker? = null
        private set
    var myLocationMarker: Marker? = null
        private set

    /** The drawn route, as (lat, lng) points; empty when none. */
    var routeLine: List<Pair<Double, Double>> = emptyList()
        private set
    var isDriverRoute = false
        private set

    /** Camera: the centre and the latitude span shown over the view's height. */
    var centerLat = LocationStub.DEFAULT_LAT
        private set
    var centerLng = LocationStub.DEFAULT_LNG
        private set
    private var spanLat = 0.02

    private var moveAnimator: ValueAnimator? = null

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val density = resources.displayMetrics.density

    fun setStart(lat: Double, lng: Double, name: String) {
        val title = startMarker?.title ?: ""
        startMarker = Marker(lat, lng, name, title)
        invalidate()
    }

    fun setStartTitle(title: String) {
        startMarker?.title = title
        invalidate()
    }

    fun setEnd(lat: Double, lng: Double, name: String) {
        endMarker = Marker(lat, lng, name)
        invalidate()
    }

    fun setMyLocation(lat: Double, lng: Double) {
        myLocationMarker = Marker(lat, lng)
        invalidate()
    }

    /** Puts the driver at a position (null removes the marker); a running move stops. */
    fun setDriver(lat: Double?, lng: Double?) {
        stopMove()
        driverMarker = if (lat == null || lng == null) null else Marker(lat, lng, "司机")
        invalidate()
    }

    fun setRoute(points: List<Pair<Double, Double>>, isDriver: Boolean) {
        routeLine = points
        isDriverRoute = isDriver
        invalidate()
    }

    fun clearRoute() {
        routeLine = emptyList()
        isDriverRoute = false
        invalidate()
    }

    fun moveCamera(lat: Double, lng: Double) {
        centerLat = lat
        centerLng = lng
        invalidate()
    }

    /** Centres on every marker and the route, with a margin. */
    fun zoomToSpan() {
        val points = ArrayList<Pair<Double, Double>>(routeLine)
        listOfNotNull(startMarker, endMarker, driverMarker).forEach { points.add(Pair(it.lat, it.lng)) }
        if (points.isEmpty()) return
        val minLat = points.minOf { it.first }
        val maxLat = points.maxOf { it.first }
        val minLng = points.minOf { it.second }
        val maxLng = points.maxOf { it.second }
        centerLat = (minLat + maxLat) / 2
        centerLng = (minLng + maxLng) / 2
        val aspect = if (width > 0 && height > 0) height.toDouble() / width else 1.0
        val lngAsLat = (maxLng - minLng) * cos(Math.toRadians(centerLat)) * aspect
        spanLat = max(0.005, max(maxLat - minLat, lngAsLat) * 1.4)
        invalidate()
    }

    /**
     * Moves the driver marker along the route towards its end at the route stand-in's average speed; after
     * [resetMove] the moving marker starts again from the route's start.
     */
    fun startMove() {
        val target = routeLine.lastOrNull() ?: return
        val driver = driverMarker ?: Marker(routeLine.first().first, routeLine.first().second, "司机").also { driverMarker = it }
        moveAnimator?.cancel()
        val fromLat = driver.lat
        val fromLng = driver.lng
        val distance = RouteStub.distanceM(fromLat, fromLng, target.first, target.second)
        if (distance < 1) return
        moveAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = RouteStub.durationS(distance) * 1000L
            interpolator = LinearInterpolator()
            addUpdateListener {
                val f = it.animatedValue as Float
                // The marker moves in a straight line from where it stands to the route's last
                // point and skips the points between. Amap's smooth-move marker follows each point
                // of its path instead.
                driver.lat = fromLat + (target.first - fromLat) * f
                driver.lng = fromLng + (target.second - fromLng) * f
                invalidate()
            }
            start()
        }
    }

    /** Stops the driver marker where it is. */
    fun stopMove() {
        moveAnimator?.cancel()
        moveAnimator = null
    }

    /** Stops the move and removes the moving driver marker. */
    fun resetMove() {
        stopMove()
        driverMarker = null
        invalidate()
    }

    override fun onDetachedFromWindow() {
        stopMove()
        super.onDetachedFromWindow()
    }

    private fun x(lng: Double): Float {
        // Positions go on a flat projection, with longitude scaled by the cosine of the centre
        // latitude, unlike Amap's Web Mercator map. At spanLat 0.02 and a 1000 px high view, one
        // degree of latitude is 50,000 px.
        val perDegree = height / spanLat
        return (width / 2.0 + (lng - centerLng) * cos(Math.toRadians(centerLat)) * perDegree).toFloat()
    }

    private fun y(lat: Double): Float {
        val perDegree = height / spanLat
        return (height / 2.0 - (lat - centerLat) * perDegree).toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9))
        if (routeLine.size >= 2) {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 5 * density
            paint.color = if (isDriverRoute) Color.rgb(0xFF, 0x98, 0x00) else Color.rgb(0x1E, 0x88, 0xE5)
            for (i in 1 until routeLine.size) {
                canvas.drawLine(x(routeLine[i - 1].second), y(routeLine[i - 1].first), x(routeLine[i].second), y(routeLine[i].first), paint)
            }
        }
        paint.style = Paint.Style.FILL
        myLocationMarker?.let { drawMarker(canvas, it, Color.rgb(0x42, 0xA5, 0xF5), "", 5f) }
        startMarker?.let { drawMarker(canvas, it, Color.rgb(0x43, 0xA0, 0x47), "起", 12f) }
        endMarker?.let { drawMarker(canvas, it, Color.rgb(0xE5, 0x39, 0x35), "终", 12f) }
        driverMarker?.let { drawMarker(canvas, it, Color.rgb(0x37, 0x47, 0x4F), "车", 12f) }
    }

    private fun drawMarker(canvas: Canvas, marker: Marker, color: Int, sign: String, radiusDp: Float) {
        val cx = x(marker.lng)
        val cy = y(marker.lat)
        val r = radiusDp * density
        paint.color = color
        canvas.drawCircle(cx, cy, r, paint)
        paint.textAlign = Paint.Align.CENTER
        if (sign.isNotEmpty()) {
            paint.color = Color.WHITE
            paint.textSize = r
            canvas.drawText(sign, cx, cy + r / 3, paint)
        }
        val label = listOf(marker.title, marker.name).filter { it.isNotEmpty() }.joinToString(" · ")
        if (label.isNotEmpty()) {
            paint.textSize = 12 * density
            val w = paint.measureText(label) + 12 * density
            val top = cy - r - 26 * density
            paint.color = Color.WHITE
            canvas.drawRect(cx - w / 2, top, cx + w / 2, top + 20 * density, paint)
            paint.color = Color.DKGRAY
            canvas.drawText(label, cx, top + 15 * density, paint)
        }
    }
}

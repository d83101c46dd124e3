// Stand-in for Amap reverse geocoding (not served here): a position is named by the nearest known place.
package mapstub

object GeocodeStub {
    fun nearest(lat: Double, lng: Double): Place? =
        Places.all.minByOrNull { RouteStub.distanceM(lat, lng, it.lat, it.lng) }
}

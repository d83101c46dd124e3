// Stand-in for the Amap location SDK (not served here): the device position comes from the system property
// `location` ("lat,lng"); without it, a default point in 杭州市 (by 武林广场).
package mapstub

object LocationStub {
    const val DEFAULT_LAT = 30.2725
    const val DEFAULT_LNG = 120.1630

    /** The current position as (latitude, longitude). */
    fun current(): Pair<Double, Double> {
        val parts = System.getProperty("location")?.split(",")?.map { it.trim().toDoubleOrNull() }
        if (parts != null && parts.size == 2 && parts[0] != null && parts[1] != null) {
            return Pair(parts[0]!!, parts[1]!!)
        }
        return Pair(DEFAULT_LAT, DEFAULT_LNG)
    }
}

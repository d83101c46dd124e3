// Stand-in data for the Amap place services (not served here): the places of the classpath file places.json.
package mapstub

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class Place(
    var name: String = "",
    var province: String = "",
    var city: String = "",
    var district: String = "",
    var lat: Double = 0.0,
    var lng: Double = 0.0
)

object Places {
    val all: List<Place> by lazy {
        val stream = Places::class.java.classLoader!!.getResourceAsStream("places.json")
            ?: error("places.json is not on the classpath")
        stream.bufferedReader(Charsets.UTF_8).use {
            Gson().fromJson<List<Place>>(it, object : TypeToken<List<Place>>() {}.type)
        }
    }
}

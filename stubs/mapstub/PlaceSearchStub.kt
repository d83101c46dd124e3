// Stand-in for Amap keyword place search (not served here): the known places of a city whose name or
// district holds the keyword. An empty keyword finds nothing; an empty city searches every city.
package mapstub

object PlaceSearchStub {
    fun search(keyword: String, city: String): List<Place> {
        val word = keyword.trim()
        if (word.isEmpty()) return emptyList()
        val cityName = city.trim().removeSuffix("市")
        return Places.all.filter { place ->
            (cityName.isEmpty() || place.city.removeSuffix("市") == cityName)
                && (place.name.contains(word, true) || place.district.contains(word, true))
        }
    }
}

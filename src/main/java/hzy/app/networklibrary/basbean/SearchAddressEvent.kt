package hzy.app.networklibrary.basbean

/**
 * A chosen place, posted to the screen that asked for it; `eventType` is the asker's tag.
 * `yuyueshijian` carries a booked departure time ("yyyy-MM-dd HH:mm:ss") where one was picked.
 */
class SearchAddressEvent {
    var eventType: String = ""
    var addressName: String = ""
    var addressCity: String = ""
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var yuyueshijian: String = ""
}

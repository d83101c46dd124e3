package hzy.app.networklibrary.basbean

/**
 * A promotion (invitation) record: its text and when it happened (ms).
 */
class DataInfoBean {
    var id: Int = 0
    var content: String = ""
    var createTime: Long = 0
}

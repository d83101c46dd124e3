package hzy.app.networklibrary.basbean

/**
 * A picked photo: its local path and, once uploaded, the address the backend stored it under.
 */
class PhotoListBean {
    var photoPath: String = ""
    var url: String = ""
}

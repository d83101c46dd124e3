package hzy.app.networklibrary.basbean

import com.google.gson.annotations.SerializedName

/**
 * One page of a paged list. `pageNum` is the page this answer holds (1 based); callers read the
 * last-page flag as `isIsLastPage`.
 */
class BasePageInfoBean<T> {
    var list: List<T> = ArrayList()
    var pageNum: Int = 1
    var pageSize: Int = 10
    var total: Int = 0

    @SerializedName("isLastPage")
    var isIsLastPage: Boolean = true
}

package hzy.app.networklibrary.base

/**
 * The envelope of every backend answer: `code` 200 is success, anything else is an error whose
 * `msg` is shown. The getter of `data` is renamed on the JVM so that `getData()` can be declared
 * as a function too: callers read it both as `t.data` and as `t.getData()`.
 */
class BaseResponse<T>(var code: Int = 0, var msg: String = "", @get:JvmName("data") var data: T? = null) {

    fun getData(): T? = data
}

package hzy.app.networklibrary.basbean

/**
 * A WeChat response handed on by the WeChat entry activity: `type` 1 is a payment, `errCode` the
 * SDK's code (0 success, -2 cancelled), `extData` what the payer put into the request.
 */
class WxPayEvent {
    var type: Int = 0
    var errCode: Int = 0
    var extData: String? = null
}

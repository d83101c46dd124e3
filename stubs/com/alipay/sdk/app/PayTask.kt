// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (Alipay SDK, not served here): the billing call.
// No Alipay service is reachable here, so payV2 always answers unpaid, as when the user cancels in Alipay.
package com.alipay.sdk.app

import android.app.Activity

open class PayTask(activity: Activity?) {

    /**
     * Answers the map Alipay's payV2 returns: resultStatus "6001" (the user cancelled), with an empty
     * result and memo. It never answers paid ("9000").
     */
    open fun payV2(orderInfo: String?, isShowLoading: Boolean): Map<String, String> {
        return mapOf(
            "resultStatus" to "6001",
            "result" to "",
            "memo" to ""
        )
    }
}

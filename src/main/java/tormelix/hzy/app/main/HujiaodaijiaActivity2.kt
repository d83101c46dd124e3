package tormelix.hzy.app.main

import android.content.Context
import android.content.Intent
import android.os.Bundle

import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.util.EventBusUtil

/**
 * The designated-driver call screen: a header whose title and bottom line HujiaodjFragment2 sets,
 * above MainFragment 3.
 */
class HujiaodaijiaActivity2 : HujiaoHostActivity() {
    companion object {
        /**
         * The two addresses reach HujiaodjFragment2 as its sticky HujiaoDaijiaEvent; an empty
         * orderId is a new call of [type] (1 for yourself, 3 for the passenger [daijiaoPhone]
         * [daijiaoName]), else that order is followed.
         */
        fun newInstance(
            mContext: Context,
            startAddressEvent: SearchAddressEvent?,
            endAddressEvent: SearchAddressEvent?,
            orderId: String?,
            title: String,
            isFromHujiaodj: Boolean = false,
            yuyueTimeStr: String = "",
            daijiaoPhone: String = "",
            daijiaoName: String = "",
            type: Int = 1,
            zhidingDriverId: Int = 0
        ) {
            val event = HujiaodjFragment2.HujiaoDaijiaEvent()
            event.startAddressEvent = startAddressEvent
            event.endAddressEvent = endAddressEvent
            EventBusUtil.postSticky(event)
            mContext.startActivity(
                Intent(mContext, HujiaodaijiaActivity2::class.java)
                    .putExtra("orderId", orderId ?: "")
                    .putExtra("title", title)
                    .putExtra("isFromHujiaodj", isFromHujiaodj)
                    .putExtra("yuyueTimeStr", yuyueTimeStr)
                    .putExtra("daijiaoPhone", daijiaoPhone)
                    .putExtra("daijiaoName", daijiaoName)
                    // A call for yourself with a booked time is a booked order (type 2).
                    .putExtra("daijiaType", if (type == 1 && yuyueTimeStr.isNotEmpty()) 2 else type)
                    .putExtra("zhidingDriverId", zhidingDriverId)
            )
        }
    }

    private var yuyueTimeStr = ""
    private var daijiaoPhone = ""
    private var daijiaoName = ""
    private var daijiaType = 1

    /**
     * The driver the new order is to go to; 0 names none.
     */
    var zhidingDriverId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        yuyueTimeStr = intent.getStringExtra("yuyueTimeStr") ?: ""
        daijiaoPhone = intent.getStringExtra("daijiaoPhone") ?: ""
        daijiaoName = intent.getStringExtra("daijiaoName") ?: ""
        daijiaType = intent.getIntExtra("daijiaType", 1)
        zhidingDriverId = intent.getIntExtra("zhidingDriverId", 0)
        super.onCreate(savedInstanceState)
    }

    override fun mainFragment() =
        MainFragment.newInstance(3, orderId, isFromHujiaodj, yuyueTimeStr, daijiaoPhone, daijiaoName, daijiaType)
}

package tormelix.hzy.app.main

import android.content.Context
import android.content.Intent
import android.os.Bundle

import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.util.EventBusUtil

/**
 * The private-car / carpool call screen: a header whose title and bottom line HujiaodjFragment
 * sets, above MainFragment 1.
 */
class HujiaodaijiaActivity : HujiaoHostActivity() {
    companion object {
        /**
         * The two addresses reach HujiaodjFragment as its sticky HujiaoDaijiaEvent; an empty
         * orderId is a new call, else that order is followed.
         */
        fun newInstance(
            mContext: Context,
            startAddressEvent: SearchAddressEvent?,
            endAddressEvent: SearchAddressEvent?,
            orderId: String?,
            title: String,
            isFromHujiaodj: Boolean = false,
            zhidingDriverId: Int = 0
        ) {
            val event = HujiaodjFragment.HujiaoDaijiaEvent()
            event.startAddressEvent = startAddressEvent
            event.endAddressEvent = endAddressEvent
            EventBusUtil.postSticky(event)
            mContext.startActivity(
                Intent(mContext, HujiaodaijiaActivity::class.java)
                    .putExtra("orderId", orderId ?: "")
                    .putExtra("title", title)
                    .putExtra("isFromHujiaodj", isFromHujiaodj)
                    .putExtra("zhidingDriverId", zhidingDriverId)
            )
        }
    }

    /**
     * The driver the new order is to go to; 0 names none.
     */
    private var zhidingDriverId = 0

    fun getZhidingDriverId(): Int = zhidingDriverId

    fun setZhidingDriverId(zhidingDriverId: Int) {
        this.zhidingDriverId = zhidingDriverId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        zhidingDriverId = intent.getIntExtra("zhidingDriverId", 0)
        super.onCreate(savedInstanceState)
    }

    override fun mainFragment() = MainFragment.newInstance(1, orderId, isFromHujiaodj)
}

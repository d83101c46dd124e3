package tormelix.hzy.app.mine

import hzy.app.networklibrary.bean.CouponListInfoBean

/**
 * Named only for its event: no screen opens it.
 */
class DjqDetailActivity {

    /**
     * A coupon chosen for a payment; a null [info] (or id 0) means none.
     */
    class UserCouponEvent {
        var info: CouponListInfoBean? = null
    }
}

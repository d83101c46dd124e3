package hzy.app.networklibrary.bean

/**
 * A coupon of the user: the fare is paid at `discountVal` tenths (8.5 = 85 %), taking off at most
 * `maxDeductionMoney`, on orders of at least `minOrderSum`. orderType: 0 any order, 1 car and
 * carpool, 2 designated driver. endTime: last valid moment (ms). status: 0 usable, 1 used,
 * 2 expired.
 */
class CouponListInfoBean {
    var id: Int = 0
    var name: String = ""
    var discountVal: Double = 10.0
    var maxDeductionMoney: Double = 0.0
    var minOrderSum: Double = 0.0
    var orderType: Int = 0
    var endTime: Long = 0
    var status: Int = 0
}

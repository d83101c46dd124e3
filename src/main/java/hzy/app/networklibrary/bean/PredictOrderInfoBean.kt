package hzy.app.networklibrary.bean

/**
 * A fare (estimate, or the current fare of an order) broken into its lines, in yuan; distance in
 * km, duration and waitTime in minutes. For a carpool both totals are given, `isPickUp` (1 = the
 * ride was shared) says which one applies; `couponMoney` is the coupon taken off an order's fare.
 */
class PredictOrderInfoBean {
    var distance: Double = 0.0
    var duration: Double = 0.0
    var waitTime: Double = 0.0
    var startingPrice: Double = 0.0
    var distanceSurcharge: Double = 0.0
    var timeSurcharge: Double = 0.0
    var longDistanceFee: Double = 0.0
    var waitTimeMoney: Double = 0.0
    var serviceFee: Double = 0.0
    var isPickUp: Int = 0
    var pickUpDistanceSurcharge: Double = 0.0
    var notPickUpDistanceSurcharge: Double = 0.0
    var pickUpAmount: Double = 0.0
    var notPickUpAmount: Double = 0.0
    var couponMoney: Double = 0.0
    var orderSum: Double = 0.0
    var driverOrderSum: Double = 0.0
}

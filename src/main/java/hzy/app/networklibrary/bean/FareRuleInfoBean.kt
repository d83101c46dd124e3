package hzy.app.networklibrary.bean

/**
 * The fare rule of an order type, in yuan, km and minutes: the start fare covers [startKm] km;
 * each further km costs [perKm] (carpool: [pickUpPerKm] shared, [notPickUpPerKm] not shared); each
 * minute [perMinute]; each km beyond [longKm] adds [longPerKm] (long-distance fee, designated
 * driver: return fee); waiting beyond [freeWaitMinutes] costs [waitPerMinute]; [serviceFee] once.
 */
class FareRuleInfoBean {
    var startPrice: Double = 0.0
    var startKm: Double = 0.0
    var perKm: Double = 0.0
    var perMinute: Double = 0.0
    var longKm: Double = 0.0
    var longPerKm: Double = 0.0
    var freeWaitMinutes: Double = 0.0
    var waitPerMinute: Double = 0.0
    var serviceFee: Double = 0.0
    var pickUpPerKm: Double = 0.0
    var notPickUpPerKm: Double = 0.0
}

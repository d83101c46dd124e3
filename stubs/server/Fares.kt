// Stands in for the ride-hailing backend's pricing (not available here): the fare table per order
// kind and the fare computed from distance, duration, waiting time and seats.
package server

import kotlin.math.max
import kotlin.math.roundToLong

/**
 * One kind's fare rule. The start price covers the first [startKm] km; every further km costs
 * [perKm] (carpool: [pickUpPerKm] when the ride was shared, [notPickUpPerKm] when not); every
 * minute [perMinute]; every km beyond [longKm] adds [longPerKm] (long-distance fee, the return fee
 * of a designated driver); waiting beyond [freeWaitMinutes] costs [waitPerMinute]; [serviceFee] is
 * added once. A carpool fare is per seat.
 */
class FareRule(
    val startPrice: Double,
    val startKm: Double,
    val perKm: Double,
    val perMinute: Double,
    val longKm: Double,
    val longPerKm: Double,
    val freeWaitMinutes: Double = 0.0,
    val waitPerMinute: Double = 0.0,
    val serviceFee: Double = 0.0,
    val pickUpPerKm: Double = perKm,
    val notPickUpPerKm: Double = perKm
)

/** The answer of a fare query, field for field the app's PredictOrderInfoBean. */
class Fare(
    val distance: Double,
    val duration: Double,
    val waitTime: Double,
    val startingPrice: Double,
    val distanceSurcharge: Double,
    val timeSurcharge: Double,
    val longDistanceFee: Double,
    val waitTimeMoney: Double,
    val serviceFee: Double,
    val isPickUp: Int,
    val pickUpDistanceSurcharge: Double,
    val notPickUpDistanceSurcharge: Double,
    val pickUpAmount: Double,
    val notPickUpAmount: Double,
    val orderSum: Double,
    val driverOrderSum: Double,
    var couponMoney: Double = 0.0
)

object Fares {
    /** 0 private car, 1 designated driver (order types 1 to 3), 4 carpool. */
    val table = mapOf(
        0 to FareRule(startPrice = 13.0, startKm = 3.0, perKm = 2.3, perMinute = 0.4, longKm = 12.0, longPerKm = 1.2),
        1 to FareRule(
            startPrice = 39.0, startKm = 5.0, perKm = 4.0, perMinute = 0.5, longKm = 20.0, longPerKm = 1.0,
            freeWaitMinutes = 10.0, waitPerMinute = 1.0, serviceFee = 5.0
        ),
        4 to FareRule(
            startPrice = 9.0, startKm = 3.0, perKm = 1.8, perMinute = 0.3, longKm = 12.0, longPerKm = 0.8,
            pickUpPerKm = 1.4, notPickUpPerKm = 1.8
        )
    )

    fun kind(type: Int): Int = if (type in 1..3) 1 else type

    fun money(v: Double): Double = (v * 100).roundToLong() / 100.0

    /** The fare of a trip of [type] over [km] km and [minutes] minutes. */
    fun fare(type: Int, km: Double, minutes: Double, waitMinutes: Double = 0.0, seats: Int = 1, pickedUp: Boolean = false): Fare {
        val rule = table.getValue(kind(type))
        val n = if (kind(type) == 4) max(seats, 1).toDouble() else 1.0
        val extraKm = max(0.0, km - rule.startKm)
        val start = money(rule.startPrice * n)
        val time = money(minutes * rule.perMinute * n)
        val longFee = money(max(0.0, km - rule.longKm) * rule.longPerKm * n)
        val wait = money(max(0.0, waitMinutes - rule.freeWaitMinutes) * rule.waitPerMinute)
        val pickUpKm = money(extraKm * rule.pickUpPerKm * n)
        val notPickUpKm = money(extraKm * rule.notPickUpPerKm * n)
        val pickUpAmount = money(start + pickUpKm + time + longFee + wait + rule.serviceFee)
        val notPickUpAmount = money(start + notPickUpKm + time + longFee + wait + rule.serviceFee)
        val sum = if (pickedUp) pickUpAmount else notPickUpAmount
        return Fare(
            distance = money(km), duration = money(minutes), waitTime = money(waitMinutes),
            startingPrice = start, distanceSurcharge = if (pickedUp) pickUpKm else notPickUpKm,
            timeSurcharge = time, longDistanceFee = longFee, waitTimeMoney = wait, serviceFee = rule.serviceFee,
            isPickUp = if (pickedUp) 1 else 0, pickUpDistanceSurcharge = pickUpKm,
            notPickUpDistanceSurcharge = notPickUpKm, pickUpAmount = pickUpAmount,
            notPickUpAmount = notPickUpAmount, orderSum = sum, driverOrderSum = sum
        )
    }
}

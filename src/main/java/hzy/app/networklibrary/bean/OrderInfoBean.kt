package hzy.app.networklibrary.bean

/**
 * An order as the backend answers it.
 * type: 0 private car, 1 designated driver, 2 designated driver booked ahead, 3 designated driver
 * for someone else, 4 carpool. status: 0 waiting for a driver, 1 driver on the way, 2 driver at
 * the start, 3 trip started, 4 trip ended and unpaid, 10 completed, 11 cancelled.
 * paymentType: 0 Alipay, 1 WeChat, 2 balance, 3 cash (-1 before payment); paymentStatus: 0 unpaid,
 * 1 paid. Money in yuan. `trackIdDriver` / `trackId` are non-zero once the driver accepted /
 * started the trip. `isCan`, `reason` and `actualPaymentSum` are filled by the coupon price query.
 */
class OrderInfoBean {
    var id: String = ""
    var userId: Int = 0
    var type: Int = 0
    var status: Int = 0
    var createTime: Long = 0
    var orderSum: Double = 0.0
    var couponSum: Double = 0.0
    var actualPaymentSum: Double = 0.0
    var paymentType: Int = -1
    var paymentStatus: Int = 0
    var isComment: Int = 0
    var isCan: Int = 0
    var reason: String = ""
    var trackId: Long = 0
    var trackIdDriver: Long = 0
    var orderDetail: OrderDetailBean = OrderDetailBean()
    var orderDriverList: List<OrderDriverBean> = ArrayList()
    var commentInfo: CommentInfoBean = CommentInfoBean()

    /**
     * The driver serving the order and the times of the driver's steps (ms, 0 until reached):
     * accepted, at the start, trip started, trip ended.
     */
    class OrderDriverBean {
        var receiveTime: Long = 0
        var arriveStartTime: Long = 0
        var startTime: Long = 0
        var arriveTime: Long = 0
        var driverInfo: DriverInfoBean = DriverInfoBean()
    }

    /**
     * The driver, the car and the driver's last known position.
     */
    class DriverInfoBean {
        var userId: Int = 0
        var name: String = ""
        var tel: String = ""
        var account: String = ""
        var headIcon: String = ""
        var carNo: String = ""
        var carColor: String = ""
        var carModel: String = ""
        var totalReceiveOrderNum: Int = 0
        var lat: Double = 0.0
        var lon: Double = 0.0
    }

    /**
     * The passenger's rating of a completed order; `photo` holds the photo addresses, comma
     * separated.
     */
    class CommentInfoBean {
        var content: String = ""
        var score: Double = 0.0
        var photo: String = ""
        var createTime: Long = 0
    }
}

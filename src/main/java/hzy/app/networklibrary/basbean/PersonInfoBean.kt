package hzy.app.networklibrary.basbean

/**
 * The logged-in user as the backend answers it: account data, member level with its experience,
 * and the user's order counts by kind (private car, carpool, designated driver).
 */
class PersonInfoBean {
    var id: Int = 0
    var nickname: String = ""
    var phone: String = ""
    var account: String = ""
    var headIcon: String = ""
    var level: Int = 0
    var empiric: Int = 0
    var upgradeSurplusEmpiric: Int = 0
    var privateCarOrderCoun: Int = 0
    var carpoolCarOrderCoun: Int = 0
    var drivingOrderCoun: Int = 0
}

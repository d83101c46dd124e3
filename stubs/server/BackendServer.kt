// Stands in for the ride-hailing backend the app talks to (not available here): a small HTTP
// server answering every HttpApi call, plus the driver side (another app), from state kept in
// memory and seeded from stubs/server/seed.json.
package server

import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.concurrent.Executors
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

/** A refusal: answered as the envelope's code and message. */
class ApiError(val code: Int, message: String) : Exception(message)

/** A success carrying its own message. */
class Ok(val data: Any?, val msg: String)

class SeedCoupon(
    var id: Int = 0, var name: String = "", var discountVal: Double = 10.0, var maxDeductionMoney: Double = 0.0,
    var minOrderSum: Double = 0.0, var orderType: Int = 0, var endDate: String = "2099-12-31"
)

class SeedPromotion(var content: String = "", var createTime: String = "")

class SeedUser(
    var id: Int = 0, var phone: String = "", var password: String = "", var nickname: String = "",
    var level: Int = 1, var empiric: Int = 0,
    var coupons: List<SeedCoupon> = emptyList(), var promotions: List<SeedPromotion> = emptyList()
)

class SeedFile(var users: List<SeedUser> = emptyList())

class User(val id: Int, val phone: String, var password: String, var nickname: String, val level: Int, val empiric: Int)

class Coupon(
    val id: Int, val userId: Int, val name: String, val discountVal: Double, val maxDeductionMoney: Double,
    val minOrderSum: Double, val orderType: Int, val endTime: Long, var used: Boolean = false
)

class Promotion(val id: Int, val userId: Int, val content: String, val createTime: Long)

class Feedback(val userId: Int, val content: String, val createTime: Long)

class Driver(val id: Int, var name: String, var tel: String, var carNo: String, var carColor: String, var carModel: String)

class Position(val lat: Double, val lng: Double, val time: Long)

class Comment(val content: String, val score: Double, val photo: String, val createTime: Long)

class Order(val seq: Int, val id: String, val userId: Int, val type: Int, val createTime: Long) {
    var status = 0
    var startAddr = ""
    var startLocationAddr = ""
    var startLat = 0.0
    var startLon = 0.0
    var endAddr = ""
    var endLocationAddr = ""
    var endLat = 0.0
    var endLon = 0.0
    var timeOfAppointment: String? = null
    var name = ""
    var tel = ""
    var userNum = 1
    var orderSource = 0
    var isMerchantPay = 0
    var namedDriverId: Int? = null
    var area = ""
    var estKm = 0.0
    var estMin = 0.0
    var distanceKm = 0.0
    var durationMin = 0.0
    var waitMin = 0.0
    var pickedUp = false
    var orderSum = 0.0
    var couponSum = 0.0
    var paymentType = -1
    var paymentStatus = 0
    var cancelReason = ""
    var driverId: Int? = null
    var receiveTime = 0L
    var arriveStartTime = 0L
    var startTime = 0L
    var arriveTime = 0L
    var comment: Comment? = null
    var deleted = false
}

private class Call(val form: Map<String, String>, val callerId: Int?, val host: String) {
    fun str(k: String): String? = form[k]?.trim()?.takeIf { it.isNotEmpty() }
    fun int(k: String): Int? = str(k)?.let { it.toIntOrNull() ?: fail("参数${k}不正确") }
    fun dbl(k: String): Double? = str(k)?.let { it.toDoubleOrNull() ?: fail("参数${k}不正确") }
}

private fun fail(msg: String, code: Int = 400): Nothing = throw ApiError(code, msg)

private val STATUS_NAMES = mapOf(0 to "等待接单", 1 to "司机赶来中", 2 to "司机已到达", 3 to "行程中", 4 to "待支付", 10 to "已完成", 11 to "已取消")

/** Member levels 1 to 4 start at these amounts of experience. */
private val LEVEL_START = listOf(0, 1000, 3000, 6000)

/**
 * The backend stand-in. Every `POST api/<name>` with a form body answers
 * `{"code":200,"msg":..,"data":..}`; a refusal has another code and a Chinese message. The caller
 * of calls without a user field is named by the request header `userId`.
 */
class BackendServer(private val seedPath: String? = null) {
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private var http: HttpServer? = null

    val port: Int get() = http?.address?.port ?: 0

    private val users = LinkedHashMap<Int, User>()
    private val coupons = ArrayList<Coupon>()
    private val promotions = ArrayList<Promotion>()
    private val orders = LinkedHashMap<String, Order>()
    private val drivers = HashMap<Int, Driver>()
    private val positions = HashMap<Int, MutableList<Position>>()
    private val photos = HashMap<String, ByteArray>()

    /** The feedback sent, oldest first (userId 0 for a guest). */
    val feedbacks = ArrayList<Feedback>()
    private var orderSeq = 0
    private var photoSeq = 0

    private val handlers: Map<String, (Call) -> Any?> = mapOf(
        "login" to ::login, "setPassword" to ::setPassword, "userInfo" to ::userInfo,
        "updateNickname" to ::updateNickname, "cancelAccount" to ::cancelAccount,
        "createOrder" to ::createOrder, "orderInfo" to ::orderInfo, "orderList" to ::orderList,
        "cancelOrder" to ::cancelOrder, "deleteOrder" to ::deleteOrder,
        "yuguOrderPriceChuxing" to ::yuguOrderPriceChuxing,
        "couponList" to ::couponList, "couponListByOrderId" to ::couponListByOrderId,
        "getOrderCouponInfo" to ::getOrderCouponInfo, "payOrder" to ::payOrder,
        "addOrderComment" to ::addOrderComment, "uploadPhoto" to ::uploadPhoto,
        "tuiguangList" to ::tuiguangList, "tuiguangListAll" to ::tuiguangListAll,
        "addFeedback" to ::addFeedback, "fareRule" to ::fareRule,
        "driver/action" to ::driverAction, "driver/positions" to ::driverPositions
    )

    /** Seeds the state and listens on [port] (0 = any free port, see [port]). */
    fun start(port: Int): BackendServer {
        loadSeed()
        val server = HttpServer.create(InetSocketAddress(port), 0)
        server.createContext("/api/") { handleApi(it) }
        server.createContext("/photo/") { handlePhoto(it) }
        // Exchanges run on their own threads, so one slow client cannot hold up the others.
        server.executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
        server.start()
        http = server
        return this
    }

    fun stop() {
        http?.stop(0)
        http = null
    }

    // ---- plumbing ----

    private fun loadSeed() {
        val text = seedPath?.let { File(it).readText() }
            ?: System.getProperty("server.seed")?.let { File(it).readText() }
            ?: File("stubs/server/seed.json").takeIf { it.isFile }?.readText()
            ?: javaClass.getResourceAsStream("/server/seed.json")?.use { it.readBytes().toString(Charsets.UTF_8) }
            ?: error("seed.json not found")
        val seed = gson.fromJson(text, SeedFile::class.java)
        val day = SimpleDateFormat("yyyy-MM-dd")
        for (u in seed.users) {
            users[u.id] = User(u.id, u.phone, u.password, u.nickname, u.level, u.empiric)
            for (c in u.coupons) {
                val end = day.parse(c.endDate).time + 24 * 3600 * 1000L - 1
                coupons.add(Coupon(c.id, u.id, c.name, c.discountVal, c.maxDeductionMoney, c.minOrderSum, c.orderType, end))
            }
            for (p in u.promotions) {
                promotions.add(Promotion(promotions.size + 1, u.id, p.content, parseTime(p.createTime)))
            }
        }
    }

    private fun handleApi(ex: HttpExchange) {
        val name = ex.requestURI.path.removePrefix("/api/").trimEnd('/')
        val handler = handlers[name]
        val reply = if (handler == null) envelope(404, "接口不存在：$name", null) else try {
            val call = Call(parseForm(ex), ex.requestHeaders.getFirst("userId")?.trim()?.toIntOrNull(),
                ex.requestHeaders.getFirst("Host") ?: "localhost:$port")
            when (val result = synchronized(this) { handler(call) }) {
                is Ok -> envelope(200, result.msg, result.data)
                else -> envelope(200, "成功", result)
            }
        } catch (e: ApiError) {
            envelope(e.code, e.message ?: "", null)
        } catch (e: Exception) {
            envelope(500, "服务器错误：${e.message}", null)
        }
        send(ex, if (handler == null) 404 else 200, gson.toJson(reply).toByteArray(), "application/json; charset=utf-8")
    }

    private fun handlePhoto(ex: HttpExchange) {
        val bytes = synchronized(this) { photos[ex.requestURI.path.removePrefix("/photo/")] }
        if (bytes == null) send(ex, 404, "not found".toByteArray(), "text/plain") else send(ex, 200, bytes, "image/*")
    }

    private fun envelope(code: Int, msg: String, data: Any?) = linkedMapOf("code" to code, "msg" to msg, "data" to data)

    private fun send(ex: HttpExchange, status: Int, body: ByteArray, type: String) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }

    private fun parseForm(ex: HttpExchange): Map<String, String> {
        val text = listOfNotNull(ex.requestURI.rawQuery, ex.requestBody.readBytes().toString(Charsets.UTF_8))
            .joinToString("&")
        return text.split('&').filter { it.isNotEmpty() }.associate {
            val i = it.indexOf('=')
            if (i < 0) decode(it) to "" else decode(it.substring(0, i)) to decode(it.substring(i + 1))
        }
    }

    private fun decode(s: String) = URLDecoder.decode(s, "UTF-8")

    private fun now() = System.currentTimeMillis()

    private fun parseTime(s: String): Long = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).time

    private fun minutes(ms: Long) = Fares.money(max(0L, ms) / 60000.0)

    private fun fmt(v: Double) = if (v == Math.floor(v)) v.toLong().toString() else v.toString()

    // ---- accounts ----

    private fun user(id: Int?): User = users[id] ?: fail("用户不存在", 404)

    private fun personJson(u: User): Map<String, Any> {
        val own = orders.values.filter { it.userId == u.id && !it.deleted }
        val next = LEVEL_START.getOrNull(u.level)
        return linkedMapOf(
            "id" to u.id, "nickname" to u.nickname, "phone" to u.phone, "account" to u.id.toString(), "headIcon" to "",
            "level" to u.level, "empiric" to u.empiric,
            "upgradeSurplusEmpiric" to if (u.level in 1..3 && next != null) max(0, next - u.empiric) else 0,
            "privateCarOrderCoun" to own.count { it.type == 0 },
            "carpoolCarOrderCoun" to own.count { it.type == 4 },
            "drivingOrderCoun" to own.count { it.type in 1..3 }
        )
    }

    private fun login(c: Call): Any {
        val phone = c.str("phone") ?: fail("请输入手机号")
        val password = c.str("password") ?: fail("请输入密码")
        val u = users.values.firstOrNull { it.phone == phone } ?: fail("该手机号未注册")
        if (u.password != password) fail("密码错误")
        return Ok(personJson(u), "登录成功")
    }

    private fun setPassword(c: Call): Any {
        val phone = c.str("phone") ?: fail("请输入手机号")
        val password = c.str("password") ?: fail("请输入密码")
        val u = caller(c)
        if (u.phone != phone) fail("只能设置本人账号的密码", 403)
        if (password.length < 6) fail("密码长度不能少于6位")
        u.password = password
        return Ok("", "密码设置成功")
    }

    private fun userInfo(c: Call): Any = personJson(user(c.int("userId") ?: c.callerId))

    private fun updateNickname(c: Call): Any {
        val u = user(c.int("userId") ?: c.callerId)
        val nickname = c.str("nickname") ?: fail("昵称不能为空")
        if (nickname.length > 20) fail("昵称不能超过20个字")
        u.nickname = nickname
        return Ok("", "修改成功")
    }

    private fun cancelAccount(c: Call): Any {
        val u = user(c.int("userId") ?: c.callerId)
        if (orders.values.any { it.userId == u.id && !it.deleted && it.status in 0..4 }) fail("您有进行中的订单，不能注销账号")
        users.remove(u.id)
        coupons.removeIf { it.userId == u.id }
        promotions.removeIf { it.userId == u.id }
        orders.values.removeIf { it.userId == u.id }
        return Ok("", "账号已注销")
    }

    // ---- orders ----

    private fun caller(c: Call): User = users[c.int("userId") ?: c.callerId] ?: fail("请先登录", 401)

    /** The order, if it exists and (when the caller is named) belongs to the caller. */
    private fun order(c: Call): Order {
        val o = orders[c.str("orderId") ?: fail("缺少订单编号")]?.takeIf { !it.deleted } ?: fail("订单不存在", 404)
        if (c.callerId != null && c.callerId != o.userId) fail("无权操作该订单", 403)
        return o
    }

    private fun createOrder(c: Call): Any {
        val u = caller(c)
        val type = c.int("type") ?: 0
        if (type !in 0..4) fail("订单类型不正确")
        val startLat = c.dbl("startLat")
        val startLon = c.dbl("startLon")
        val startAddr = c.str("startAddr")
        if (startLat == null || startLon == null || startAddr == null) fail("出发地不能为空")
        val booked = c.str("timeOfAppointment")
        if (booked != null) {
            val f = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").apply { isLenient = false }
            try {
                f.parse(booked)
            } catch (e: Exception) {
                fail("预约时间格式不正确")
            }
        } else if (type == 2) fail("请选择预约时间")
        val name = c.str("name") ?: ""
        val tel = c.str("tel") ?: ""
        if (type == 3 && name.isEmpty() && tel.isEmpty()) fail("请填写乘车人信息")
        val seats = if (type == 4) c.int("userNum") ?: 1 else 1
        if (seats !in 1..4) fail("座位数不正确")
        val t = now()
        val seq = ++orderSeq
        val o = Order(seq, SimpleDateFormat("yyyyMMddHHmmss").format(Date(t)) + "%04d".format(seq), u.id, type, t)
        o.startLat = startLat
        o.startLon = startLon
        o.startAddr = startAddr
        o.startLocationAddr = c.str("startLocationAddr") ?: ""
        o.endLat = c.dbl("endLat") ?: 0.0
        o.endLon = c.dbl("endLon") ?: 0.0
        o.endAddr = c.str("endAddr") ?: ""
        o.endLocationAddr = c.str("endLocationAddr") ?: ""
        o.estKm = Fares.money(c.dbl("distance") ?: 0.0)
        o.estMin = c.str("duration")?.let { number(it) } ?: 0.0
        o.timeOfAppointment = booked
        o.name = name
        o.tel = tel
        o.userNum = seats
        o.orderSource = c.int("orderSource") ?: 0
        o.isMerchantPay = c.int("isMerchantPay") ?: 0
        o.namedDriverId = c.int("driverId")
        o.area = c.str("area") ?: ""
        orders[o.id] = o
        return Ok(orderJson(o), "下单成功")
    }

    private fun number(s: String): Double =
        Regex("[0-9]+(\\.[0-9]+)?").find(s)?.value?.toDouble() ?: fail("参数不正确：$s")

    private fun orderInfo(c: Call): Any = orderJson(order(c))

    private fun orderList(c: Call): Any {
        val uid = c.int("userId") ?: c.callerId ?: fail("请先登录", 401)
        val pageNum = max(1, c.int("pageNum") ?: 1)
        val pageSize = (c.int("pageSize") ?: 10).coerceIn(1, 100)
        val isDaijia = c.int("isDaijia")
        val type = c.int("type")
        val status = c.int("status")
        val paymentStatus = c.int("paymentStatus")
        val driverId = c.int("driverId")
        val isComment = c.int("isComment")
        val keyword = c.str("keyword")
        val inProgress = c.int("isJinxingzhong")
        val all = orders.values.filter {
            !it.deleted && it.userId == uid &&
                (isDaijia == null || (it.type in 1..3) == (isDaijia == 1)) &&
                (type == null || it.type == type) &&
                (status == null || it.status == status) &&
                (paymentStatus == null || it.paymentStatus == paymentStatus) &&
                (driverId == null || it.driverId == driverId) &&
                (isComment == null || (it.comment != null) == (isComment == 1)) &&
                (keyword == null || it.startAddr.contains(keyword) || it.endAddr.contains(keyword)) &&
                (inProgress != 1 || it.status in 0..4)
        }.sortedByDescending { it.seq }
        val from = (pageNum - 1) * pageSize
        return linkedMapOf(
            "list" to all.drop(from).take(pageSize).map { orderJson(it) }, "pageNum" to pageNum,
            "pageSize" to pageSize, "total" to all.size, "isLastPage" to (from + pageSize >= all.size)
        )
    }

    private fun cancelOrder(c: Call): Any {
        val o = order(c)
        if (o.status !in 0..2) fail("订单当前状态为${STATUS_NAMES[o.status]}，不能取消")
        fareOf(o)
        o.status = 11
        o.cancelReason = listOfNotNull(c.str("reason"), c.str("remark")).joinToString(" ")
        return Ok("", "订单已取消")
    }

    private fun deleteOrder(c: Call): Any {
        val o = order(c)
        if (o.status != 10 && o.status != 11) fail("只能删除已完成或已取消的订单")
        o.deleted = true
        return Ok("", "订单已删除")
    }

    private fun orderJson(o: Order): Map<String, Any?> {
        fareOf(o)
        val driver = o.driverId?.let { drivers[it] }
        val last = o.driverId?.let { positions[it]?.lastOrNull() }
        val comment = o.comment
        return linkedMapOf(
            "id" to o.id, "userId" to o.userId, "type" to o.type, "status" to o.status, "createTime" to o.createTime,
            "orderSum" to o.orderSum, "couponSum" to o.couponSum, "actualPaymentSum" to Fares.money(o.orderSum - o.couponSum),
            "paymentType" to o.paymentType, "paymentStatus" to o.paymentStatus, "isComment" to if (comment != null) 1 else 0,
            "trackId" to o.startTime, "trackIdDriver" to o.receiveTime,
            "orderDetail" to linkedMapOf(
                "startAddr" to o.startAddr, "startLocationAddr" to o.startLocationAddr, "startLat" to o.startLat,
                "startLon" to o.startLon, "endAddr" to o.endAddr, "endLocationAddr" to o.endLocationAddr,
                "endLat" to o.endLat, "endLon" to o.endLon, "timeOfAppointment" to o.timeOfAppointment,
                "tel" to o.tel, "name" to o.name, "userNum" to o.userNum,
                "distance" to o.distanceKm, "duration" to o.durationMin
            ),
            "orderDriverList" to if (driver == null) emptyList<Any>() else listOf(
                linkedMapOf(
                    "receiveTime" to o.receiveTime, "arriveStartTime" to o.arriveStartTime,
                    "startTime" to o.startTime, "arriveTime" to o.arriveTime,
                    "driverInfo" to linkedMapOf(
                        "userId" to driver.id, "name" to driver.name, "tel" to driver.tel, "account" to driver.tel,
                        "headIcon" to "", "carNo" to driver.carNo, "carColor" to driver.carColor, "carModel" to driver.carModel,
                        "totalReceiveOrderNum" to orders.values.count { it.driverId == driver.id },
                        "lat" to (last?.lat ?: 0.0), "lon" to (last?.lng ?: 0.0)
                    )
                )
            ),
            "commentInfo" to if (comment == null) emptyMap<String, Any>() else linkedMapOf(
                "content" to comment.content, "score" to comment.score, "photo" to comment.photo, "createTime" to comment.createTime
            )
        )
    }

    // ---- fares ----

    /**
     * The order's fare now: until the trip starts the planned route (plus the waiting time once
     * the driver is at the start), during the trip the distance driven so far from the driver's
     * recorded positions and the time since the start, afterwards the figures fixed at the end.
     * Orders not yet ended take the result as their amount.
     */
    private fun fareOf(o: Order): Fare {
        val t = now()
        when (o.status) {
            0, 1, 2 -> {
                o.distanceKm = o.estKm
                o.durationMin = o.estMin
                o.waitMin = if (o.status == 2) minutes(t - o.arriveStartTime) else 0.0
            }
            3 -> {
                o.distanceKm = drivenKm(o, t)
                o.durationMin = minutes(t - o.startTime)
                o.waitMin = minutes(o.startTime - o.arriveStartTime)
            }
        }
        val fare = Fares.fare(o.type, o.distanceKm, o.durationMin, o.waitMin, o.userNum, o.pickedUp)
        if (o.status in 0..3) o.orderSum = fare.orderSum
        fare.couponMoney = o.couponSum
        return fare
    }

    private fun drivenKm(o: Order, until: Long): Double {
        val points = positions[o.driverId ?: return 0.0].orEmpty().filter { it.time in o.startTime..until }
        var metres = 0.0
        for (i in 1 until points.size) metres += metresBetween(points[i - 1], points[i])
        return Fares.money(metres / 1000.0)
    }

    private fun metresBetween(a: Position, b: Position): Double {
        val r = 6371000.0
        val dLat = Math.toRadians(b.lat - a.lat)
        val dLng = Math.toRadians(b.lng - a.lng)
        val h = sin(dLat / 2) * sin(dLat / 2) +
            cos(Math.toRadians(a.lat)) * cos(Math.toRadians(b.lat)) * sin(dLng / 2) * sin(dLng / 2)
        return 2 * r * asin(min(1.0, sqrt(h)))
    }

    private fun yuguOrderPriceChuxing(c: Call): Any {
        if (c.str("orderId") != null) return fareOf(order(c))
        val type = c.int("type") ?: 0
        if (type !in 0..4) fail("订单类型不正确")
        val km = Fares.money(c.dbl("distance") ?: fail("缺少行程距离"))
        val minutes = c.str("duration")?.let { number(it) } ?: fail("缺少行程时长")
        return Fares.fare(type, km, minutes, 0.0, max(1, c.int("userNum") ?: 1), false)
    }

    // ---- coupons and payment ----

    private fun couponJson(c: Coupon) = linkedMapOf(
        "id" to c.id, "name" to c.name, "discountVal" to c.discountVal, "maxDeductionMoney" to c.maxDeductionMoney,
        "minOrderSum" to c.minOrderSum, "orderType" to c.orderType, "endTime" to c.endTime,
        "status" to if (c.used) 1 else if (now() > c.endTime) 2 else 0
    )

    /** Why [c] cannot be used on [o], or null when it can. */
    private fun couponRefusal(c: Coupon?, o: Order): String? = when {
        c == null || c.userId != o.userId -> "优惠券不存在"
        c.used -> "优惠券已使用"
        now() > c.endTime -> "优惠券已过期"
        c.orderType == 1 && o.type in 1..3 -> "该优惠券仅限打车订单使用"
        c.orderType == 2 && o.type !in 1..3 -> "该优惠券仅限代驾订单使用"
        o.orderSum < c.minOrderSum -> "订单金额满${fmt(c.minOrderSum)}元才能使用该优惠券"
        else -> null
    }

    /** The fare is paid at discountVal tenths, taking off at most maxDeductionMoney. */
    private fun deduction(c: Coupon, sum: Double) = Fares.money(min(sum * (1 - c.discountVal / 10.0), c.maxDeductionMoney))

    private fun couponList(c: Call): Any {
        val u = user(c.int("userId") ?: c.callerId)
        return coupons.filter { it.userId == u.id }.map { couponJson(it) }
    }

    private fun couponListByOrderId(c: Call): Any {
        val o = order(c)
        fareOf(o)
        return coupons.filter { it.userId == o.userId && couponRefusal(it, o) == null }.map { couponJson(it) }
    }

    private fun getOrderCouponInfo(c: Call): Any {
        val o = order(c)
        val json = LinkedHashMap(orderJson(o))
        val coupon = coupons.firstOrNull { it.id == c.int("couponId") }
        val refusal = if (o.paymentStatus == 1) "订单已支付" else couponRefusal(coupon, o)
        val off = if (refusal == null) deduction(coupon!!, o.orderSum) else 0.0
        json["isCan"] = if (refusal == null) 1 else 0
        json["reason"] = refusal ?: ""
        json["couponSum"] = off
        json["actualPaymentSum"] = Fares.money(o.orderSum - off)
        return json
    }

    private fun payOrder(c: Call): Any {
        val o = order(c)
        if (o.paymentStatus == 1) fail("订单已支付")
        if (o.status != 4) fail("订单当前状态为${STATUS_NAMES[o.status]}，不能支付")
        val type = c.int("paymentType") ?: fail("请选择支付方式")
        if (type !in 0..3) fail("支付方式不正确")
        val couponId = c.int("couponId")
        val coupon = couponId?.let { id -> coupons.firstOrNull { it.id == id } }
        if (couponId != null) couponRefusal(coupon, o)?.let { fail(it) }
        val off = if (coupon != null) deduction(coupon, o.orderSum) else 0.0
        val amount = Fares.money(o.orderSum - off)
        return when (type) {
            // Payment type 0 answers a flat, unsigned string with total_amount in plain view. A
            // real Alipay app-pay order string differs: it carries the trade fields inside
            // biz_content and ends with a sign made with the merchant's private key. Here the
            // prepay step has no effect on the order, which stays unpaid.
            0 -> Ok(
                "app_id=stand-in&method=alipay.trade.app.pay&out_trade_no=${o.id}&total_amount=$amount" +
                    "&subject=${URLEncoder.encode("出行费用", "UTF-8")}&coupon_id=${couponId ?: ""}", "成功"
            )
            1 -> {
                val fields = linkedMapOf(
                    "appid" to "stand-in", "partnerid" to "stand-in", "prepayid" to "wx${o.id}",
                    "noncestr" to java.lang.Long.toHexString(System.nanoTime()), "timestamp" to (now() / 1000).toString(),
                    "package" to "Sign=WXPay", "total_fee" to amount.toString()
                )
                val plain = fields.entries.joinToString("&") { "${it.key}=${it.value}" }
                // The sign is an uppercase MD5 of the fields joined in insertion order, with no
                // key. WeChat Pay instead sorts the parameters by name in ASCII order and appends
                // &key= and the merchant's API key before hashing. Its app payment request also
                // carries no total_fee field.
                fields["sign"] = MessageDigest.getInstance("MD5").digest(plain.toByteArray())
                    .joinToString("") { "%02X".format(it) }
                Ok(gson.toJson(fields), "成功")
            }
            else -> {
                coupon?.used = true
                o.couponSum = off
                o.paymentType = type
                o.paymentStatus = 1
                o.status = 10
                Ok("", "支付成功")
            }
        }
    }

    // ---- comment and photos ----

    private fun addOrderComment(c: Call): Any {
        val o = order(c)
        if (o.status != 10) fail("订单未完成，不能评价")
        if (o.comment != null) fail("订单已评价")
        val content = c.str("content") ?: fail("请输入评价内容")
        if (content.length > 240) fail("评价内容不能超过240字")
        val score = c.dbl("score") ?: fail("请选择评分")
        if (score < 0 || score > 5) fail("评分不正确")
        o.comment = Comment(content, score, c.str("photo") ?: "", now())
        return Ok("", "评价成功")
    }

    private fun uploadPhoto(c: Call): Any {
        val fileName = c.str("fileName") ?: fail("缺少文件名")
        val bytes = try {
            Base64.getMimeDecoder().decode(c.str("base64") ?: fail("图片内容为空"))
        } catch (e: IllegalArgumentException) {
            fail("图片上传失败")
        }
        if (bytes.isEmpty()) fail("图片内容为空")
        val key = "${++photoSeq}-" + fileName.replace(Regex("[^A-Za-z0-9._-]"), "_")
        photos[key] = bytes
        return Ok("http://${c.host}/photo/$key", "上传成功")
    }

    // ---- promotions ----

    private fun promotionJson(p: Promotion) = linkedMapOf("id" to p.id, "content" to p.content, "createTime" to p.createTime)

    private fun tuiguangList(c: Call): Any {
        val u = caller(c)
        return promotions.filter { it.userId == u.id }.sortedByDescending { it.createTime }.map { promotionJson(it) }
    }

    private fun tuiguangListAll(c: Call): Any = promotions.sortedByDescending { it.createTime }.map { promotionJson(it) }

    // ---- feedback and fare rules ----

    private fun addFeedback(c: Call): Any {
        val content = c.str("content") ?: fail("请输入反馈内容")
        feedbacks.add(Feedback(c.int("userId") ?: c.callerId ?: 0, content, now()))
        return Ok("", "提交成功")
    }

    /** The fare rule [Fares.fare] charges an order of that type with. */
    private fun fareRule(c: Call): Any {
        val type = c.int("type") ?: 0
        if (type !in 0..4) fail("订单类型不正确")
        return Fares.table.getValue(Fares.kind(type))
    }

    // ---- driver side ----

    /**
     * `action`: accept (status 0 to 1, sets the driver: optional `name`, `tel`, `carNo`,
     * `carColor`, `carModel`), arrive (1 to 2), start (2 to 3), end (3 to 4, priced from
     * `distance` m and `duration` s, else from the recorded positions and the time since the
     * start), position (records `lat`/`lng` only). Every action with `lat` and `lng` records the
     * driver's position.
     */
    private fun driverAction(c: Call): Any {
        val action = c.str("action") ?: fail("缺少操作")
        val driverId = c.int("driverId") ?: fail("缺少司机编号")
        val lat = c.dbl("lat")
        val lng = c.dbl("lng")
        val t = now()
        if (action == "position") {
            if (lat == null || lng == null) fail("缺少位置")
            record(driverId, lat, lng, t)
            return Ok("", "位置已记录")
        }
        val o = orders[c.str("orderId") ?: fail("缺少订单编号")]?.takeIf { !it.deleted } ?: fail("订单不存在", 404)
        val step = mapOf("accept" to 0, "arrive" to 1, "start" to 2, "end" to 3)[action] ?: fail("未知操作：$action")
        val verb = mapOf("accept" to "接单", "arrive" to "到达出发地", "start" to "开始行程", "end" to "结束行程").getValue(action)
        if (o.status != step) fail("订单当前状态为${STATUS_NAMES[o.status]}，不能$verb")
        if (action == "accept") {
            if (o.namedDriverId != null && o.namedDriverId != driverId) fail("该订单已指定其他司机")
            val d = drivers.getOrPut(driverId) { Driver(driverId, "司机$driverId", "", "", "", "") }
            c.str("name")?.let { d.name = it }
            c.str("tel")?.let { d.tel = it }
            c.str("carNo")?.let { d.carNo = it }
            c.str("carColor")?.let { d.carColor = it }
            c.str("carModel")?.let { d.carModel = it }
            if (o.type == 4) {
                val other = orders.values.filter { it.type == 4 && it.driverId == driverId && it.status in 1..3 }
                if (other.isNotEmpty()) {
                    o.pickedUp = true
                    other.forEach { it.pickedUp = true }
                }
            }
            o.driverId = driverId
        } else if (o.driverId != driverId) fail("不是该订单的司机")
        if (lat != null && lng != null) record(driverId, lat, lng, t)
        when (action) {
            "accept" -> o.receiveTime = t
            "arrive" -> o.arriveStartTime = t
            "start" -> o.startTime = t
            "end" -> {
                o.distanceKm = c.dbl("distance")?.let { Fares.money(it / 1000.0) } ?: drivenKm(o, t)
                o.durationMin = c.dbl("duration")?.let { Fares.money(it / 60.0) } ?: minutes(t - o.startTime)
                o.waitMin = minutes(o.startTime - o.arriveStartTime)
                o.orderSum = Fares.fare(o.type, o.distanceKm, o.durationMin, o.waitMin, o.userNum, o.pickedUp).orderSum
                o.arriveTime = t
            }
        }
        o.status = step + 1
        return Ok(orderJson(o), "成功")
    }

    private fun record(driverId: Int, lat: Double, lng: Double, time: Long) {
        positions.getOrPut(driverId) { ArrayList() }.add(Position(lat, lng, time))
    }

    /** The driver's recorded positions, oldest first. */
    private fun driverPositions(c: Call): Any = positions[c.int("driverId") ?: fail("缺少司机编号")].orEmpty()
}

/** Starts the backend stand-in alone on the port of system property `server.port` (default 8080). */
fun main() {
    val server = BackendServer().start(System.getProperty("server.port", "8080").toInt())
    println("Backend stand-in listening on http://localhost:${server.port}/")
    Thread.currentThread().join()
}

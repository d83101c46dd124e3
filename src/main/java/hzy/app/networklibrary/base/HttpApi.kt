package hzy.app.networklibrary.base

import hzy.app.networklibrary.basbean.BasePageInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.bean.CouponListInfoBean
import hzy.app.networklibrary.bean.FareRuleInfoBean
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.bean.PredictOrderInfoBean
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The backend's calls. Form fields passed as null are left out of the request. Calls without a
 * user field (creating an order, the user's promotion records) act for the user named by the
 * request header `userId`.
 */
interface HttpApi {

    /** Logs in with phone and password; answers the user. */
    @FormUrlEncoded
    @POST("api/login")
    fun login(
        @Field("phone") phone: String,
        @Field("password") password: String
    ): Observable<BaseResponse<PersonInfoBean>>

    /** Sets a new password for the caller's own account, whose phone this must be. */
    @FormUrlEncoded
    @POST("api/setPassword")
    fun setPassword(
        @Field("phone") phone: String,
        @Field("password") password: String
    ): Observable<BaseResponse<String>>

    /** The user with the order counts by kind. */
    @FormUrlEncoded
    @POST("api/userInfo")
    fun userInfo(@Field("userId") userId: Int): Observable<BaseResponse<PersonInfoBean>>

    @FormUrlEncoded
    @POST("api/updateNickname")
    fun updateNickname(
        @Field("userId") userId: Int,
        @Field("nickname") nickname: String
    ): Observable<BaseResponse<String>>

    /** Deletes the account. */
    @FormUrlEncoded
    @POST("api/cancelAccount")
    fun cancelAccount(@Field("userId") userId: Int): Observable<BaseResponse<String>>

    /**
     * Creates an order. Coordinates as text with six decimals, distance in km and duration in
     * minutes of the planned route, type as in [OrderInfoBean], the booked time
     * "yyyy-MM-dd HH:mm:ss", the passenger's name and phone (ordering for someone else), the named
     * driver, the carpool seats and the caller's "province-city-district".
     */
    @FormUrlEncoded
    @POST("api/createOrder")
    fun createOrder(
        @Field("startLat") startLat: String?,
        @Field("startLon") startLon: String?,
        @Field("startAddr") startAddr: String?,
        @Field("startLocationAddr") startLocationAddr: String?,
        @Field("endLat") endLat: String?,
        @Field("endLon") endLon: String?,
        @Field("endAddr") endAddr: String?,
        @Field("endLocationAddr") endLocationAddr: String?,
        @Field("distance") distance: Double?,
        @Field("duration") duration: String?,
        @Field("type") type: Int,
        @Field("timeOfAppointment") timeOfAppointment: String?,
        @Field("name") name: String?,
        @Field("tel") tel: String?,
        @Field("orderSource") orderSource: Int,
        @Field("isMerchantPay") isMerchantPay: Int,
        @Field("driverId") driverId: Int?,
        @Field("userNum") userNum: Int?,
        @Field("area") area: String?
    ): Observable<BaseResponse<OrderInfoBean>>

    /** The order with its drivers and comment. */
    @FormUrlEncoded
    @POST("api/orderInfo")
    fun orderInfo(@Field("orderId") orderId: String): Observable<BaseResponse<OrderInfoBean>>

    /**
     * The user's orders, newest first. Filters (null = any): isDaijia 1 = designated-driver orders
     * (types 1 to 3), type, status, paymentStatus, driverId, isComment, a keyword in the addresses,
     * isJinxingzhong 1 = orders in progress (status 0 to 4).
     */
    @FormUrlEncoded
    @POST("api/orderList")
    fun orderList(
        @Field("userId") userId: Int,
        @Field("pageNum") pageNum: Int,
        @Field("isDaijia") isDaijia: Int?,
        @Field("type") type: Int?,
        @Field("status") status: Int?,
        @Field("paymentStatus") paymentStatus: Int?,
        @Field("pageSize") pageSize: Int = 10,
        @Field("driverId") driverId: Int? = null,
        @Field("isComment") isComment: Int? = null,
        @Field("keyword") keyword: String? = null,
        @Field("isJinxingzhong") isJinxingzhong: Int? = null
    ): Observable<BaseResponse<BasePageInfoBean<OrderInfoBean>>>

    /** Cancels an order (only while status is 0 to 2). */
    @FormUrlEncoded
    @POST("api/cancelOrder")
    fun cancelOrder(
        @Field("orderId") orderId: String,
        @Field("reason") reason: String? = null,
        @Field("remark") remark: String? = null
    ): Observable<BaseResponse<String>>

    /** Deletes an order (only completed or cancelled ones). */
    @FormUrlEncoded
    @POST("api/deleteOrder")
    fun deleteOrder(@Field("orderId") orderId: String): Observable<BaseResponse<String>>

    /**
     * The fare: with an order id the order's current fare, else the estimate for a distance (km)
     * and duration (minutes) of that type (0 car, 1 designated driver, 4 carpool with userNum
     * seats).
     */
    @FormUrlEncoded
    @POST("api/yuguOrderPriceChuxing")
    fun yuguOrderPriceChuxing(
        @Field("distance") distance: Double?,
        @Field("duration") duration: String?,
        @Field("orderId") orderId: String?,
        @Field("type") type: Int,
        @Field("userNum") userNum: Int? = null
    ): Observable<BaseResponse<PredictOrderInfoBean>>

    /** All coupons of the user. */
    @FormUrlEncoded
    @POST("api/couponList")
    fun couponList(@Field("userId") userId: Int): Observable<BaseResponse<List<CouponListInfoBean>>>

    /** The user's coupons usable on that order. */
    @FormUrlEncoded
    @POST("api/couponListByOrderId")
    fun couponListByOrderId(@Field("orderId") orderId: String): Observable<BaseResponse<List<CouponListInfoBean>>>

    /**
     * The order's price with that coupon: isCan 1 with couponSum and actualPaymentSum, or isCan 0
     * with the reason the coupon does not apply.
     */
    @FormUrlEncoded
    @POST("api/getOrderCouponInfo")
    fun getOrderCouponInfo(
        @Field("orderId") orderId: String,
        @Field("couponId") couponId: Int
    ): Observable<BaseResponse<OrderInfoBean>>

    /**
     * Pays an ended order. Balance and cash complete it and answer an empty string; Alipay and
     * WeChat answer the payment string for their SDK.
     */
    @FormUrlEncoded
    @POST("api/payOrder")
    fun payOrder(
        @Field("orderId") orderId: String,
        @Field("paymentType") paymentType: Int,
        @Field("couponId") couponId: Int?
    ): Observable<BaseResponse<String>>

    /** Rates a completed order; photo is the photo addresses, comma separated. */
    @FormUrlEncoded
    @POST("api/addOrderComment")
    fun addOrderComment(
        @Field("orderId") orderId: String,
        @Field("content") content: String,
        @Field("photo") photo: String?,
        @Field("score") score: Double
    ): Observable<BaseResponse<String>>

    /** Stores a photo (file content in Base64); answers its address. */
    @FormUrlEncoded
    @POST("api/uploadPhoto")
    fun uploadPhoto(
        @Field("fileName") fileName: String,
        @Field("base64") base64: String
    ): Observable<BaseResponse<String>>

    /** Sends feedback; userId 0 for a guest. */
    @FormUrlEncoded
    @POST("api/addFeedback")
    fun addFeedback(
        @Field("userId") userId: Int,
        @Field("content") content: String
    ): Observable<BaseResponse<String>>

    /** The fare rule of an order type (0 car, 1 to 3 designated driver, 4 carpool). */
    @FormUrlEncoded
    @POST("api/fareRule")
    fun fareRule(@Field("type") type: Int): Observable<BaseResponse<FareRuleInfoBean>>

    /** The user's promotion records, newest first. */
    @POST("api/tuiguangList")
    fun tuiguangList(): Observable<BaseResponse<List<DataInfoBean>>>

    /** Everyone's promotion records, newest first. */
    @POST("api/tuiguangListAll")
    fun tuiguangListAll(): Observable<BaseResponse<List<DataInfoBean>>>
}

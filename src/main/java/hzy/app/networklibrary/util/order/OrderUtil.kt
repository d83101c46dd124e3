package hzy.app.networklibrary.util.order

import hzy.app.networklibrary.bean.OrderInfoBean

/**
 * Order status: 0 waiting for a driver to accept, 1 driver on the way, 2 driver at the start,
 * 3 trip started, 4 trip ended and not paid, 10 completed, 11 cancelled.
 * Type: 0 private car, 1-3 designated driver, 4 carpool.
 */
object OrderUtil {

    /** In progress: from waiting for a driver to waiting for payment. */
    fun isOrderJinxingz(info: OrderInfoBean): Boolean = info.status in 0..4

    /** Waiting for a driver to accept. */
    fun isDaijiedanOrder(info: OrderInfoBean): Boolean = info.status == 0

    /** Ended, waiting for payment. */
    fun isDaijiesuanOrder(info: OrderInfoBean): Boolean = info.status == 4

    fun isCompletedOrder(info: OrderInfoBean): Boolean = info.status == 10

    fun isCanceledOrder(info: OrderInfoBean): Boolean = info.status == 11

    /** Only before the driver is at the start. */
    fun isCanCancelOrder(info: OrderInfoBean): Boolean = info.status == 0 || info.status == 1

    fun isCanDeleteOrder(info: OrderInfoBean): Boolean = info.status == 10 || info.status == 11

    fun getOrderStatusTipText(info: OrderInfoBean): String = when (info.status) {
        0 -> "等待接单"
        1 -> if (info.type in 1..3) "等待代驾" else "等待司机"
        2 -> "行程等待"
        3 -> "行程开始"
        4 -> "待支付"
        10 -> "已完成"
        11 -> "已取消"
        else -> ""
    }

    /** 0 Alipay, 1 WeChat, 2 balance, 3 cash. */
    fun getPaymentTypeTipText(info: OrderInfoBean): String = when (info.paymentType) {
        0 -> "支付宝"
        1 -> "微信"
        2 -> "余额"
        3 -> "现金"
        else -> ""
    }

    fun getPaymentStatusTipText(info: OrderInfoBean): String = if (info.paymentStatus == 1) "已支付" else "未支付"
}

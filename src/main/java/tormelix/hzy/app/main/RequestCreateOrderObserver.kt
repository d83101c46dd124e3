/*
 * Handles the create-order response for the fragment. The shared success or error handling runs
 * first. When the response has data, it clears the chosen driver on HujiaodaijiaActivity, posts an
 * order-list refresh event, stores the new order id and asks the fragment to reload.
 */
package tormelix.hzy.app.main

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.OrderInfoBean
import hzy.app.networklibrary.util.EventBusUtil
import tormelix.hzy.app.mine.OrderListFragment

class RequestCreateOrderObserver(
    private val fragment: HujiaodjFragment,
    private val act: BaseActivity,
    context: BaseActivity
) : HttpObserver<OrderInfoBean>(context) {

    override fun next(t: BaseResponse<OrderInfoBean>) {
        // This runs before the null check, so the common handling happens even when data is null.
        BaseRequestUtil.nextInfoCommon(mContext, fragment, null, 1)

        val data = t.data
        data?.run {
            //下单成功后恢复非指定司机
            if (act is HujiaodaijiaActivity) {
                // A value of 0 means no chosen driver, so the next order is not tied to one.
                act.setZhidingDriverId(0)
            }
            //刷新订单列表
            EventBusUtil.post(OrderListFragment.RefreshOrderEvent())
            //呼叫代驾成功
            fragment.orderId = data.id ?: ""
            fragment.requestData()
        }
    }

    override fun error(errorInfo: String) {
        BaseRequestUtil.errorInfoCommon(mContext, fragment, errorInfo, null, 1)
    }
}

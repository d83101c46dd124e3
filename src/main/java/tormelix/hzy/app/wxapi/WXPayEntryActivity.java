/*
 * Turns WeChat payment callbacks into an app event. onCreate builds the SDK handle and passes the
 * launch intent to it, and onNewIntent passes any later intent to the same handle; the handle then
 * calls back onReq or onResp. For a pay response, the activity shows a status toast, posts a
 * WxPayEvent with the error code and extData on the default EventBus, and finishes.
 */
package tormelix.hzy.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import hzy.app.networklibrary.basbean.WxPayEvent;
import hzy.app.networklibrary.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

	/**
	 * Set in onCreate; onNewIntent uses it, so it relies on onCreate having run first.
	 */
	private IWXAPI api;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, APP_ID);
        api.handleIntent(getIntent(), this);
	}

    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Makes getIntent() return the latest intent instead of the one that first launched the
		// activity.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
        Log.d(TAG ,"=====" + "req instanceof PayReq:" + (req instanceof PayReq));
	}

	@Override
	public void onResp(BaseResp resp) {
		int result = resp.errCode;
        boolean isPayResp = resp instanceof PayResp;
        Log.d(TAG , "onPayFinish, errCode = " + result + "=====" + "resp instanceof PayResp:" + isPayResp + "====" + "resp.getType():" + resp.getType());
        // Only pay-type PayResp responses are handled; any other response is only logged, and the
        // activity stays open.
        if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && isPayResp){
            if(resp.errCode == 0){
                LogUtil.INSTANCE.show("支付成功",this);


            }else{
                // -2 is the SDK's user-cancel code; every other non-zero code is shown as a
                // failure.
                if(resp.errCode == -2){
                    LogUtil.INSTANCE.show("支付取消",this);
                }else{
                    LogUtil.INSTANCE.show("支付失败",this);
                }
            }
            final WxPayEvent payResult = new WxPayEvent();
            payResult.setType(1);
            payResult.setErrCode(resp.errCode);
            // This cast relies on the isPayResp check above.
            payResult.setExtData(((PayResp) resp).extData);


            EventBus.getDefault().post(payResult);
            finish();
        }
	}

    private static final String TAG = "WXPayEntryActivity";
}

/*
 * Receives WeChat SDK callbacks through the Umeng callback activity base class; it ignores
 * incoming requests and only logs each response's error code and type.
 */
package tormelix.hzy.app.wxapi;

import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d("WXEntryActivity", "WXEntryActivity, errCode = " + baseResp.errCode+"===getType===="+baseResp.getType());
    }

}

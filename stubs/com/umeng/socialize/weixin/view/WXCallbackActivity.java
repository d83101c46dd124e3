// Stand-in for Umeng share's com.umeng.socialize.weixin.view.WXCallbackActivity (Umeng share SDK, not served
// here): the activity WeChat opens with its request or response; it hands the intent to the served WeChat
// SDK's IWXAPI.handleIntent, which calls onReq/onResp (subclasses override them).
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {

    // The app configures no WeChat app id for the share SDK; this is the placeholder the app's
    // own WeChat calls use. handleIntent does not depend on it.
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private IWXAPI mWxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWxApi = WXAPIFactory.createWXAPI(this, APP_ID);
        mWxApi.handleIntent(getIntent(), this);
        // Closed here too: a subclass's onReq/onResp need not call these.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mWxApi.handleIntent(intent, this);
        finish();
    }

    // The activity has no screen of its own: once WeChat's call is handled it closes.
    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        finish();
    }
}

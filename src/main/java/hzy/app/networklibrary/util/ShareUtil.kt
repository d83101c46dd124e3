package hzy.app.networklibrary.util

import android.content.Context
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.bean.SHARE_MEDIA

private const val WX_APP_ID = "YOUR_WECHAT_APP_ID"

/**
 * Shares the web page [url] with [title] and [content] to WeChat ([SHARE_MEDIA.WEIXIN]: a chat) through the WeChat SDK;
 * without the WeChat app it only says so. [imageUrl] is not sent: WeChat takes a thumbnail as
 * bytes only.
 */
fun Context.shareContent(media: SHARE_MEDIA, url: String, title: String, content: String, imageUrl: String) {
    val api = WXAPIFactory.createWXAPI(applicationContext ?: this, WX_APP_ID, true)
    if (!api.isWXAppInstalled) {
        showToast("需要安装微信应用")
        return
    }
    api.registerApp(WX_APP_ID)
    val message = WXMediaMessage(WXWebpageObject(url))
    message.title = title
    message.description = content
    val req = SendMessageToWX.Req()
    req.transaction = "webpage${System.currentTimeMillis()}"
    req.message = message
    req.scene = if (media == SHARE_MEDIA.WEIXIN) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
    api.sendReq(req)
}

package tormelix.hzy.app.qrcode

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.widget.ImageView

import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

import hzy.app.networklibrary.util.AppUtil

import tormelix.hzy.app.R
import tormelix.hzy.app.base.AppPlainActivity
import tormelix.hzy.app.main.FenxiangFragment
import tormelix.hzy.app.util.isNoLoginToLogin

/**
 * The user's code screen (a logged-in user's only): the user's id and name and the QR code of the
 * user's invitation link, the link the share screen sends; the other arguments are taken as the
 * drawer hands them.
 */
class QRCodeActivity : AppPlainActivity() {
    companion object {
        fun newInstance(mContext: Context, userId: Int, name: String, url: String, content: String, money: Double) {
            if (!mContext.isNoLoginToLogin()) {
                return
            }
            mContext.startActivity(
                Intent(mContext, QRCodeActivity::class.java)
                    .putExtra("title", "我的二维码")
                    .putExtra("content", "ID：$userId\n昵称：$name")
                    .putExtra("link", FenxiangFragment.inviteUrl(userId))
            )
        }
    }

    override fun getLayoutId(): Int = R.layout.app_activity_qrcode

    override fun initView() {
        super.initView()
        val size = AppUtil.dp2px(200f)
        val matrix = QRCodeWriter().encode(intent.getStringExtra("link") ?: "", BarcodeFormat.QR_CODE, size, size)
        val w = matrix.width
        val pixels = IntArray(w * matrix.height) { if (matrix.get(it % w, it / w)) Color.BLACK else Color.WHITE }
        findViewById<ImageView>(R.id.qrcode_img).setImageBitmap(Bitmap.createBitmap(pixels, w, matrix.height, Bitmap.Config.RGB_565))
    }
}

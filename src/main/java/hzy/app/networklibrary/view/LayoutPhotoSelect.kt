package hzy.app.networklibrary.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.InsetDrawable
import android.net.Uri
import android.support.v4.app.Fragment
import android.util.AttributeSet
import android.util.Base64
import android.view.Gravity
import android.widget.ImageView
import com.luck.picture.lib.PictureSelector
import hzy.app.networklibrary.basbean.PhotoListBean
import hzy.app.networklibrary.basbean.PhotoSelectEvent
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.EmptyViewHost
import hzy.app.networklibrary.base.HttpObserver
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import tormelix.hzy.app.R
import java.io.File
import java.io.FileInputStream
import java.io.InputStream

/**
 * Picks up to maxNum photos and shows them in rows of spanCount squares, followed by the add
 * button while fewer than maxNum are picked.
 * The add button opens the photo picker for the host fragment (or activity) with the request
 * code given to [initData]; the host hands the picked photos back through [setData].
 * [requestUploadPhoto] uploads the photos not uploaded yet to the backend one by one, keeps their
 * addresses (read together, comma separated, from [photo]) and then posts a [PhotoSelectEvent]
 * whose eventType is the hash code of the object the caller passed.
 */
open class LayoutPhotoSelect @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AutoLineLayout(context, attrs, defStyleAttr) {

    private var mActivity: BaseActivity? = null
    private var mFragment: Fragment? = null
    private var maxNum = 1
    private var requestCode = 0
    private var itemSize = 0
    private var addImgRes = 0
    private val mList = ArrayList<PhotoListBean>()
    private var isUploading = false

    /** The addresses of the uploaded photos, comma separated; empty before an upload. */
    val photo: String
        get() = mList.filter { it.url.isNotEmpty() }.joinToString(",") { it.url }

    /**
     * @param list photos shown from the start, or null for none
     * @param width the width the rows fill
     * @param spanCount photos per row
     * @param fragment the fragment that receives the picker's result, or null for the activity
     */
    fun initData(
        activity: BaseActivity,
        maxNum: Int,
        requestCode: Int,
        list: ArrayList<PhotoListBean>?,
        width: Int,
        spanCount: Int,
        addImgRes: Int,
        fragment: Fragment?
    ) {
        this.maxNum = maxNum
        this.requestCode = requestCode
        this.itemSize = width / Math.max(spanCount, 1)
        this.addImgRes = addImgRes
        setData(activity, list ?: ArrayList(), fragment)
    }

    /**
     * Replaces the shown photos by [list] (at most maxNum of them).
     * @param fragment the fragment that receives the picker's result; null keeps the one given before
     */
    fun setData(activity: BaseActivity, list: List<PhotoListBean>, fragment: Fragment?) {
        mActivity = activity
        if (fragment != null) {
            mFragment = fragment
        }
        mList.clear()
        mList.addAll(list.take(maxNum))
        refreshViews()
    }

    private fun refreshViews() {
        removeAllViews()
        val pad = itemSize / 20
        for (bean in ArrayList(mList)) {
            val img = ImageView(context)
            img.scaleType = ImageView.ScaleType.CENTER_CROP
            img.setPadding(pad, pad, pad, pad)
            img.setBackgroundColor(resources.getColor(R.color.base_photo_bg))
            loadThumb(bean.photoPath)?.let { img.setImageBitmap(it) }
            addView(img, LayoutParams(itemSize, itemSize))
        }
        if (mList.size < maxNum) {
            val add = TextViewApp(context)
            add.gravity = Gravity.CENTER
            add.text = "添加图片"
            add.textSize = 12f
            add.setTextColor(resources.getColor(R.color.gray_7))
            if (addImgRes != 0) {
                add.background = InsetDrawable(resources.getDrawable(addImgRes), pad)
            }
            add.setOnClickListener {
                if (isUploading) return@setOnClickListener
                openPicker()
            }
            addView(add, LayoutParams(itemSize, itemSize))
        }
    }

    private fun openPicker() {
        val fragment = mFragment
        if (fragment != null) {
            PictureSelector.create(fragment).openGallery(maxNum, requestCode)
        } else {
            mActivity?.let { PictureSelector.create(it).openGallery(maxNum, requestCode) }
        }
    }

    /**
     * Uploads the photos, then posts a [PhotoSelectEvent] tagged with `tag.hashCode()`. A failed
     * upload shows its message and posts nothing; the photos uploaded so far are kept.
     */
    fun requestUploadPhoto(context: BaseActivity, tag: Any) {
        if (isUploading) return
        isUploading = true
        context.showDialogLoading(true)
        uploadNext(context, tag)
    }

    private fun uploadNext(context: BaseActivity, tag: Any) {
        val index = mList.indexOfFirst { it.url.isEmpty() }
        if (index < 0) {
            isUploading = false
            context.showDialogLoading(false)
            EventBus.getDefault().post(PhotoSelectEvent(tag.hashCode().toString()))
            return
        }
        val bean = mList[index]
        val path = bean.photoPath
        val upload = Observable.fromCallable { readBase64(path) }
            .flatMap { BaseRequestUtil.getHttpApi().uploadPhoto(fileName(path, index), it) }
        BaseRequestUtil.requestApiString(upload, context, tag as? EmptyViewHost, object : HttpObserver<String>(context) {
            override fun next(t: BaseResponse<String>) {
                val url = t.data
                if (url.isNullOrEmpty()) {
                    error("图片上传失败")
                    return
                }
                bean.url = url
                uploadNext(context, tag)
            }

            override fun error(errorInfo: String?) {
                isUploading = false
                BaseRequestUtil.errorInfoCommon(context, null, errorInfo ?: "图片上传失败", null, 1)
            }
        })
    }

    private fun openStream(path: String): InputStream? {
        return try {
            if (path.contains("://")) context.contentResolver.openInputStream(Uri.parse(path))
            else FileInputStream(File(path))
        } catch (e: Exception) {
            null
        }
    }

    private fun loadThumb(path: String?): Bitmap? {
        if (path.isNullOrEmpty() || itemSize <= 0) return null
        val bounds = BitmapFactory.Options()
        bounds.inJustDecodeBounds = true
        (openStream(path) ?: return null).use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        while (bounds.outWidth / (sample * 2) >= itemSize && bounds.outHeight / (sample * 2) >= itemSize) {
            sample *= 2
        }
        val options = BitmapFactory.Options()
        options.inSampleSize = sample
        return openStream(path)?.use { BitmapFactory.decodeStream(it, null, options) }
    }

    private fun readBase64(path: String): String {
        val stream = openStream(path) ?: throw IllegalStateException("图片读取失败")
        return stream.use { Base64.encodeToString(it.readBytes(), Base64.NO_WRAP) }
    }

    private fun fileName(path: String, index: Int): String {
        val name = Uri.parse(path).lastPathSegment
        return if (name.isNullOrEmpty()) "photo_$index.jpg" else name
    }
}

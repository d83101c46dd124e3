// Stand-in for com.luck.picture.lib.PictureSelector (PictureSelector library; Maven Central serves only its androidx
// builds, which take androidx fragments, not the support library's): opens the system image picker for a result
// and turns that result into the list of picked media.
package com.luck.picture.lib

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import com.luck.picture.lib.entity.LocalMedia

class PictureSelector private constructor(private val activity: Activity?, private val fragment: Fragment?) {

    /**
     * Starts the system picker for images; more than one may be picked when maxCount is above 1.
     * The answer comes to the fragment's (or the activity's) onActivityResult with requestCode.
     */
    fun openGallery(maxCount: Int, requestCode: Int) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1)
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode)
        } else {
            activity?.startActivityForResult(intent, requestCode)
        }
    }

    companion object {
        @JvmStatic
        fun create(activity: Activity): PictureSelector = PictureSelector(activity, null)

        @JvmStatic
        fun create(fragment: Fragment): PictureSelector = PictureSelector(null, fragment)

        /** The picked images of a picker result: every item of a multiple pick, else the single one. */
        @JvmStatic
        fun obtainMultipleResult(data: Intent?): List<LocalMedia> {
            val list = ArrayList<LocalMedia>()
            if (data == null) return list
            val clipData = data.clipData
            if (clipData != null && clipData.itemCount > 0) {
                for (i in 0 until clipData.itemCount) {
                    clipData.getItemAt(i).uri?.let { list.add(LocalMedia(it.toString())) }
                }
            } else {
                data.data?.let { list.add(LocalMedia(it.toString())) }
            }
            return list
        }
    }
}

// Stand-in for the Kotlin Android Extensions synthetic properties of layout main_fragment_dialog_select_daijia
// (kotlin-android-extensions is not available here): plain findViewById lookups on the view, for the ids
// SelectDaijiaListFragment uses, typed as the layout declares them.
package kotlinx.android.synthetic.main.main_fragment_dialog_select_daijia.view

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import hzy.app.networklibrary.view.TextViewApp
import tormelix.hzy.app.R

val View.root_layout: LinearLayout
    get() = findViewById(R.id.root_layout)

val View.content_root_layout: LinearLayout
    get() = findViewById(R.id.content_root_layout)

val View.content_layout: FrameLayout
    get() = findViewById(R.id.content_layout)

val View.close_img: ImageView
    get() = findViewById(R.id.close_img)

val View.confirm_text: TextViewApp
    get() = findViewById(R.id.confirm_text)

val View.recycler_view_list: RecyclerView
    get() = findViewById(R.id.recycler_view_list)

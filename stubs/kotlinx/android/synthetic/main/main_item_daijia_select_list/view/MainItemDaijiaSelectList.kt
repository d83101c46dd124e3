// Stand-in for the Kotlin Android Extensions synthetic properties of layout main_item_daijia_select_list
// (kotlin-android-extensions is not available here): a plain findViewById lookup on the item view, for the id
// SelectDaijiaListFragment uses.
package kotlinx.android.synthetic.main.main_item_daijia_select_list.view

import android.view.View
import hzy.app.networklibrary.view.TextViewApp
import tormelix.hzy.app.R

val View.text_item_select_list: TextViewApp
    get() = findViewById(R.id.text_item_select_list)

package hzy.app.networklibrary.util

import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * The ViewHolder of the app's lists: the row is read through [itemView].
 */
open class MainViewHolder(view: View) : RecyclerView.ViewHolder(view)

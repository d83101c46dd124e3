package hzy.app.networklibrary.view.layoutmanage

import android.content.Context
import android.support.v7.widget.LinearLayoutManager

/**
 * The vertical LinearLayoutManager the app's lists use.
 */
open class ScrollLinearLayoutManager(context: Context) : LinearLayoutManager(context)

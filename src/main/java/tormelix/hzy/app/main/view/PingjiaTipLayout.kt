package tormelix.hzy.app.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import tormelix.hzy.app.R

/**
 * One rating tip chip: its text_item shows a phrase; the caller's click listener inserts the phrase
 * into the comment at the cursor.
 */
class PingjiaTipLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.main_layout_pingjia_tip, this, true)
    }
}

package hzy.app.networklibrary.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/**
 * The app's TextView. With [setBoldBySelected] on, the text is bold exactly while the view is selected.
 */
open class TextViewApp @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : TextView(context, attrs, defStyleAttr) {

    private var isBoldBySelected = false

    fun setBoldBySelected(boldBySelected: Boolean) {
        isBoldBySelected = boldBySelected
        updateBold()
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        updateBold()
    }

    private fun updateBold() {
        paint.isFakeBoldText = isBoldBySelected && isSelected
        invalidate()
    }
}

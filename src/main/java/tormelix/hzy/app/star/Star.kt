package tormelix.hzy.app.star

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.LinearLayout
import tormelix.hzy.app.R

/**
 * A row of five stars. mark is the number of lit stars (1 to 5); a touch on the row lights the
 * stars up to the touched one unless touch is switched off with setAllowTouch(false).
 */
class Star @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface OnStarChangeListener {
        fun onStarChange(mark: Float?)
    }

    private val starCount = 5
    private var allowTouch = true
    private var onStarChangeListener: OnStarChangeListener? = null

    /** The rating shown; a new rating starts at full marks. */
    var mark: Float = starCount.toFloat()
        set(value) {
            field = value.coerceIn(0f, starCount.toFloat())
            updateStars()
        }

    init {
        orientation = HORIZONTAL
        val space = (4 * resources.displayMetrics.density).toInt()
        for (i in 0 until starCount) {
            val image = ImageView(context)
            val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            if (i > 0) params.leftMargin = space
            addView(image, params)
        }
        updateStars()
    }

    private fun updateStars() {
        for (i in 0 until childCount) {
            // A star is lit when the mark reaches at least half of it.
            (getChildAt(i) as ImageView).setImageResource(if (mark >= i + 0.5f) R.drawable.star_on else R.drawable.star_off)
        }
    }

    fun setStarChangeLister(listener: OnStarChangeListener?) {
        onStarChangeListener = listener
    }

    fun setAllowTouch(allowTouch: Boolean) {
        this.allowTouch = allowTouch
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!allowTouch) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                // The touched star is the first one whose right edge lies past the finger; at least one stays lit.
                var touched = starCount
                for (i in 0 until childCount) {
                    if (event.x < getChildAt(i).right) {
                        touched = i + 1
                        break
                    }
                }
                if (touched.toFloat() != mark) {
                    mark = touched.toFloat()
                    onStarChangeListener?.onStarChange(mark)
                }
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}

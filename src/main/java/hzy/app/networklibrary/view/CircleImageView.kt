/*
 * Clips the drawn image to a circle centred in the padded area, whose diameter is the smaller
 * content side; CENTER_CROP fills that square. Example: a 100×60 content area with no padding
 * gives radius 30 at (50, 30).
 */
package hzy.app.networklibrary.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.widget.ImageView

/**
 * An ImageView whose picture is clipped to the largest circle that fits in its content area.
 */
open class CircleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    private val clipPath = Path()

    init {
        scaleType = ScaleType.CENTER_CROP
    }

    override fun onDraw(canvas: Canvas) {
        val contentW = width - paddingLeft - paddingRight
        val contentH = height - paddingTop - paddingBottom
        // With an empty content area, no image is drawn.
        if (contentW <= 0 || contentH <= 0) {
            return
        }
        clipPath.reset()
        clipPath.addCircle(
            paddingLeft + contentW / 2f,
            paddingTop + contentH / 2f,
            Math.min(contentW, contentH) / 2f,
            Path.Direction.CW
        )
        // Saving and restoring the canvas keeps the circular clip from affecting drawing after the
        // image.
        val count = canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restoreToCount(count)
    }
}

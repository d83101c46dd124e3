// Stand-in for com.github.florent37.viewanimator.ViewAnimator (ViewAnimator library, not served here):
// the builder calls the app uses (animate, scale, alpha, repeatCount, interpolator, duration, andAnimate,
// start, cancel), played with android.animation.
package com.github.florent37.viewanimator

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.Interpolator

class ViewAnimator {

    private val builders = ArrayList<AnimationBuilder>()
    private var animatorSet: AnimatorSet? = null

    /** The animations of one or more views, with their own duration, repeat count and interpolator. */
    class AnimationBuilder internal constructor(private val viewAnimator: ViewAnimator, private val views: Array<out View>) {

        internal val animators = ArrayList<ValueAnimator>()
        /**
         * Duration, repeat count and interpolator are kept per builder in this stub. Views added
         * through andAnimate get ValueAnimator's default duration unless they are given their own.
         * The ViewAnimator library applies these settings to the whole animation instead.
         */
        private var duration: Long? = null
        private var repeatCount: Int? = null
        private var interpolator: Interpolator? = null

        private fun property(property: android.util.Property<View, Float>, values: FloatArray): AnimationBuilder {
            for (view in views) {
                animators.add(ObjectAnimator.ofFloat(view, property, *values))
            }
            return this
        }

        fun scale(vararg scale: Float): AnimationBuilder {
            property(View.SCALE_X, scale)
            return property(View.SCALE_Y, scale)
        }

        fun alpha(vararg alpha: Float): AnimationBuilder = property(View.ALPHA, alpha)

        /** -1 repeats until cancelled. */
        fun repeatCount(repeatCount: Int): AnimationBuilder {
            this.repeatCount = repeatCount
            return this
        }

        fun interpolator(interpolator: Interpolator): AnimationBuilder {
            this.interpolator = interpolator
            return this
        }

        fun duration(duration: Long): AnimationBuilder {
            this.duration = duration
            return this
        }

        /** Further views animated together with these ones. */
        fun andAnimate(vararg views: View): AnimationBuilder = viewAnimator.addBuilder(views)

        fun start(): ViewAnimator = viewAnimator.start()

        internal fun createAnimators(): List<Animator> {
            for (animator in animators) {
                duration?.let { animator.duration = it }
                repeatCount?.let { animator.repeatCount = it }
                interpolator?.let { animator.interpolator = it }
            }
            return animators
        }
    }

    private fun addBuilder(views: Array<out View>): AnimationBuilder {
        val builder = AnimationBuilder(this, views)
        builders.add(builder)
        return builder
    }

    fun start(): ViewAnimator {
        animatorSet?.cancel()
        val set = AnimatorSet()
        set.playTogether(builders.flatMap { it.createAnimators() })
        animatorSet = set
        set.start()
        return this
    }

    fun cancel() {
        animatorSet?.cancel()
        animatorSet = null
    }

    companion object {
        @JvmStatic
        fun animate(vararg views: View): AnimationBuilder = ViewAnimator().addBuilder(views)
    }
}

package rounding

import android.content.res.Resources
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable

import drawables.ListeningDrawable
import drawables.ParentDrawable
import drawables.Roundable
import drawables.RoundingBitmapDrawable
import drawables.RoundingColorDrawable
import drawables.RoundingNinePatchDrawable
import drawables.WrapperDrawable

import listeners.DrawableListener

import logging.Logger

import tracing.Tracer

/**
 * Stateless helpers that wrap drawables in rounding variants or attach listeners to them.
 */
object WrappingUtils {
    /**
     * Shared placeholder with color 0, which is fully transparent. It detaches a child before that
     * child is rewrapped.
     */
    @JvmField
    val TRANSPARENT_DRAWABLE = ColorDrawable(0)

    /**
     * Makes a new drawable based on existing drawable applying rounding settings.
     *
     * Drawables of other types are returned unchanged.
     */
    @JvmStatic
    fun wrapDrawable(
        drawable: Drawable?,
        roundingParams: RoundingParams,
        resources: Resources?
    ): Drawable? {
        // Only bitmap, nine-patch and color drawables get a rounding copy. The bitmap copy takes
        // the source bitmap and paint rather than the source drawable.
        if (drawable is BitmapDrawable) {
            val bitmapDrawable = RoundingBitmapDrawable(
                resources,
                drawable.getBitmap(),
                drawable.getPaint()
            )
            applyRoundingParams(bitmapDrawable, roundingParams)
            return bitmapDrawable
        }
        if (drawable is NinePatchDrawable) {
            val npDrawable = RoundingNinePatchDrawable(drawable)
            applyRoundingParams(npDrawable, roundingParams)
            return npDrawable
        }
        if (drawable is ColorDrawable) {
            val roundedColorDrawable = RoundingColorDrawable(drawable.getColor())
            applyRoundingParams(roundedColorDrawable, roundingParams)
            return roundedColorDrawable
        }
        // Null and unsupported drawables are logged and returned as is, so the caller gets no
        // rounding.
        Logger.warn("WrappingUtils", "Don't know how to round that drawable: %s", drawable)
        return drawable
    }

    /**
     * Applies rounding settings to the rounded drawable.
     */
    @JvmStatic
    fun applyRoundingParams(
        roundedDrawable: Roundable,
        roundingParams: RoundingParams
    ) {
        roundedDrawable.setCircle(roundingParams.roundAsCircle)
        roundedDrawable.setRadii(roundingParams.cornersRadii)
        roundedDrawable.setBorder(roundingParams.borderColor, roundingParams.borderWidth)
        roundedDrawable.setPadding(roundingParams.padding)
        // Resets these three flags on every apply, so a reused rounded drawable does not keep
        // values set earlier.
        roundedDrawable.resetScaleDownInsideBorders()
        roundedDrawable.resetPaintFilterBitmap()
        roundedDrawable.resetRepeatEdgePixels()
    }

    /**
     * Convenience method wrapping into a rounded drawable or updating an existing rounded drawable.
     *
     * @param drawable drawable to be wrapped
     * @param roundingParams rounding params to apply (if null, no rounding is applied)
     * @param resources resources
     * @return top level drawable
     */
    @JvmStatic
    fun wrapOrUpdateRounding(
        drawable: Drawable?,
        roundingParams: RoundingParams?,
        resources: Resources?
    ): Drawable? {
        try {
            Tracer.mark()
            // Any method value other than 2, or a null drawable or params, leaves the input
            // untouched.
            if (drawable == null ||
                roundingParams == null ||
                roundingParams.roundingMethod != 2
            ) {
                return drawable
            }
            if (drawable is WrapperDrawable) {
                // drawable is already a wrapper - round its innermost child
                var rootDrawable: ParentDrawable = drawable
                // Descends to the deepest ParentDrawable, because that one holds the content that
                // should be rounded.
                while (true) {
                    // try to find the innermost parent drawable
                    val child = rootDrawable.getDrawable()
                    if (child === rootDrawable || child !is ParentDrawable) {
                        // a self-reference would otherwise loop forever
                        break
                    }
                    rootDrawable = child
                }
                // The child is swapped for the transparent placeholder, and whatever setDrawable
                // hands back is rounded and set in its place. The outer wrapper stays the same
                // instance.
                rootDrawable.setDrawable(
                    wrapDrawable(rootDrawable.setDrawable(TRANSPARENT_DRAWABLE), roundingParams, resources)
                )
                return drawable
            } else {
                // root is not a wrapper - need to wrap
                return wrapDrawable(drawable, roundingParams, resources)
            }
        } finally {
            // Runs on every return path, so each mark above gets its closing mark.
            Tracer.mark()
        }
    }

    /**
     * Convenience method wrapping drawable with a ListeningDrawable.
     *
     * If drawable or listener is null, drawable is returned.
     */
    @JvmStatic
    fun wrapWithListener(
        drawable: Drawable?,
        listener: DrawableListener?
    ): Drawable? {
        Tracer.mark()
        if (drawable == null || listener == null) {
            // Closes the opening mark on the early return as well.
            Tracer.mark()
            return drawable
        }
        val listeningDrawable = ListeningDrawable(drawable, listener)
        Tracer.mark()
        return listeningDrawable
    }
}

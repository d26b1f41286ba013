/*
 * Mirrors the delete button's shake animation into the fragment's isAnimating flag. The flag is
 * set when the animation starts and cleared when it ends.
 */
package textedit;

import android.view.animation.Animation;

import com.lanvedor.space.animated.main.module.edit.MaskPicFragment;

/**
 * Keeps MaskPicFragment.isAnimating set while the delete button shakes, so no second shake starts
 * on top of it.
 */
public final class ShakeListener implements Animation.AnimationListener {
    public final MaskPicFragment fragment;

    public ShakeListener(MaskPicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        fragment.isAnimating = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Repeats leave the flag set; it clears only when the whole animation, all repeats
        // included, has ended.
        fragment.isAnimating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

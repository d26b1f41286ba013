/*
 * Serves as one click listener for several close and back buttons, with kind picking the action.
 * owner must be a Fragment for kinds 3 to 5 and an Activity for every other kind; a mismatch
 * throws ClassCastException.
 */
package clicks;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.lanvedor.space.animated.main.SplashActivity;
import com.lanvedor.space.animated.main.module.edit.ChosePicFragment;
import com.lanvedor.space.animated.main.module.edit.CreateStickerActivity;

/**
 * The close and back buttons of several screens; kind says whose:
 * 3 the splash ad's "go to app" (SplashAdFragment), 4 closing the photo picker (ChosePicFragment),
 * 5 back from cropping to the photo picker (CutePicFragment), 10 and 11 back out of
 * CreatePackActivity and WebViewActivity.
 */
public final class FragmentClickListener implements View.OnClickListener {

    public final Object owner;
    public final int kind;

    public FragmentClickListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 3:
                ((SplashActivity) ((Fragment) owner).requireActivity()).jumpToMain();
                break;
            case 4:
                ((Fragment) owner).requireActivity().finish();
                break;
            case 5:
                CreateStickerActivity activity = (CreateStickerActivity) ((Fragment) owner).requireActivity();
                // The picker is created once and kept on the activity, so going back reuses the
                // same fragment instead of building a new one each time.
                if (activity.picFragment == null) {
                    activity.picFragment = new ChosePicFragment();
                }
                activity.showFragment(activity.picFragment);
                break;
            // Every kind not listed, 10 and 11 included, closes owner as an Activity.
            default:
                ((Activity) owner).finish();
                break;
        }
    }
}

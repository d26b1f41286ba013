/*
 * Opens the app's Google Play link when the import entry of the profile pack list is tapped. It
 * hands the link to CacheStore.openUrl together with the fragment's activity.
 */
package app.profile.ui;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lanvedor.space.animated.main.module.profile.view.widget.ProfilePackAdapter;
import config.AdConfig;
import app.sticker.util.CacheStore;

public final class PackImportClickListener implements View.OnClickListener {
    public final ProfilePackAdapter adapter;

    public PackImportClickListener(ProfilePackAdapter adapter) {
        this.adapter=adapter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Fragment profilePackFragment = this.adapter.fragment;
        // There is no null guard, so a missing fragment throws NullPointerException at this call.
        profilePackFragment.getClass();
        AdConfig.getInstance().getClass();
        String url = AdConfig.getGooglePlayLink();
        // The cast requires the fragment to be hosted by an AppCompatActivity.
        CacheStore.openUrl(url, (AppCompatActivity) profilePackFragment.getActivity());
    }
}

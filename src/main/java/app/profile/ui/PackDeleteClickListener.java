/*
 * Deletes a user-made sticker pack when its delete control is tapped in the profile pack list,
 * then refreshes that list. The pack identifier links the store entry, the folder on disk and the
 * installed pack list, so each is cleared using it. After that, the fragment's presenter reloads
 * the packs.
 */
package app.profile.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvedor.space.animated.main.MainApplication;
import com.lanvedor.space.animated.main.data.StickerStore;
import com.lanvedor.space.animated.main.module.profile.view.ProfilePackFragment;
import com.lanvedor.space.animated.main.module.profile.view.widget.ProfilePackAdapter;
import com.lanvedor.space.animated.main.pack.StickerPack;
import app.sticker.handlers.CallbackAdapter;
import app.sticker.util.StickerUtils;
import installer.StickerPackInstaller;

import java.io.File;

public final class PackDeleteClickListener implements View.OnClickListener {
    public final ProfilePackAdapter adapter;
    public final RecyclerView.ViewHolder holder;
    public final StickerPack pack;

    public PackDeleteClickListener(ProfilePackAdapter adapter, RecyclerView.ViewHolder holder, StickerPack pack) {
        this.adapter=adapter;
        this.holder=holder;
        this.pack=pack;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ProfilePackFragment profilePackFragment = this.adapter.fragment;
        // Without an attached fragment there is no presenter to refresh, so nothing is deleted.
        if (profilePackFragment == null) {
            return;
        }
        int adapterPosition = this.holder.getAdapterPosition();
        String identifier = this.pack.getIdentifier();
        CallbackAdapter packUpdatePresenter = profilePackFragment.presenter;
        // getClass() throws NullPointerException here if the fragment has no presenter, which
        // stops the click before any deletion.
        packUpdatePresenter.getClass();
        // The repository entry goes first, then the folder under the app files directory named by
        // the pack identifier; the provider then reads its packs again without it.
        StickerStore.getInstance().deleteUgcPack(identifier);
        // For identifier "abc" this removes the directory at filesDir/abc.
        StickerUtils.deleteDirectory(new File(MainApplication.instance.getFilesDir(), identifier).getAbsolutePath());
        StickerPackInstaller.reloadPacks(MainApplication.instance);
        // Runs after every removal step, so the list is rebuilt without the deleted pack.
        packUpdatePresenter.loadPacks();
    }
}

package app.profile.ui;

import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvedor.space.animated.main.module.profile.view.widget.ProfilePackAdapter;
import com.lanvedor.space.packs.R;

/**
 * Holder for a pack row: the icon, four preview images, the name and the delete button.
 */
public final class PackViewHolder extends RecyclerView.ViewHolder {
    public final ImageView deleteButton;
    public final TextView nameText;
    public final SimpleDraweeView packIcon;
    public final SimpleDraweeView packImage1;
    public final SimpleDraweeView packImage2;
    public final SimpleDraweeView packImage3;
    public final SimpleDraweeView packImage4;
    public final ProfilePackAdapter adapter;

    public PackViewHolder(ProfilePackAdapter adapter, View view) {
        super(view);
        this.adapter=adapter;
        packIcon=view.findViewById(R.id.pack_icon);
        packImage1=view.findViewById(R.id.pack_img1);
        packImage2=view.findViewById(R.id.pack_img2);
        packImage3=view.findViewById(R.id.pack_img3);
        packImage4=view.findViewById(R.id.pack_img4);
        nameText=view.findViewById(R.id.pack_name_tv);
        deleteButton=view.findViewById(R.id.delete_pack);
    }

    /**
     * Loads uri, animations playing, and records it in the adapter's uriCache. The contains check
     * keeps each URI listed once, so rebinding the same image adds no duplicate and logs only the
     * first time.
     */
    public final void loadPreview(SimpleDraweeView simpleDraweeView, Uri uri) {
        PipelineDraweeControllerBuilder newBuilder = Fresco.newDraweeControllerBuilder();
        newBuilder.setUri(uri);
        newBuilder.setAutoPlayAnimations(true);
        simpleDraweeView.setController(newBuilder.build());
        ProfilePackAdapter profilePackAdapter = this.adapter;
        // Remember loaded URIs so the adapter can clean them from the cache later
        if (!profilePackAdapter.uriCache.contains(uri)) {
            profilePackAdapter.uriCache.add(uri);
            StringBuilder message=new StringBuilder("add");
            message.append(uri.toString());
            Log.d("cleanCache>>>", message.toString());
        }
    }
}

/*
 * Adapter for a mixed grid whose single items list holds both UserInfo and StickerInfo objects;
 * getItemViewType maps users to type 1 and anything else to type 2. User rows show an avatar, a
 * name, a follower count and a follow toggle that calls UserSession with a callback carrying the
 * host fragment and the row position. Sticker rows are filled by StickerViewHolder.setData, which
 * chooses between an animated controller and a plain image URI and builds the author's avatar URL
 * from the author id. Row taps route to profile or sticker detail screens and log events. Every
 * click handler does nothing while the host is null.
 */
package com.lanvedor.space.animated.main.module.sticker.widget;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvedor.space.animated.main.bean.StickerInfo;
import com.lanvedor.space.animated.main.bean.UserInfo;
import com.lanvedor.space.animated.main.module.sticker.FollowingStickerFragment;
import com.lanvedor.space.packs.R;

import imagecontroller.ControllerBuilder;
import imagecontroller.ImageController;

import imaging.ImageControllers;

import java.util.ArrayList;

import account.UserSession;

import analytics.EventLogger;

import following.FollowCallback;

import following.UnfollowCallback;

import navigation.Router;

import stickerutil.StickerHelper;

public class FollowingAdapter extends RecyclerView.Adapter {
    /**
     * The fragment appends to this list directly and then calls notifyDataSetChanged, so its order
     * is the display order.
     */
    public ArrayList items = new ArrayList();
    /**
     * Cast to FollowingStickerFragment by the toggle handler, so a non-null host must be that
     * fragment.
     */
    public FollowingHost host;

    public FollowingAdapter(FollowingHost _host){
        host = _host;
    }
    @Override
    public int getItemViewType(int position) {
        // Anything that is not a UserInfo becomes type 2 and is later cast to StickerInfo, so only
        // those two kinds may be added.
        if(items.get(position) instanceof UserInfo){
            return 1;
        } else {
            return 2;
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only types 1 and 2 come from getItemViewType, so one of the branches below always
        // replaces this null.
        RecyclerView.ViewHolder holder = null;
        if(viewType == 1) {
            // Inflates the user row layout without attaching it to the parent; RecyclerView
            // attaches it.
            View view = android.support.v4.media.e_2.a(parent, R.layout.recyclerview_follow_user_layout, parent, false);
            holder = new UserItemViewHolder(view);
        } else if(viewType == 2) {
            View view = android.support.v4.media.e_2.a(parent, R.layout.recyclerview_follow_sticker_layout, parent, false);
            holder = new StickerViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof UserItemViewHolder){
            final UserInfo user = (UserInfo) items.get(position);
            final UserItemViewHolder viewHolder = (UserItemViewHolder) holder;
            // Hiding the spinner on every bind ends the pending state when a follow callback
            // causes a rebind.
            viewHolder.progressBar.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(user.getPhoto_url())){
                viewHolder.iconImage.setImageURI(user.getPhoto_url());
            } else {
                viewHolder.iconImage.setImageResource(R.drawable.user_icon_default);
            }
            // An empty name clears whatever text the recycled view already had.
            if(!TextUtils.isEmpty(user.getName())){
                viewHolder.nameText.setText(user.getName());
            } else {
                viewHolder.nameText.setText("");
            }
            // Counts of zero or below are shown as 1; for example 0 shows "1  " followed by the
            // follower label, while 42 shows "42  " followed by it.
            long followedCount = 1;
            if(user.getFollowed_count() > 0){
                followedCount = user.getFollowed_count();
            }
            viewHolder.followerCountText.setText(""+followedCount+"  "+viewHolder.itemView.getResources().getString(R.string.follower));
           // The selected flag marks an already-followed author, and the toggle handler reads it
           // to pick between unfollow and follow.
           if(UserSession.getInstance().isLoggedIn() && UserSession.getInstance().getCurrentUser().getFollow_author() != null && UserSession.getInstance().getCurrentUser().getFollow_author().contains(user.getAuthorId())){
               viewHolder.followButton.setSelected(true);
               viewHolder.followButton.setText(viewHolder.itemView.getResources().getText(R.string.following));
               viewHolder.followButton.setTextColor(viewHolder.itemView.getResources().getColor(R.color.gnt_gray));
            } else {
                viewHolder.followButton.setSelected(false);
               viewHolder.followButton.setText(viewHolder.itemView.getResources().getText(R.string.follow));
               viewHolder.followButton.setTextColor(viewHolder.itemView.getResources().getColor(R.color.colorWhite));
            }
            viewHolder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(host != null){
                        // Selected means followed, so this tap unfollows through an
                        // UnfollowCallback bound to the row's position at click time.
                        if(view.isSelected()) {
                            int adapterPosition = holder.getAdapterPosition();
                            FollowingStickerFragment fragment = (FollowingStickerFragment) host;
                            UserSession.getInstance().unfollowUser(user.getAuthorId(), new UnfollowCallback(fragment, adapterPosition));
                            viewHolder.followButton.setText("");
                            viewHolder.progressBar. setVisibility(View.VISIBLE);
                        } else {
                            int adapterPosition = holder.getAdapterPosition();
                            FollowingStickerFragment fragment = (FollowingStickerFragment) host;
                            EventLogger.logEvent("event_click_follow_from_following");
                            // Signed-out users are sent to login instead of following; the
                            // requested rebind runs after this handler and undoes the blank text
                            // and spinner set below.
                            if (!UserSession.getInstance().isLoggedIn()) {
                                Router.getInstance().build("/module/login").navigation();
                                fragment.adapter.notifyItemChanged(adapterPosition);
                            } else {
                                UserSession.getInstance().followUser(user.getAuthorId(), new FollowCallback(fragment, adapterPosition));
                            }
                            viewHolder.followButton.setText("");
                            viewHolder.progressBar. setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            // Opens the author's profile with source 1; the event bundle records "following" as
            // the origin.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(host != null){
                        holder.getAdapterPosition();
                        Router.getInstance().build("/module/profile/detail").withString("authorId", user.getAuthorId())
                                .withInt("source", 1).navigation();
                        Bundle bundle = new Bundle();
                        bundle.putString("source", "following");
                        EventLogger.logEventWithParams("event_click_enter_profile", bundle);
                    }
                }
            });
        } else if (holder instanceof StickerViewHolder){
            StickerViewHolder viewholder = (StickerViewHolder) holder;
            // The item is fetched at the holder's adapter position and captured, so the click
            // opens this exact sticker object.
            StickerInfo info = (StickerInfo) items.get(holder.getAdapterPosition());
            viewholder.setData(info);
            viewholder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(host != null){
                        // The whole StickerInfo is passed to the detail screen as the "sticker"
                        // object rather than by id.
                        Router.getInstance().build("/module/sticker/detail").withObject("sticker", info).navigation();
                        EventLogger.logEvent("event_click_sticker_from_following");
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface FollowingHost{
    }

    /**
     * Holds one sticker cell: the sticker image plus its author's avatar and name.
     */
    public final class StickerViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public SimpleDraweeView stickerImage;
        public SimpleDraweeView userIconImage;

        public StickerViewHolder(@NonNull View itemView) {
            super(itemView);
            stickerImage = itemView.findViewById(R.id.follow_sticker_img);
            userIconImage = itemView.findViewById(R.id.user_icon_img);
            nameText = itemView.findViewById(R.id.user_name_tv);
        }

        /**
         * A null info leaves the cell showing whatever it last displayed.
         */
        public void setData(final StickerInfo info){
            if(info != null) {
                // Animated stickers use the thumbnail only when thumbStatus is 2, otherwise the
                // original; for example status 0 loads the original. The controller is set to play
                // the animation automatically once loaded.
                if(StickerHelper.isAnimated(info)){
                    String url = info.getThumb();
                    if(info.getThumbStatus() != 2){
                        url = info.getOriginal();
                    }
                    ControllerBuilder builder = ImageControllers.newBuilder().setUri(url);
                    builder.autoPlayAnimations = true;
                    ImageController controller = builder.build();
                    stickerImage.setController(controller);
                } else {
                    // A missing thumbnail becomes an empty string, so Uri.parse never receives
                    // null.
                    stickerImage.setImageURI(Uri.parse(info.getThumb() == null? "": info.getThumb()));
                }
                // INVISIBLE keeps the name's space, so cells stay the same height whether or not a
                // name exists.
                if(!TextUtils.isEmpty(info.authorName)){
                    nameText.setText(info.authorName);
                    nameText.setVisibility(View.VISIBLE);
                } else {
                    nameText.setVisibility(View.INVISIBLE);
                }
                // The avatar URL is built only from the author id: the storage path is user_icon,
                // then the id, then a file name derived from the id plus an extension.
                if(!TextUtils.isEmpty(info.authorId)){
                    String authorId = info.authorId;
                    String iconUrl;
                    if (TextUtils.isEmpty(authorId)) {
                        iconUrl = null;
                    } else {
                        // Author ids longer than 35 characters have a JPEG avatar, the others a WebP one
                        StringBuilder fileName;
                        String extension;
                        // For example, a 36-character id gets ".jpeg" and a 28-character id gets
                        // ".webp".
                        if (authorId.length() > 35) {
                            fileName = android.support.v4.media.e_2.e(authorId);
                            extension = ".jpeg";
                        } else {
                            fileName = android.support.v4.media.e_2.e(authorId);
                            extension = ".webp";
                        }
                        // The %2F sequences are encoded slashes inside the storage object path,
                        // and alt=media asks Firebase Storage for the file bytes rather than its
                        // metadata.
                        iconUrl = androidx.activity.e_2.e("https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET/o/user_icon%2F",
                                authorId, "%2F", fileName.append(extension).toString(),
                                "?alt=media&token=YOUR_STORAGE_TOKEN");
                    }
                    userIconImage.setImageURI(iconUrl);
                } else {
                    // Passing null clears the avatar, so a recycled cell does not keep another
                    // author's icon.
                    userIconImage.setImageURI((String) null);
                }
            }
        }
    }

    /**
     * Holds a user row's views, including the spinner shown while a follow request is pending.
     */
    public final class UserItemViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView iconImage;
        public TextView nameText;
        public TextView followButton;
        public TextView followerCountText;
        public ProgressBar progressBar;

        public UserItemViewHolder(View _itemView){
            super(_itemView);
            iconImage = _itemView.findViewById(R.id.user_icon_img);
            nameText = _itemView.findViewById(R.id.user_name_tv);
            followButton = _itemView.findViewById(R.id.follow_btn);
            followerCountText = _itemView.findViewById(R.id.follower_count_tv);
            progressBar = _itemView.findViewById(R.id.follow_progress);
        }
    }
}

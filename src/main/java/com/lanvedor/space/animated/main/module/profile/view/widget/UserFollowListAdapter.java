/*
 * Shows a list of users as rows with an avatar, a name and a follow toggle, backed by a single
 * list that addUsers only ever appends to. Each bind reads UserSession to decide whether the
 * toggle is hidden, because the row is the signed-in user, and whether it is shown as already
 * followed. Tapping a row opens that user's profile through ARouter and logs an analytics event.
 * Tapping the toggle calls UserSession to follow or unfollow, passing a FollowCallback built from
 * the host activity and the row's current position. The host must therefore be an
 * ASFollowUserActivity.
 */
package com.lanvedor.space.animated.main.module.profile.view.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvedor.space.animated.main.bean.UserInfo;
import com.lanvedor.space.animated.main.module.profile.view.ASFollowUserActivity;
import com.lanvedor.space.packs.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import session.UserSession;

import analytics.Analytics;

import followuser.FollowCallback;

public class UserFollowListAdapter extends RecyclerView.Adapter {
    /**
     * Only used by the toggle click handler, which casts it to ASFollowUserActivity; any other
     * FollowHost implementation makes that click throw ClassCastException.
     */
    public FollowHost host;
    /**
     * Raw list whose elements must all be UserInfo, since onBindViewHolder casts each one without
     * checking.
     */
    public ArrayList items = new ArrayList();

    public UserFollowListAdapter(FollowHost host){
        this.host = host;
    }

    /**
     * Appends without clearing or de-duplicating, so passing the same users twice shows them
     * twice; the whole list is then redrawn.
     */
    public void addUsers(List<UserInfo> userList){
        items.addAll(userList);
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_follow_user_item_layout, parent, false);
        return new UserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final UserInfo user = (UserInfo) items.get(position);
        final UserViewHolder viewHolder = (UserViewHolder) holder;
        Objects.requireNonNull(viewHolder);
        // A null or empty photo URL falls back to the bundled default icon, which also replaces
        // any image left on a recycled row.
        if(!TextUtils.isEmpty(user.getPhoto_url())){
            viewHolder.iconImage.setImageURI(user.getPhoto_url());
        } else {
            viewHolder.iconImage.setImageResource(R.mipmap.user_icon_default);
        }
        viewHolder.nameText.setText(user.getName());
        // The spinner is hidden on every bind, so when a follow callback rebinds the row, its
        // loading state ends.
        viewHolder.progressBar.setVisibility(View.GONE);
        // The toggle is hidden on the signed-in user's own row; INVISIBLE rather than GONE keeps
        // its space, so rows stay aligned.
        if(UserSession.getInstance().isLoggedIn() && UserSession.getInstance().getCurrentUser() != null && user.getAuthorId().equals(UserSession.getInstance().getCurrentUser().getAuthorId())){
            viewHolder.followButton.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.followButton.setVisibility(View.VISIBLE);
        }
        // The selected flag set here marks the user as followed, and the click handler reads it to
        // choose between unfollow and follow.
        if(UserSession.getInstance().isLoggedIn() && UserSession.getInstance().getCurrentUser().getFollow_author() != null && UserSession.getInstance().getCurrentUser().getFollow_author().contains(user.getAuthorId())){
            viewHolder.followButton.setSelected(true);
            viewHolder.followButton.setText(viewHolder.itemView.getResources().getText(R.string.following));
            viewHolder.followButton.setTextColor(viewHolder.itemView.getResources().getColor(R.color.gnt_gray));
        } else {
            viewHolder.followButton.setSelected(false);
            viewHolder.followButton.setText(viewHolder.itemView.getResources().getText(R.string.follow));
            viewHolder.followButton.setTextColor(viewHolder.itemView.getResources().getColor(R.color.colorWhite));
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the profile screen for this row's author, with source 1; the analytics
                // bundle below records "follow_activity" as the origin.
                ARouter.getInstance().build("/module/profile/detail").withString("authorId", user.getAuthorId()).withInt("source", 1)
                        .navigation();
                Bundle bundle = new Bundle();
                bundle.putString("source", "follow_activity");
                Analytics.logEvent("event_click_enter_profile", bundle);
            }
        });
        viewHolder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selected means the user is already followed, so this tap unfollows.
                if(view.isSelected()) {
                    // The position is read at click time, not captured at bind time, so the
                    // callback targets the row's place as it is now.
                    int adapterPosition = holder.getAdapterPosition();
                    ASFollowUserActivity activity = (ASFollowUserActivity) host;
                    UserSession.getInstance().unfollowUser(user.getAuthorId(), new FollowCallback(activity, adapterPosition));
                    // Blank text and a visible spinner show the request is pending until the
                    // callback refreshes the row.
                    viewHolder.followButton.setText("");
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                } else {
                    int adapterPosition = holder.getAdapterPosition();
                    ASFollowUserActivity activity = (ASFollowUserActivity) host;
                    // When signed out, no request is sent; the login screen opens and the row is
                    // asked to rebind, which runs after this handler and restores the toggle that
                    // the lines below blank out.
                    if (!UserSession.getInstance().isLoggedIn()) {
                        ARouter.getInstance().build("/module/login").navigation();
                        activity.followAdapter.notifyItemChanged(adapterPosition);
                    } else {
                        UserSession.getInstance().followUser(user.getAuthorId(), new FollowCallback(activity, adapterPosition));
                    }
                    viewHolder.followButton.setText("");
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Empty marker type; the adapter only relies on the concrete activity it is cast to.
     */
    public interface FollowHost{
    }

    /**
     * Looks up the row's four views once, so binds reuse them instead of searching the view tree.
     */
    public final class UserViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView iconImage;
        public TextView nameText;
        public TextView followButton;
        public ProgressBar progressBar;

        public UserViewHolder(@NonNull View itemView) {
            super(itemView);
            iconImage = itemView.findViewById(R.id.user_icon_img);
            nameText = itemView.findViewById(R.id.user_name_tv);
            followButton = itemView.findViewById(R.id.follow_btn);
            progressBar = itemView.findViewById(R.id.progress_bar);
        }

    }

}

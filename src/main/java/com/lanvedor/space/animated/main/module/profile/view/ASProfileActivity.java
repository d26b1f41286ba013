/*
 * Shows one author's profile. After ARouter injects authorId and source, onCreate binds the views,
 * builds a two-page pager for created and liked stickers with a tab indicator, sets the buttons
 * and calls loadUserInfo. loadUserInfo fetches the UserInfo through UserSession; on success it
 * fills the header, recomputes the buttons, prebuilds a short share link and hands the data to the
 * likes page. onClick routes taps to the follow, share, follow-list, edit, report and unblock
 * actions. EventBus block and login events rerun updateButtons and loadUserInfo, so the register
 * in onCreate is paired with the unregister in onDestroy.
 */
package com.lanvedor.space.animated.main.module.profile.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.wang.avi.AVLoadingIndicatorView;
import com.lanvedor.space.animated.main.MainApplication;
import com.lanvedor.space.animated.main.basic.BaseActivity;
import com.lanvedor.space.animated.main.bean.AddBlackEvent;
import com.lanvedor.space.animated.main.bean.LoginEvent;
import com.lanvedor.space.animated.main.bean.UserInfo;
import com.lanvedor.space.animated.main.module.profile.view.widget.ProfileFragmentAdapter;
import com.lanvedor.space.packs.R;

import analytics.Analytics;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import session.UnblockCompleteListener;
import session.UserSession;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import profile.ProfileFollowCallback;

import indicator.ProfileTabAdapter;

import router.RouteDispatcher;

@Route(path = "/module/profile/detail")
public class ASProfileActivity extends BaseActivity implements View.OnClickListener, ProfileTabAdapter.OnTabSelectListener {

    /**
     * Equals the value source keeps when the intent has no "source" extra, because an int field
     * starts at 0.
     */
    public static final int NO_SOURCE = 0;
    public TextView userNameTv, stickerCountTv, followBtn, editBtn, followingCountTv, followerCountTv;
    public ImageView reportBtn;
    public SimpleDraweeView userIconImg;
    public ViewPager stickerPager;
    public MagicIndicator stickerTitleIndicator;
    public ProfileFragmentAdapter pagerAdapter;
    public ProfileTabAdapter tabAdapter;
    public LikeStickerFragment likeStickerFragment;
    public AVLoadingIndicatorView loadingIndicator;
    public TextView unblockTv;
    public ProgressBar followProgress;
    /**
     * Short dynamic link stored by shareProfile once building succeeds; null until then, and the
     * share button uses that null to decide whether to build a link first.
     */
    public Uri shareUri;
    /**
     * The profile being shown; updateButtons compares it with the signed-in user's id, blocked
     * list and follow list.
     */
    @Autowired(name = "authorId")
    public String authorId;
    /**
     * Entry context from the intent. Source 2 hides follow and unblock and shows edit once data is
     * loaded; 2 or 3 hides report; 1 shows report; other values leave the layout's defaults.
     */
    @Autowired(name = "source")
    public int source;
    /**
     * Null until the first successful fetch; the follow action falls back to authorId, and the
     * share and report actions do nothing while it is null.
     */
    public UserInfo userInfo;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_arrow_tv) {
                finish();
        } else if (v.getId() == R.id.follow_btn) {
                Analytics.logEvent("event_click_follow_from_profile");
                // Following requires a login; otherwise the login route opens and the button is
                // left untouched.
                if (UserSession.getInstance().isLoggedIn()) {
                    // The spinner replaces the button text while the request runs;
                    // ProfileFollowCallback is given this activity to handle the outcome.
                    followProgress.setVisibility(View.VISIBLE);
                    followBtn.setText("");
                    String author;
                    if (userInfo != null) {
                        author = userInfo.getAuthorId();
                    } else {
                        author = authorId;
                    }
                    // Returns before any request when neither the loaded data nor the extra
                    // supplies an id.
                    if (TextUtils.isEmpty(author)) {
                        return;
                    }
                    UserSession.getInstance().followUser(author, new ProfileFollowCallback(this));
                } else {
                    ARouter.getInstance().build("/module/login").navigation();
                }
        } else if (v.getId() == R.id.share_btn) {
                Analytics.logEvent("event_share_profile");
                // A link prebuilt by loadUserInfo is shared at once; otherwise shareProfile(true)
                // builds one and shares it when it arrives, and without loaded data nothing
                // happens.
                if (shareUri != null) {
                    shareProfileLink();
                } else {
                    if (userInfo != null) {
                        shareProfile(true);
                    }
                }
        } else if (v.getId() == R.id.follower_container) {
                // Both follow-list routes pass the same author object and differ only in
                // isFollowing (false here for followers); userInfo may still be null at this
                // point.
                ARouter.getInstance().build("/module/user/follow")
                        .withBoolean("isFollowing", false)
                        .withObject("author", userInfo)
                        .navigation();
        } else if (v.getId() == R.id.following_container) {
                ARouter.getInstance().build("/module/user/follow")
                        .withBoolean("isFollowing", true)
                        .withObject("author", userInfo)
                        .navigation();
        } else if (v.getId() == R.id.edit_btn) {
                ARouter.getInstance().build("/module/edite/profile")
                        .withObject("userInfo", userInfo)
                        .navigation();
        } else if (v.getId() == R.id.report_btn) {
                // Type 3 goes into a nested bundle under "report", and the report screen opens
                // only when the author id is known.
                Bundle bundle = new Bundle();
                bundle.putInt("type", 3);
                if (userInfo != null && !TextUtils.isEmpty(userInfo.getAuthorId())) {
                    bundle.putString("repId", userInfo.getAuthorId());
                    // The report screen is on the app's route table, as for a sticker's report.
                    RouteDispatcher dispatcher = new RouteDispatcher(MainApplication.instance);
                    dispatcher.path = "/module/report";
                    dispatcher.targetType = "type_activity";
                    ((Bundle) dispatcher.extras).putBundle("report", bundle);
                    dispatcher.defaultFragment();
                }
        } else if (v.getId() == R.id.unblock_tv) {
                // remove this author from the current user's blocked list
                UserSession userSession = UserSession.getInstance();
                String blockedAuthorId = this.userInfo.getAuthorId();
                UserSession.UnblockCallback unblockCallback = new UserSession.UnblockCallback() {};
                DocumentReference userDoc = userSession.firestore.collection("users")
                        .document(userSession.getCurrentUser().getAuthorId());
                Object[] unblockIds = {blockedAuthorId};
                // Removes the author's id from the "blocked" array of the current user's document
                // in "users". Firestore's arrayRemove drops every copy of the id and leaves the
                // other entries alone.
                userDoc.update("blocked", FieldValue.arrayRemove(unblockIds))
                        .addOnCompleteListener(new UnblockCompleteListener(blockedAuthorId, unblockCallback));
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before anything reads authorId or source, because the fragment arguments and
        // the visibility rules below depend on them.
        ARouter.getInstance().inject(this);
        setContentView(R.layout.activity_profile_layout);
        userIconImg = findViewById(R.id.user_icon_img);
        userNameTv = findViewById(R.id.user_name_tv);
        stickerCountTv = findViewById(R.id.sticker_count_tv);
        followingCountTv = findViewById(R.id.following_count_tv);
        followerCountTv = findViewById(R.id.follower_count_tv);
        loadingIndicator = findViewById(R.id.loading_av);
        followBtn = findViewById(R.id.follow_btn);
        followProgress = findViewById(R.id.follow_progress);
        editBtn = findViewById(R.id.edit_btn);
        reportBtn = findViewById(R.id.report_btn);
        unblockTv = findViewById(R.id.unblock_tv);
        stickerPager = findViewById(R.id.sticker_pager);
        stickerTitleIndicator = findViewById(R.id.profile_sticker_title);
        findViewById(R.id.back_arrow_tv).setOnClickListener(this);
        findViewById(R.id.share_btn).setOnClickListener(this);
        findViewById(R.id.following_container).setOnClickListener(this);
        findViewById(R.id.follower_container).setOnClickListener(this);
        followBtn.setOnClickListener(this);
        editBtn.setOnClickListener(this);
        reportBtn.setOnClickListener(this);
        unblockTv.setOnClickListener(this);

        // Page order is fixed: index 0 holds the created stickers, which get authorId and source,
        // and index 1 holds the liked stickers, which get authorId only. The tab titles below use
        // the same order, so a tab index maps straight to a page.
        pagerAdapter = new ProfileFragmentAdapter(getSupportFragmentManager());
        ArrayList<Fragment> fragments = new ArrayList<>();
        Fragment createStickerFragment = new CreateStickerFragment();
        Bundle createArgs = new Bundle();
        createArgs.putString("param1", authorId);
        createArgs.putInt("param2", source);
        createStickerFragment.setArguments(createArgs);
        fragments.add(createStickerFragment);
        LikeStickerFragment likeFragment = new LikeStickerFragment();
        Bundle likeArgs = new Bundle();
        likeArgs.putString("param1", authorId);
        likeFragment.setArguments(likeArgs);
        // Kept so loadUserInfo can give it the loaded UserInfo and refresh it.
        likeStickerFragment = likeFragment;
        fragments.add(likeFragment);
        pagerAdapter.fragments.addAll(fragments);
        pagerAdapter.notifyDataSetChanged();
        stickerPager.setAdapter(pagerAdapter);
        // init indicator
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // This activity implements ProfileTabAdapter.OnTabSelectListener and is passed to the
        // adapter; selectPage turns a tab index into a pager page.
        commonNavigator.setAdapter(tabAdapter = new ProfileTabAdapter(this, this));
        stickerTitleIndicator.setNavigator(commonNavigator);
        ArrayList<String> items = new ArrayList<>();
        items.add(getString(R.string.stickers));
        items.add(getString(R.string.likes));
        tabAdapter.setTitles(items);
        // Keeps the indicator in step when the user swipes the pager.
        ViewPagerHelper.bind(stickerTitleIndicator, stickerPager);

        //显示举报
        if (!UserSession.getInstance().isLoggedIn() ||
                UserSession.getInstance().getCurrentUser().getBlocked() == null ||
                !UserSession.getInstance().getCurrentUser().getBlocked().contains(authorId)) {
            // Reached only when the viewer is logged out, has no blocked list or has not blocked
            // this author; otherwise report keeps its layout visibility. Example: source 3 hides
            // report, source 1 shows it and source 0 leaves it as inflated.
            if (source == 2 || source == 3) {
                reportBtn.setVisibility(View.INVISIBLE);
            } else if (source == 1) {
                reportBtn.setVisibility(View.VISIBLE);
            }
        }

        // Buttons are set now from the intent values and again after the data loads, because the
        // source-2 edit button needs userInfo.
        updateButtons();
        loadUserInfo();
        // Registered after the views are bound, since both subscribers update them.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate, so the bus stops holding and calling this finished
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds a Firebase short dynamic link to the author's share URL and stores it in shareUri;
     * with shareTo true it also opens the share intent once the link arrives. Nothing happens
     * until userInfo has an author id, and a failed task leaves shareUri unchanged.
     */
    public final void shareProfile(final boolean shareTo) {
        if (userInfo != null && userInfo.getAuthorId() != null) {
            // The long link carries the author id as the userid query parameter; for example,
            // author abc gives userid=abc.
            final Uri uri = Uri.parse("https://share.functions.example/share/ss")
                    .buildUpon()
                    .appendQueryParameter("userid", userInfo.getAuthorId())
                    .build();
            // 创建动态链接
            DynamicLink.Builder dynamicLinkBuilder = FirebaseDynamicLinks.getInstance().createDynamicLink();
            dynamicLinkBuilder.setLink(uri);
            // The links' domain is a setting; its default is a placeholder to be replaced.
            dynamicLinkBuilder.setDomainUriPrefix(System.getProperty("dynamiclinks.domain", "https://YOUR_DYNAMIC_LINK_DOMAIN.page.link"));
            // Android: this app's package; iOS: the bundle and App Store ids.
            dynamicLinkBuilder.setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build());
            dynamicLinkBuilder.setIosParameters(new DynamicLink.IosParameters.Builder("YOUR_IOS_BUNDLE_ID")
                    .setAppStoreId("YOUR_APP_STORE_ID").build());

            // The result arrives asynchronously, so shareUri stays null until then, and a share
            // tap in the meantime starts another build.
            dynamicLinkBuilder.buildShortDynamicLink().addOnCompleteListener(new OnCompleteListener<ShortDynamicLink>() {
                @Override
                public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                    if (task.isSuccessful()) {
                        //获取到短的url
                        Uri shortLink = task.getResult().getShortLink();
                        task.getResult().getPreviewLink();
                        shareUri = shortLink;
                        // loadUserInfo passes false to prebuild only; the share button passes
                        // true.
                        if (shareTo) {
                            shareProfileLink();
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows the spinner and asks UserSession for authorId's profile. Failure hides the spinner; a
     * successful but null result changes nothing, so the spinner stays visible.
     */
    public final void loadUserInfo() {
        loadingIndicator.setVisibility(View.VISIBLE);
        UserSession.getInstance().fetchUserInfo(authorId, new UserSession.UserInfoCallback() {
            @Override
            public void onFailure() {
                loadingIndicator.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSuccess(UserInfo currentUserInfo) {
                if (currentUserInfo != null) {
                    userInfo = currentUserInfo;
                    // Appending "" turns the count into text; setText with a bare int would be
                    // read as a string resource id.
                    stickerCountTv.setText(userInfo.getStickerCount() + "");
                    // The header and buttons are filled only when the profile has a name; the
                    // share link, spinner and likes page are updated either way.
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.getName())) {
                        if (!TextUtils.isEmpty(userInfo.getPhoto_url())) {
                            userIconImg.setImageURI(userInfo.getPhoto_url());
                        }
                        userNameTv.setText(userInfo.getName());
                        followerCountTv.setText(userInfo.getFollowed_count() + "");
                        // The following count is the size of follow_author, or "0" when that list
                        // is null or empty; for example, three ids show "3".
                        if (userInfo.getFollow_author() != null
                                && userInfo.getFollow_author().size() > 0) {
                            followingCountTv.setText(userInfo.getFollow_author().size() + "");
                        } else {
                            followingCountTv.setText("0");
                        }
                        updateButtons();
                    }
                    // Prebuilds the link so a later share tap can send it at once.
                    shareProfile(false);
                    loadingIndicator.setVisibility(View.INVISIBLE);
                    if (likeStickerFragment != null) {
                        likeStickerFragment.userInfo = currentUserInfo;
                        likeStickerFragment.refresh();
                    }
                }
            }
        });
    }

    /**
     * Chooses which of follow, edit and unblock appear, in order of priority: source 2 first, then
     * a blocked author, then the normal follow state. Example: logged in, viewing your own id, not
     * blocked, source 1, so edit shows and follow hides.
     */
    public final void updateButtons() {
        if (source == 2) {
            followBtn.setVisibility(View.INVISIBLE);
            unblockTv.setVisibility(View.INVISIBLE);
            // For source 2, edit appears only once userInfo is loaded; before that it keeps its
            // current visibility.
            if (userInfo != null) {
                editBtn.setVisibility(View.VISIBLE);
            }
        } else if (UserSession.getInstance().isLoggedIn()
                && UserSession.getInstance().getCurrentUser().getBlocked() != null
                && UserSession.getInstance().getCurrentUser().getBlocked().contains(authorId)) {
            followBtn.setVisibility(View.INVISIBLE);
            editBtn.setVisibility(View.INVISIBLE);
            unblockTv.setVisibility(View.VISIBLE);
        } else {
            followBtn.setVisibility(View.VISIBLE);
            editBtn.setVisibility(View.INVISIBLE);
            unblockTv.setVisibility(View.INVISIBLE);
            //检查是否订阅了
            if (UserSession.getInstance().isLoggedIn()) {
                // On your own profile, the follow button gives way to edit.
                if (UserSession.getInstance().getCurrentUser().getAuthorId().equals(authorId)) {
                    followBtn.setVisibility(View.INVISIBLE);
                    editBtn.setVisibility(View.VISIBLE);
                } else {
                    if (UserSession.getInstance().getCurrentUser().getFollow_author() != null) {
                        if (UserSession.getInstance().getCurrentUser().getFollow_author().contains(authorId)) {
                            // An author already followed gets a gray, disabled button labelled
                            // following.
                            followBtn.setBackground(getDrawable(R.drawable.cycle_round_gray_bg));
                            followBtn.setEnabled(false);
                            followBtn.setText(getString(R.string.following));
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the promotional text followed by shareUri as plain text. shareUri must not be null;
     * both callers check or set it first.
     */
    public final void shareProfileLink() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT,
                (getString(R.string.tap_download_mine_sticker) + shareUri.toString()));
        intent.setType("text/plain");
        // setPackage limits the intent to the app with that package. When that app is not
        // installed, startActivity throws, and the empty catch swallows the error, so nothing
        // visible happens.
        intent.setPackage("com.lanvedor");
        try {
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Recomputes the buttons from the current user's blocked list after any block event, on the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void didBlockAuthor(AddBlackEvent event) {
        updateButtons();
    }

    /**
     * A login changes which buttons apply, so the profile is fetched again; when the profile has a
     * name, that also reruns updateButtons.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void didLogin(LoginEvent event) {
        loadUserInfo();
    }

    /**
     * Called by the tab adapter with a tab index, which matches the pager's page order.
     */
    @Override
    public final void selectPage(int position) {
        stickerPager.setCurrentItem(position);
    }

}

/*
 * Drives sign-in, profile, follow, unblock, edit and sign-out through the real screens under
 * Robolectric, reading Firestore afterwards to check what each action stored. A typical test opens
 * a screen by tapping, then uses `started` to find the intent that tap fired and builds the screen
 * from it. It then calls `idle` so pending work on the main looper runs before the asserts. Users
 * come from `signedInUser` (a fresh random id in "users", logged into the `UserSession` singleton)
 * or from the Google flow in `signInWithGoogle`. `newProcess` resets the ARouter context and the
 * session before each test so no state from an earlier test carries over.
 */
package com.lanvedor.space.animated.main.module.profile.view;

import static com.lanvedor.space.animated.main.module.profile.view.ProfileTabTest.app;
import static com.lanvedor.space.animated.main.module.profile.view.ProfileTabTest.idle;
import static com.lanvedor.space.animated.main.module.profile.view.ProfileTabTest.selectProfileTab;
import static com.lanvedor.space.animated.main.module.profile.view.ProfileTabTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.lanvedor.space.animated.main.MainActivity;
import com.lanvedor.space.animated.main.StartApp;
import com.lanvedor.space.animated.main.bean.UserInfo;
import com.lanvedor.space.packs.R;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import session.UserSession;

/** Sign-in from the profile tab, the user's profile, follow, edit and sign-out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignInAndSocialTest {

    /**
     * ARouter is set up once per JVM and starts routed screens from the Application it was set up
     * with; each test has a new one, as a new process would.
     */
    @Before
    public void newProcess() throws Exception {
        // `mContext` is a static field of `_ARouter`, hence the null receiver; setting it to this
        // test's Application makes routed starts show up on this test's Application.
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, app());
        // Every test starts signed out; tests that need a user sign one in themselves.
        UserSession.getInstance().currentUser = null;
    }

    @Test
    public void signInFromProfileTabReachesTheProfileAndSignOutReturnsTheTab() throws Exception {
        MainActivity main = (MainActivity) StartApp.launch();
        ProfileFragment tab = selectProfileTab(main);
        // Signed out, the tab offers sign-in.
        assertEquals(View.VISIBLE, tab.signInTv.getVisibility());

        ASLoginActivity login = openLogin(tab);
        signInWithGoogle(login);
        // After a successful Google sign-in, FirebaseAuth holds the user whose uid keys the
        // "users" document.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The login screen's success path started the profile screen; it is built from that intent
        // so its views can be read.
        ASProfileActivity profile = Robolectric.buildActivity(ASProfileActivity.class, started(ASProfileActivity.class)).setup().get();
        idle();
        assertTrue(login.isFinishing());
        UserInfo stored = user(uid);
        // A first sign-in creates the document with a generated name starting with "user-"; the
        // name is the failure message, so a wrong name is shown.
        assertTrue(stored.getName(), stored.getName().startsWith("user-"));
        assertEquals(stored.getName(), profile.userNameTv.getText().toString());
        assertEquals(View.VISIBLE, profile.editBtn.getVisibility());
        // The tab behind the profile screen was refreshed too: it shows the name and hides
        // sign-in.
        assertEquals(stored.getName(), tab.userNameTv.getText().toString());
        assertEquals(View.GONE, tab.signInTv.getVisibility());

        // Sign-out is looked up on the activity, since the profile fragment's view is part of it.
        main.findViewById(R.id.sign_out_tv).performClick();
        idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(View.VISIBLE, tab.signInTv.getVisibility());
        // Signed out, the name field is emptied rather than left with the last user's name.
        assertEquals("", tab.userNameTv.getText().toString());

        // Back again, the stored profile is kept (here renamed elsewhere meanwhile), not rewritten.
        FirebaseFirestore.getInstance().collection("users").document(uid).update("name", "Renamed");
        idle();
        // Same Google account again, so FirebaseAuth returns the same uid and login must find the
        // existing document.
        signInWithGoogle(openLogin(tab));
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertEquals("Renamed", tab.userNameTv.getText().toString());
        assertEquals("Renamed", user(uid).getName());
    }

    @Test
    public void cancelledSignInKeepsTheLoginScreenSignedOut() {
        // Routes to the login screen directly, without the profile tab.
        ARouter.getInstance().build("/module/login").navigation();
        ASLoginActivity login = Robolectric.buildActivity(ASLoginActivity.class, started(ASLoginActivity.class)).setup().get();
        login.findViewById(R.id.login_google_btn).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        // A cancelled result carries no data (null intent), which the login screen must tolerate.
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertFalse(login.isFinishing());
        // The loading view shown while signing in is hidden again as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, login.loadingView.getVisibility());
    }

    @Test
    public void followFromAProfileShowsInTheAuthorsFollowers() {
        String uid = signedInUser("Fan");
        // Read before following so the check is relative: if "u2" had 5 followers, the counter
        // must read "6".
        long before = user("u2").getFollowed_count();
        // As a row of a follow list opens another user's profile.
        ARouter.getInstance().build("/module/profile/detail").withString("authorId", "u2").withInt("source", 1).navigation();
        ASProfileActivity profile = Robolectric.buildActivity(ASProfileActivity.class, started(ASProfileActivity.class)).setup().get();
        idle();
        assertEquals(View.VISIBLE, profile.followBtn.getVisibility());

        profile.followBtn.performClick();
        idle();
        assertEquals(profile.getString(R.string.following), profile.followBtn.getText().toString());
        // After a follow, the button reads "following" and is disabled, so a second tap cannot
        // follow twice.
        assertFalse(profile.followBtn.isEnabled());
        assertEquals(String.valueOf(before + 1), profile.followerCountTv.getText().toString());

        // The follower counter opens the follow list in followers mode, so `following` is false.
        profile.findViewById(R.id.follower_container).performClick();
        ASFollowUserActivity followers = Robolectric.buildActivity(ASFollowUserActivity.class, started(ASFollowUserActivity.class)).setup().get();
        idle();
        assertFalse(followers.following);
        ArrayList<String> ids = new ArrayList<>();
        // Rows are `UserInfo`; the signed-in fan's id must be among the author's followers.
        for (Object row : followers.followAdapter.items) ids.add(((UserInfo) row).getAuthorId());
        assertTrue(ids.toString(), ids.contains(uid));
    }

    /** A blocked author's profile offers unblock, which lets the user follow the author again. */
    @Test
    public void unblockFromABlockedAuthorsProfile() {
        String uid = signedInUser("Careful");
        // Blocks "u2" in the stored document while the session still holds the earlier copy.
        FirebaseFirestore.getInstance().collection("users").document(uid).update("blocked", FieldValue.arrayUnion("u2"));
        // Logging in again reloads the session user so its blocked list includes "u2" before the
        // profile opens.
        UserSession.getInstance().login(uid, task -> { });
        idle();
        ARouter.getInstance().build("/module/profile/detail").withString("authorId", "u2").withInt("source", 1).navigation();
        ASProfileActivity profile = Robolectric.buildActivity(ASProfileActivity.class, started(ASProfileActivity.class)).setup().get();
        idle();
        assertEquals(View.VISIBLE, profile.unblockTv.getVisibility());

        profile.unblockTv.performClick();
        idle();
        // Unblocking removes "u2" from the stored array, not only from the screen.
        assertFalse(user(uid).getBlocked().contains("u2"));
        assertEquals(View.INVISIBLE, profile.unblockTv.getVisibility());
        assertEquals(View.VISIBLE, profile.followBtn.getVisibility());
    }

    @Test
    public void editSavesTheNameAndTheAvatar() throws Exception {
        String uid = signedInUser("Before");
        MainActivity main = (MainActivity) StartApp.launch();
        ProfileFragment tab = selectProfileTab(main);
        assertEquals("Before", tab.userNameTv.getText().toString());
        // Signed in, the user area opens the user's own profile.
        tab.getView().findViewById(R.id.user_info_container).performClick();
        ASProfileActivity profile = Robolectric.buildActivity(ASProfileActivity.class, started(ASProfileActivity.class)).setup().get();
        idle();
        profile.editBtn.performClick();
        ProfileEditActivity edit = Robolectric.buildActivity(ProfileEditActivity.class, started(ProfileEditActivity.class)).setup().get();
        assertEquals("Before", edit.nameInput.getText().toString());

        edit.userIconImg.performClick();
        // Tapping the avatar starts the image picker for a result; its intent is taken so the
        // answer can be handed back.
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        ArrayList<ImageItem> photos = picked();
        // The picker's grid shows each photo through the loader the screen gave it.
        ImagePicker.getInstance().getImageLoader().displayImage(photos.get(0).path, new ImageView(edit), 40, 40);
        // Hands back the one picked photo under the result code and extra key the edit screen
        // accepts as the picker's answer.
        shadowOf(edit).receiveResult(pick.intent, 1004, new Intent().putExtra("extra_result_items", photos));
        idle();
        edit.nameInput.setText("After");
        edit.saveBtn.performClick();
        idle();

        assertTrue(edit.isFinishing());
        UserInfo stored = user(uid);
        assertEquals("After", stored.getName());
        // In this test the stored `photo_url` is a file URI, so the uploaded avatar is read
        // straight from disk.
        byte[] avatar = Files.readAllBytes(new File(Uri.parse(stored.getPhoto_url()).getPath()).toPath());
        // A WebP file is a RIFF container whose bytes 8 to 11 are "WEBP"; the picked PNG was
        // therefore re-encoded before upload.
        assertEquals("WEBP", new String(Arrays.copyOfRange(avatar, 8, 12), "US-ASCII"));
        // Both the profile tab and the still-open profile screen pick up the new name.
        assertEquals("After", tab.userNameTv.getText().toString());
        assertEquals("After", profile.userNameTv.getText().toString());
    }

    /** A user whose document is in "users", signed in through the session. */
    private static String signedInUser(String name) {
        // A random id keeps each call's user apart from seed users and from other tests'
        // documents.
        String uid = "t-" + UUID.randomUUID();
        FirebaseFirestore.getInstance().collection("users").document(uid).set(new UserInfo(uid, name, 8L), SetOptions.merge());
        // The write must land before `login` reads the document, or the session would load no
        // user.
        idle();
        UserSession.getInstance().login(uid, task -> { });
        idle();
        return uid;
    }

    private static ASLoginActivity openLogin(ProfileFragment tab) {
        // Signed out, the user area opens the login screen instead of the profile.
        tab.getView().findViewById(R.id.user_info_container).performClick();
        return Robolectric.buildActivity(ASLoginActivity.class, started(ASLoginActivity.class)).setup().get();
    }

    /** Google's button, the sign-in screen's answer handed back. */
    private static void signInWithGoogle(ASLoginActivity login) {
        login.findViewById(R.id.login_google_btn).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        // The sign-in screen is actually built from the captured intent, so its real result code
        // and data are what the login screen receives.
        Activity hub = Robolectric.buildActivity(SignInHubActivity.class, signIn.intent).setup().get();
        shadowOf(login).receiveResult(signIn.intent, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        // Lets the login screen's Firebase sign-in and any follow-up navigation run.
        idle();
    }

    private static UserInfo user(String id) {
        // Reads the task's result at once; every caller idles after its last write first.
        // `toObject` gives null for a missing document.
        return FirebaseFirestore.getInstance().collection("users").document(id).get().getResult().toObject(UserInfo.class);
    }

    /** The image picker's result: one picked PNG. */
    private static ArrayList<ImageItem> picked() throws Exception {
        File file = new File(app().getCacheDir(), "picked.png");
        // A 40 by 40 bitmap filled with opaque red (ARGB), small enough to decode quickly.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffff0000);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageItem item = new ImageItem();
        // The path is absolute because the picker's items carry plain file paths.
        item.path = file.getAbsolutePath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        return items;
    }
}

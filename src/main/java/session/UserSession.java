/*
 * Keeps one lazily built session holding the cached UserInfo of the signed-in user, and wraps
 * reads and writes on the Firestore users collection. Every write goes to the server first and
 * patches the cached currentUser only in a success listener, so the local copy never runs ahead of
 * the document. Callers get Task listeners or the small callback interfaces. Screens learn of a
 * restored login through a LoginEvent on EventBus. The constructor's read is asynchronous, so
 * currentUser is still null right after the first getInstance, even for a signed-in user.
 */
package session;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.lanvedor.space.animated.main.bean.LoginEvent;
import com.lanvedor.space.animated.main.bean.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The signed-in user and the social actions on the Firestore "users" documents: follow, unfollow,
 * profile edits. A user signed in on an earlier run is read back when the session starts.
 */
public final class UserSession {

    /**
     * Built on the first getInstance call; the synchronized accessor keeps two threads from
     * building two sessions.
     */
    private static UserSession instance;

    public final FirebaseFirestore firestore = FirebaseFirestore.getInstance();
    /** The signed-in user's document, or null when nobody is signed in. */
    public UserInfo currentUser;
    /** Where the follower list screen goes on from; cleared when it closes. */
    public DocumentSnapshot lastSnapshot;
    /** How many followed ids the following list screen has shown. */
    public int followOffset;

    private UserSession() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Anonymous Firebase users count as signed out here: no document is read, and currentUser
        // stays null.
        if (user != null && !user.isAnonymous()) {
            // Screens already showing the user area hear of it through the LoginEvent.
            users().document(user.getUid()).get().addOnSuccessListener(this::setCurrentUser)
                    .addOnSuccessListener(snapshot -> EventBus.getDefault().post(new LoginEvent()));
        }
    }

    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    /**
     * True only once a users document has been found and cached; an authenticated user without a
     * document is still logged out by this test.
     */
    public boolean isLoggedIn() {
        return currentUser != null;
    }

    public UserInfo getCurrentUser() {
        return currentUser;
    }

    /**
     * Reads the user's document after sign-in; an existing one becomes the current user before the
     * listener hears of it. A new user's document is for the listener to write.
     */
    public void login(String uid, OnCompleteListener<DocumentSnapshot> listener) {
        // A missing document leaves any earlier currentUser in place, since setCurrentUser ignores
        // snapshots that do not exist; the listener still runs and can then write the new
        // document.
        users().document(uid).get().addOnSuccessListener(this::setCurrentUser).addOnCompleteListener(listener);
    }

    public void followUser(String authorId, OnCompleteListener<Void> listener) {
        changeFollow(authorId, true, listener);
    }

    public void unfollowUser(String authorId, OnCompleteListener<Void> listener) {
        changeFollow(authorId, false, listener);
    }

    /**
     * Users by follower count, most followed first, 20 a page, after lastSnapshot unless refresh.
     */
    public void fetchUsers(boolean refresh, DocumentSnapshot lastSnapshot, OnCompleteListener<QuerySnapshot> listener) {
        // To page on, pass the last snapshot of the previous page: after the 20th document of page
        // one, page two starts at the 21st.
        Query query = users().orderBy("followed_count", Query.Direction.DESCENDING).limit(20L);
        // Refresh, or a null snapshot, starts again from the top. The lastSnapshot parameter hides
        // the field of the same name, so the field is not read here.
        if (!refresh && lastSnapshot != null) {
            query = query.startAfter(lastSnapshot);
        }
        query.get().addOnCompleteListener(listener);
    }

    public void fetchUserInfo(String authorId, UserInfoCallback callback) {
        // toObject gives null for a document that does not exist, so onSuccess can receive null;
        // only a failed read reaches onFailure.
        users().document(authorId).get()
                .addOnSuccessListener(snapshot -> callback.onSuccess(snapshot.toObject(UserInfo.class)))
                .addOnFailureListener(e -> callback.onFailure());
    }

    /**
     * Writes the given fields of a user's document; null fields keep their value. The current
     * user's copy follows the change once it is written.
     */
    public void updateProfile(String authorId, String photoUrl, String u, String name, OnCompleteListener<Void> listener) {
        // Only the non-null arguments become fields. For example, updateProfile(id, null, null,
        // "Ann", l) writes just name = Ann.
        Map<String, Object> fields = new HashMap<>();
        if (photoUrl != null) {
            fields.put("photo_url", photoUrl);
        }
        if (u != null) {
            fields.put("u", u);
        }
        if (name != null) {
            fields.put("name", name);
        }
        // Merge keeps the document's other fields, such as follow_author and followed_count; a
        // plain set would replace the whole document with these few keys.
        users().document(authorId).set(fields, SetOptions.merge()).addOnSuccessListener(unused -> {
            // Only the signed-in user's own cached copy is patched; editing another user's
            // document changes nothing locally.
            if (currentUser != null && authorId.equals(currentUser.authorId)) {
                if (photoUrl != null) {
                    currentUser.photo_url = photoUrl;
                }
                if (u != null) {
                    currentUser.u = u;
                }
                if (name != null) {
                    currentUser.name = name;
                }
            }
        }).addOnCompleteListener(listener);
    }

    /**
     * Adds or removes authorId in the current user's follow_author and moves the author's
     * followed_count with it.
     */
    private void changeFollow(String authorId, boolean follow, OnCompleteListener<Void> listener) {
        // currentUser must be non-null, because user.authorId is read at once. The object is
        // captured so the success listener patches this same copy even if currentUser is replaced
        // meanwhile.
        UserInfo user = currentUser;
        DocumentReference userDoc = users().document(user.authorId);
        // arrayUnion adds the id only if it is absent, and arrayRemove drops every copy, so a
        // repeated follow or unfollow leaves the server array unchanged.
        userDoc.update("follow_author", follow ? FieldValue.arrayUnion(authorId) : FieldValue.arrayRemove(authorId))
                .addOnSuccessListener(unused -> {
                    if (user.follow_author == null) {
                        user.follow_author = new ArrayList<>();
                    }
                    // Removing before adding mirrors arrayUnion locally: following the same author
                    // twice still leaves a single entry in the cached list.
                    user.follow_author.remove(authorId);
                    if (follow) {
                        user.follow_author.add(authorId);
                    }
                    // The author's counter moves only after the follow list was written. Its own
                    // result is neither awaited nor passed on, so the listener reports only the
                    // first update.
                    users().document(authorId).update("followed_count", FieldValue.increment(follow ? 1L : -1L));
                })
                .addOnCompleteListener(listener);
    }

    private void setCurrentUser(DocumentSnapshot snapshot) {
        // A snapshot of a missing document leaves currentUser as it was instead of clearing it.
        if (snapshot.exists()) {
            currentUser = snapshot.toObject(UserInfo.class);
        }
    }

    private CollectionReference users() {
        return firestore.collection("users");
    }

    /**
     * Gets the users of one page of a follow list.
     */
    public interface FollowCallback {
        void onSuccess(List<UserInfo> list);

        void onFinish(List<UserInfo> list);
    }

    /**
     * Told that an author was unblocked.
     */
    public interface UnblockCallback {
    }

    public interface UserInfoCallback {
        void onSuccess(UserInfo userInfo);

        void onFailure();
    }
}

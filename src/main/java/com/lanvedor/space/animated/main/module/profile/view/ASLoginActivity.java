/*
 * Signs the user in, either with Google through Firebase or anonymously, and tells the rest of the
 * app through a LoginEvent on EventBus. The Google button launches the sign-in intent under
 * RC_SIGN_IN_GOOGLE. onActivityResult turns the returned id token into a Firebase credential and
 * either links it to an anonymous user or signs in with it. On success, saveFirebaseUser builds a
 * UserInfo and hands it to UserSession.login with a LoginCallback. onLoginSuccess opens the
 * profile detail unless skipDetail is set, then posts the event and closes the screen. loadingView
 * is shown while work is pending and hidden again on every failure path shown.
 */
package com.lanvedor.space.animated.main.module.profile.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.wang.avi.AVLoadingIndicatorView;
import com.lanvedor.space.animated.main.basic.BaseActivity;
import com.lanvedor.space.animated.main.bean.LoginEvent;
import com.lanvedor.space.animated.main.bean.UserInfo;
import com.lanvedor.space.packs.R;

import analytics.Analytics;

import app.sticker.util.StickerUtils;

import session.UserSession;

import profile.LoginCallback;

import org.greenrobot.eventbus.EventBus;

import toast.ToastHelper;

@Route(path = "/module/login")
public class ASLoginActivity extends BaseActivity {

    /**
     * Ties the sign-in launch to the matching branch in onActivityResult. Results with any other
     * code are ignored there.
     */
    private static final int RC_SIGN_IN_GOOGLE = 121;

    public AVLoadingIndicatorView loadingView;

    /**
     * Set by the injector. PublishFragment routes here with it true, so a login started from
     * publishing returns to that screen instead of opening the profile.
     */
    @Autowired(name = "notGoDetail")
    public boolean skipDetail;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before skipDetail is read in onLoginSuccess.
        ARouter.getInstance().inject(this);

        setContentView(R.layout.activity_login_layout);
        loadingView = findViewById(R.id.loading_av);
        findViewById(R.id.login_google_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAuth mAuth = FirebaseAuth.getInstance();
                // Google sign-in starts only when there is no current user or it is anonymous.
                // Otherwise only the click is logged.
                if (mAuth.getCurrentUser() == null || mAuth.getCurrentUser().isAnonymous()) {
                    loadingView.setVisibility(View.VISIBLE);
                    // Configure Google Sign In
                    String webClientId = getString(R.string.default_web_google_firebase_client_id);
                    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestEmail()
                            .requestIdToken(webClientId)
                            .build();
                    GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(ASLoginActivity.this, gso);
                    Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                    startActivityForResult(signInIntent, RC_SIGN_IN_GOOGLE);
                }
                // Logged on every click, whether or not sign-in was started.
                Analytics.logEvent("event_click_login");
            }
        });

        findViewById(R.id.close_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.login_anymouse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.setVisibility(View.VISIBLE);
                FirebaseAuth mAuth = FirebaseAuth.getInstance();
                // A user already anonymous is kept; otherwise a new anonymous user signs in.
                Task<AuthResult> task = mAuth.signInAnonymously();
                task.addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // Runs whether or not the task succeeded. It hides the spinner, posts
                        // LoginEvent for subscribers such as PublishFragment.didLogin, and closes
                        // the screen.
                        loadingView.setVisibility(View.INVISIBLE);
                        EventBus.getDefault().post(new LoginEvent());
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Static and given the activity explicitly, so a callback object can finish the login on it.
     * Source 2 and the author id go to the profile detail route only when skipDetail is false. The
     * LoginEvent and finish happen in both cases.
     */
    public static void onLoginSuccess(ASLoginActivity activity, String authId) {
        if (!activity.skipDetail) {
            ARouter.getInstance()
                    .build("/module/profile/detail")
                    .withInt("source", 2)
                    .withString("authorId", authId)
                    .navigation();

            Bundle bundle = new Bundle();
            bundle.putString("source", "login");
            Analytics.logEvent("event_click_enter_profile", bundle);
        }
        EventBus.getDefault().post(new LoginEvent());
        activity.finish();
        Analytics.logEvent("event_login_success_info");
    }

    /**
     * Acts only for a signed-in, non-anonymous Firebase user. It picks a display name and starts
     * the session login, which carries the activity, the built UserInfo and the Firebase user into
     * LoginCallback.
     */
    public static void saveFirebaseUser(ASLoginActivity activity) {
        FirebaseUser mUser = FirebaseAuth.getInstance().getCurrentUser();
        if (mUser != null && !mUser.isAnonymous()) {
            Analytics.logEvent("event_login_success");
            String name = "";
            if (!TextUtils.isEmpty(mUser.getDisplayName())) {
                name = mUser.getDisplayName();
            } else {
                String email = mUser.getEmail();
                name = email;
                if (!TextUtils.isEmpty(email)) {
                    int atIndex = email.indexOf("@");
                    if (atIndex != -1 && atIndex < email.length()) {
                        name = email.substring(0, atIndex > 10 ? 10 : atIndex);
                    }
                }
            }
            UserInfo userInfo = new UserInfo(mUser.getUid(), name, 8L);
            userInfo.setU(StickerUtils.getUserId());
            // The Firebase uid is both the session key and the id given to UserInfo.
            UserSession.getInstance().login(mUser.getUid(), new LoginCallback(activity, userInfo, mUser));
        }
    }

    @Override
    public void onActivityResult(int req, int res, @Nullable Intent data) {
        super.onActivityResult(req, res, data);
        if (req == RC_SIGN_IN_GOOGLE) {
            // A cancelled or failed sign-in hides the spinner and shows the network error toast.
            if (res == RESULT_OK) {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                try {
                    // getResult throws ApiException when Google sign-in failed, which lands in the
                    // catch below.
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    String accessToken = account.getIdToken();
                    if (accessToken != null) {
                        // Only the id token is passed. The access-token argument is null.
                        AuthCredential credential = GoogleAuthProvider.getCredential(accessToken, null);
                        // An anonymous current user is linked to the Google account and keeps its
                        // uid. Otherwise the credential signs in. Both paths call
                        // saveFirebaseUser on success and show a toast on failure.
                        if (FirebaseAuth.getInstance().getCurrentUser() != null
                                && FirebaseAuth.getInstance().getCurrentUser().isAnonymous()) {
                            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                            user.linkWithCredential(credential)
                                    .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                                        @Override
                                        public void onComplete(@NonNull Task<AuthResult> task) {
                                            if (task.isSuccessful()) {
                                                // Re-reads the current user after completion, since
                                                // saveFirebaseUser works from FirebaseAuth rather
                                                // than from the task result.
                                                if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                                                    saveFirebaseUser(ASLoginActivity.this);
                                                }
                                            } else {
                                                loadingView.setVisibility(View.INVISIBLE);
                                                // Skips the toast when the activity is already
                                                // closing.
                                                if (!isFinishing()) {
                                                    ToastHelper.makeText(ASLoginActivity.this, Toast.LENGTH_SHORT,
                                                            getString(R.string.net_error)).show();
                                                }
                                            }
                                        }
                                    });
                        } else {
                            FirebaseAuth.getInstance().signInWithCredential(credential)
                                    .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                                        @Override
                                        public void onComplete(@NonNull Task<AuthResult> task) {
                                            if (task.isSuccessful()) {
                                                if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                                                    saveFirebaseUser(ASLoginActivity.this);
                                                }
                                            } else {
                                                loadingView.setVisibility(View.INVISIBLE);
                                                if (!isFinishing()) {
                                                    ToastHelper.makeText(ASLoginActivity.this, Toast.LENGTH_SHORT,
                                                            getString(R.string.net_error)).show();
                                                }
                                            }
                                        }
                                    });
                        }
                    }
                } catch (Exception e) {
                    // Any exception while reading the account or starting the auth call hides the
                    // spinner and shows the same network error toast as the other failure paths.
                    loadingView.setVisibility(View.INVISIBLE);
                    if (!isFinishing()) {
                        ToastHelper.makeText(ASLoginActivity.this, Toast.LENGTH_SHORT,
                                getString(R.string.net_error)).show();
                    }
                }
            } else {
                loadingView.setVisibility(View.INVISIBLE);
                if (!isFinishing()) {
                    ToastHelper.makeText(ASLoginActivity.this, Toast.LENGTH_SHORT,
                            getString(R.string.net_error)).show();
                }
            }
        }
    }
}

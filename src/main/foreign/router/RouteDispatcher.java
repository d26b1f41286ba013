// Library roles moved unchanged out of src/main/java/router/RouteDispatcher.java: Firebase Messaging's topic
// queue, Firebase Instance ID's token request, the datatransport scheduler factory and a listener dispatcher.
// This folder is never built.
package router;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import app.async.TaskRunnable;
import app.util.TargetHolder;
import codes.EnumCodes;

import com.google.android.gms.cloudmessaging.Rpc;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.vungle.ads.internal.p_2;

import core.AppInstance;

import factory.ObjectFactory;

import heartbeat.DefaultHeartBeatReporter;
import heartbeat.HeartBeatReporter;

import inject.ValueProvider;

import installations.AuthToken;
import installations.InstallationsApi;
import installations.InstallationsClient;

import instanceid.IidExecutors;
import instanceid.PackageMetadata;
import instanceid.RpcClient;
import instanceid.TokenCallback;
import instanceid.TokenSuccessListener;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import locking.SyncGuard;

import planning.WorkPlanner;

import provider.InstanceProvider;

import registry.SenderRegistry;

import scheduler.TaskScheduler;

import store.EventStorage;

import tasks.TaskAdapter;

import useragent.UserAgentSource;

/**
 * The five untyped fields take unrelated roles fixed by the constructor or factory that built the
 * instance. Each method casts them to the types it expects, so calling a method meant for another
 * role throws ClassCastException.
 */
public final class RouteDispatcher implements ObjectFactory {
    public static RouteDispatcher instance;

    /**
     * The five values are stored in this order without checks, so the argument order decides the
     * role. For get(), each must be a provider and context must be a TaskAdapter.
     */
    public RouteDispatcher(Object store, Object extras, Object context, Object path, Object targetType) {
        this.store = store;
        this.extras = extras;
        this.context = context;
        this.path = path;
        this.targetType = targetType;
    }

    /**
     * Rebuilds the persisted topic queue. store holds the preferences, extras the key, context the
     * separator, and targetType runs the task queued after each removal.
     */
    public static RouteDispatcher restore(SharedPreferences sharedPreferences, ScheduledThreadPoolExecutor scheduledThreadPoolExecutor) {
        // path gets its deque before the synchronized block, because that block locks on it and
        // the int constructor leaves it null.
        RouteDispatcher routeDispatcher = new RouteDispatcher(0);
        routeDispatcher.path = new ArrayDeque();
        routeDispatcher.store = sharedPreferences;
        // The key, separator and executor are fixed here, so every restored queue reads the same
        // preference key and splits on ",".
        routeDispatcher.extras = "topic_operation_queue";
        routeDispatcher.context = ",";
        routeDispatcher.targetType = scheduledThreadPoolExecutor;
        // Same monitor that peekTopic and removeTopic lock on, so readers never see a
        // half-restored queue.
        synchronized (((ArrayDeque) routeDispatcher.path)) {
            ((ArrayDeque) routeDispatcher.path).clear();
            // The queue is read from the key held in extras, with "" when nothing is stored, so a
            // first run yields an empty queue.
            String string = ((SharedPreferences) routeDispatcher.store).getString((String) routeDispatcher.extras, "");
            // A stored value without a comma is ignored, so a single topic saved alone is not
            // restored. For example, "a,b," split with limit -1 gives "a", "b" and "", and the
            // empty piece is skipped, leaving two topics.
            if (!TextUtils.isEmpty(string) && string.contains((String) routeDispatcher.context)) {
                String[] split = string.split((String) routeDispatcher.context, -1);
                if (split.length == 0) {
                    Log.e("FirebaseMessaging", "Corrupted queue. Please check the queue contents and item separator provided");
                }
                // Items keep their stored order, so the first stored topic becomes the head that
                // peekTopic returns.
                for (String item : split) {
                    if (!TextUtils.isEmpty(item)) {
                        ((ArrayDeque) routeDispatcher.path).add(item);
                    }
                }
            }
        }
        // Restoring schedules nothing; in this role the executor in targetType is used only by
        // removeTopic.
        return routeDispatcher;
    }

    /**
     * ArrayList.remove drops only the first equal entry, and an absent listener leaves the list
     * unchanged.
     */
    public final void removeListener(RouteListener listener) {
        // The listener list lives in context and is guarded by the plain lock object that the
        // no-arg constructor puts in store.
        synchronized (this.store) {
            ((ArrayList) this.context).remove(listener);
        }
    }

    public final String peekTopic() {
        String topic;
        synchronized (((ArrayDeque) this.path)) {
            // Returns the head without removing it, or null when the queue is empty.
            topic = (String) ((ArrayDeque) this.path).peek();
        }
        // The lock is released before returning, so another thread may already have removed the
        // head when the caller uses it.
        return topic;
    }

    public final boolean removeTopic(Object obj) {
        boolean remove;
        synchronized (((ArrayDeque) this.path)) {
            // The deque removes only the first equal topic, so a topic queued twice stays once.
            remove = ((ArrayDeque) this.path).remove(obj);
            // The follow-up task is submitted inside the lock and only when something was removed,
            // so removing an absent topic schedules nothing.
            if (remove) {
                ((ScheduledThreadPoolExecutor) this.targetType).execute(new p_2(this, 6));
            }
        }
        // The result tells the caller whether anything was removed; true also means a follow-up
        // task was queued.
        return remove;
    }

    /**
     * Token role: store holds the instance id object, extras the app id, context the sender id,
     * path the scope and targetType the callback. The sender id fills both "sender" and "subtype".
     */
    public final Task requestToken() {
        // Every field is cast to its token-role type up front, so a holder of another role fails
        // here before any request is built.
        FirebaseInstanceId firebaseInstanceId = (FirebaseInstanceId) this.store;
        String appId = (String) this.extras;
        String senderId = (String) this.context;
        String scope = (String) this.path;
        TokenCallback callback = (TokenCallback) this.targetType;
        // rpcClient supplies the app, the package metadata, the installations client, the
        // heartbeat and user agent providers and the Rpc channel used below.
        RpcClient rpcClient = firebaseInstanceId.d;
        Bundle bundle = new Bundle();
        bundle.putString("scope", scope);
        bundle.putString("sender", senderId);
        bundle.putString("subtype", senderId);
        bundle.putString("appid", appId);
        AppInstance app = (AppInstance) rpcClient.app;
        app.ensureAlive();
        bundle.putString("gmp_app_id", app.options.applicationId);
        PackageMetadata metadata = (PackageMetadata) rpcClient.metadata;
        int gmsVersion;
        // The metadata object is the lock, so when the first of two concurrent requests finds the
        // package, the second reuses its cached version instead of looking it up again.
        synchronized (metadata) {
            // 0 means the version is not yet known. It is looked up once and cached, but a missing
            // package keeps it 0, so it is sent as "0" and looked up again next time.
            if (metadata.gmsVersionCode == 0) {
                PackageInfo packageInfo = metadata.getPackageInfo("com.google.android.gms");
                if (packageInfo != null) {
                    metadata.gmsVersionCode = packageInfo.versionCode;
                }
            }
            gmsVersion = metadata.gmsVersionCode;
        }
        bundle.putString("gmsv", Integer.toString(gmsVersion));
        // Build.VERSION.SDK_INT is the device's API level, sent as a decimal string such as "33".
        bundle.putString("osv", Integer.toString(Build.VERSION.SDK_INT));
        bundle.putString("app_ver", ((PackageMetadata) rpcClient.metadata).getAppVersion());
        bundle.putString("app_ver_name", ((PackageMetadata) rpcClient.metadata).getAppVersionName());
        AppInstance namedApp = (AppInstance) rpcClient.app;
        namedApp.ensureAlive();
        // Only a hash of the app name is sent. If SHA-1 is unavailable, the fixed text
        // "[HASH-ERROR]" is sent instead, so the key is always present.
        String appNameHash = namedApp.name;
        try {
            // Base64 flags 11 are URL_SAFE, NO_WRAP and NO_PADDING, so the 20-byte SHA-1 digest
            // becomes a 27-character string with no line break.
            appNameHash = Base64.encodeToString(MessageDigest.getInstance("SHA-1").digest(appNameHash.getBytes()), 11);
        } catch (NoSuchAlgorithmException exception) {
            appNameHash = "[HASH-ERROR]";
        }
        // The same app name always hashes to the same value, so every request from one app carries
        // one value here.
        bundle.putString("firebase-app-name-hash", appNameHash);
        try {
            // Tasks.await blocks until the installation token arrives and throws if called on the
            // main thread. An interrupted or failed fetch is only logged, and the request goes out
            // without the auth header.
            String authToken = ((AuthToken) Tasks.await(((InstallationsClient) (InstallationsApi) rpcClient.installations).getAuthToken())).value;
            if (!TextUtils.isEmpty(authToken)) {
                // The token is added only when it is non-empty; an empty token leaves the key out
                // and logs a warning.
                bundle.putString("Goog-Firebase-Installations-Auth", authToken);
            } else {
                Log.w("FirebaseInstanceId", "FIS auth token is empty");
            }
        } catch (InterruptedException | ExecutionException exception) {
            Log.e("FirebaseInstanceId", "Failed to get FIS auth token", exception);
        }
        bundle.putString("cliv", "fiid-21.1.0");
        HeartBeatReporter heartBeatReporter = (HeartBeatReporter) ((ValueProvider) rpcClient.heartBeatProvider).get();
        UserAgentSource userAgentSource = (UserAgentSource) ((ValueProvider) rpcClient.userAgentProvider).get();
        // Both headers are added only when both providers return a value and the heartbeat code is
        // not 1.
        if (heartBeatReporter != null && userAgentSource != null) {
            int heartBeatCode = ((DefaultHeartBeatReporter) heartBeatReporter).getHeartBeatCode();
            if (heartBeatCode != 1) {
                // The raw heartbeat code is not sent. EnumCodes.codeOf maps it first, and the
                // mapped number goes out as text.
                bundle.putString("Firebase-Client-Log-Type", Integer.toString(EnumCodes.codeOf(heartBeatCode)));
                // Firebase-Client carries the user agent from userAgentSource and is only ever
                // sent together with the log type.
                bundle.putString("Firebase-Client", userAgentSource.getUserAgent());
            }
        }
        // The response is mapped on the RPC executor and then passed to TaskAdapter with the same
        // sender, scope and app id. Only a successful result reaches the callback, through the
        // listener executor.
        return ((Rpc) rpcClient.rpc).send(bundle).continueWith(IidExecutors.RPC_EXECUTOR, new TargetHolder(rpcClient)).onSuccessTask(firebaseInstanceId.a, new TaskAdapter(firebaseInstanceId, senderId, scope, appId)).addOnSuccessListener(IidExecutors.LISTENER_EXECUTOR, new TokenSuccessListener(firebaseInstanceId, callback));
    }

    /**
     * Factory role: every field holds a provider, and each call builds a new TaskScheduler from
     * their current values.
     */
    @Override
    public final Object get() {
        // context is the one field cast to TaskAdapter rather than InstanceProvider, so it alone
        // must hold a TaskAdapter. The providers are asked in argument order.
        return new TaskScheduler((Executor) ((InstanceProvider) this.store).get(), (SenderRegistry) ((InstanceProvider) this.extras).get(), (WorkPlanner) ((TaskAdapter) this.context).get(), (EventStorage) ((InstanceProvider) this.path).get(), (SyncGuard) ((InstanceProvider) this.targetType).get());
    }

    /**
     * Listener role: store is only a lock, context and path are lists, and extras posts to the
     * main thread.
     */
    public RouteDispatcher() {
        // A bare Object serves as the monitor for removeListener, so that lock never clashes with
        // locks taken on the lists themselves.
        this.store = new Object();
        // TaskRunnable receives this while context, path and extras are still null, so anything it
        // reads during its own construction sees them unset.
        this.targetType = new TaskRunnable(this, 13);
        this.context = new ArrayList();
        // path is a separate list from context, and removeListener never touches it.
        this.path = new ArrayList();
        this.extras = new Handler(Looper.getMainLooper());
    }

    /**
     * Leaves every field null for restore to fill.
     */
    public RouteDispatcher(int ignored) {
    }
}

// The "/module/route/game" route of another version's game screen (nothing in this version opens it),
// moved unchanged out of RouteDispatcher.route(): its import, its path case and its class case.

import com.lanvedor.space.animated.main.module.game.GameContainerActivity;
                    /**
                     * The path selects only index 3. A second switch on that index picks the
                     * class, so both 3s must stay equal.
                     */
                    case "/module/route/game":
                        index = 3;
                        break;
                    /**
                     * cls is the class the route resolves to, and for index 3 that is
                     * GameContainerActivity.
                     */
                    case 3:
                        cls = GameContainerActivity.class;
                        break;

/*
 * Routes callbacks and provider calls from several libraries through one class, where kind picks
 * the role and target holds the object that role acts on. Frame queries read a StickerInfoBackend,
 * and get() builds a repository, a package name or a FileUtils depending on kind. The ad callbacks
 * forward to a MediationHolder's callback or to the object from VungleInterstitialAdapter.j only
 * when one is present. parseSettings picks a parser by settings version, and then starts sending
 * cached crash reports once a settings result arrives. addToPathSet and snapshotSet use the
 * collection created by the kind-only constructor, and every method casts target to its role's
 * type, so a call on a holder built for another role fails at the cast.
 */
package app.delegates

// Library roles cut out of src/main/java/app/delegates/DelegateHandler.kt (Fresco animated frames, Pangle and Vungle
// mediation, Firestore's collection-parent index, a DI provider and its observer, Crashlytics settings
// and report sending), kept unchanged; this folder is never built. The class header below is the
// original one: FrameInfo, PAGAppOpenAdInteractionListener, ResultListener, y, Observer, x_2,
// ValueProvider, ListCallback, EventCallback, ListHolder, SuccessContinuation, ActionListener and
// LazyProvider went with these roles (RefreshListener became SmartRefreshLayout's OnRefreshListener).

import android.content.Context
import android.util.Log
import androidx.datastore.core.DataStore
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionListener
import com.facebook.y
import com.google.ads.mediation.vungle.VungleMediationAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationAdCallback
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.vungle.ads.b2_2
import com.vungle.ads.x_2
import com.vungle.mediation.VungleInterstitialAdapter
import app.analytics.AnalyticsHelper
import animation.FrameInfo
import backend.StickerInfoBackend
import checks.Checks
import crash.AdRunner
import di.InstanceSource
import files.FileSource
import files.FileUtils
import handlers.EventCallback
import holders.ListHolder
import inject.ValueProvider
import app.media.PooledDispatcher
import lists.ListCallback
import listeners.ActionListener
import listeners.ResultListener
import mediation.MediationHolder
import module.AppModule
import options.DefaultOption
import options.EmptyOption
import options.OptionFlags
import options.OptionGroup
import paths.ExcludedIds
import provider.LazyProvider
import rx.observable.Observer
import refresh.RefreshListener
import revenue.PaidEventLogger
import app.settings.model.SettingsEntry
import app.settings.model.SettingsParser
import store.PreferencesRepository
import subscriptions.SubscriptionHandle
import ui.ListPresenter
import java.net.URLEncoder
import java.util.Collections
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

/**
 * target is fixed once built, but the collections it may hold stay mutable and are changed in
 * place.
 */
class DelegateHandler(val target: Any?, val kind: Int) :
    FrameInfo,
    PAGAppOpenAdInteractionListener,
    ResultListener,
    y,
    Observer,
    x_2,
    ValueProvider,
    ListCallback,
    RefreshListener,
    EventCallback,
    ListHolder,
    SuccessContinuation<Any?, Any?>,
    ActionListener,
    LazyProvider {

    /**
     * Kind 16 gets a HashMap target, which addToPathSet expects; every other kind gets a HashSet,
     * which snapshotSet expects.
     */
    constructor(kind: Int) : this(
        when (kind) {
            // addToPathSet stores HashSet values under String keys in this map.
            16 -> HashMap<Any?, Any?>()

            else -> HashSet<Any?>()
        },

        kind
    )

    /**
     * Kind 1: the frame size and delay queries read this backend.
     */
    constructor(b: StickerInfoBackend) : this(b, 1)

    constructor(group: OptionGroup, flags: OptionFlags) : this(group, 13) {
        val defaultOption = DefaultOption.DEFAULT
        val emptyOption = EmptyOption.DEFAULT
    }

    /**
     * Width and height come from the backend's image, while delays come from the backend's own
     * frameDelays.
     */
    override fun getFrameWidth(): Int {
        return (this.target as StickerInfoBackend).image.getFrameWidth()
    }

    override fun getFrameHeight(): Int {
        return (this.target as StickerInfoBackend).image.getFrameHeight()
    }

    override fun getFrameDelay(n: Int): Int {
        // An n outside frameDelays throws an index exception.
        return (this.target as StickerInfoBackend).frameDelays[n]
    }

    /**
     * Errors are not passed on; only onNext reaches the presenter.
     */
    override fun onError(throwable: Throwable?) {}

    /**
     * Only the value is URL-encoded as UTF-8; the key goes in as given. Locale.US keeps the format
     * independent of the device locale. For example, "a" and "b c" give "a=b+c".
     */
    override fun e(key: String?, value: String?) {
        (target as ArrayList<String?>).add(
            String.format(
                Locale.US,
                "%s=%s",
                key,
                URLEncoder.encode(value, "UTF-8")
            )
        )
    }

    /**
     * The handle is not kept, so nothing here can cancel the subscription.
     */
    override fun onSubscribe(handle: SubscriptionHandle?) {
    }

    /**
     * Requires a kind 16 holder, since target is cast to the HashMap that constructor creates.
     */
    fun addToPathSet(m: ExcludedIds): Boolean {
        // An odd segment count marks a collection path. For example, 3 segments passes and 2 fails
        // here, before the map is touched.
        Checks.checkArgument(m.segments.size % 2 == 1, "Expected a collection path.")
        // HashMap accepts a null key, so a null from asKey still gets its own set.
        val s: String? = m.asKey()
        // Groups the path's parent under the path's key. The result is false when that parent is
        // already recorded under the key, because HashSet.add rejects duplicates.
        val m1: ExcludedIds = m.parent() as ExcludedIds
        var set: HashSet<ExcludedIds?>? =
            (target as HashMap<String?, HashSet<ExcludedIds?>?>).get(s)
        // The first use of a key creates and stores its set, so later calls add to the same set.
        if (set == null) {
            set = HashSet<ExcludedIds?>()
            (target as HashMap<String?, HashSet<ExcludedIds?>?>).put(s, set)
        }
        // True the first time this parent is added under the key, false on every repeat.
        return set.add(m1)
    }

    /**
     * Only kinds 8 and 15 have their own branches. Every other kind falls through to FileUtils and
     * casts the target to ListPresenter.
     */
    override fun get(): Any? {
        when (this.kind) {
            // Each call wraps the DataStore in a new PreferencesRepository; nothing is cached.
            8 -> return PreferencesRepository((this.target as InstanceSource).get() as DataStore<*>)

            15 -> {
                // Kind 15 reads the package name from the AppModule's context on every call.
                val packageName: String? = ((this.target as AppModule).context as Context).packageName
                // A null package name throws here instead of being returned.
                if (packageName == null) {
                    throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
                }
                return packageName
            }

            else -> return FileUtils((this.target as ListPresenter).source as FileSource)
        }
    }

    /**
     * The value must be a List or null, or the cast throws; false goes to onLoaded unchanged.
     */
    override fun onNext(o: Any?) {
        (this.target as ListPresenter).onLoaded(o as List<*>?, false)
    }

    fun snapshotSet(): Set<*> {
        // Locks on the set itself. The unmodifiable view wraps that same set, so later changes to
        // it show through the view.
        synchronized(this.target as HashSet<Any?>) {
            // Returning from inside synchronized still releases the lock. The lock covers only
            // creating the view; later reads through it are not locked.
            return Collections.unmodifiableSet(this.target as HashSet<Any?>)
        }
    }

    @Throws(JSONException::class)
    fun parseSettings(jSONObject: JSONObject): SettingsEntry? {
        // getInt also accepts a numeric string, so "3" selects PaidEventLogger just like 3; a
        // value it cannot turn into an int throws JSONException.
        val i: Int = jSONObject.getInt("settings_version")
        val parser: SettingsParser
        // Only settings version 3 uses PaidEventLogger(5); any other version is logged and falls
        // back to AnalyticsHelper(4). A missing "settings_version" makes getInt throw
        // JSONException.
        if (i != 3) {
            Log.e(
                "FirebaseCrashlytics",
                "Could not determine SettingsJsonTransform for settings version "
                        + i + ". Using default settings values.", null
            )
            parser = AnalyticsHelper(4)
        } else {
            parser = PaidEventLogger(5)
        }
        // Both parsers get the same JSON; the target, cast to PaidEventLogger, goes in as the
        // first argument.
        return parser.fromJson(this.target as PaidEventLogger, jSONObject)
    }

    /**
     * Clicks reach the mediation callback only when adCallback is set; otherwise they are dropped.
     */
    override fun onAdClicked() {
        val callback: MediationAdCallback? = (this.target as MediationHolder).adCallback
        if (callback != null) {
            callback.reportAdClicked()
        }
    }

    /**
     * A dismissal is reported to the mediation callback as onAdClosed.
     */
    override fun onAdDismissed() {
        val callback: MediationAdCallback? = (this.target as MediationHolder).adCallback
        if (callback != null) {
            callback.onAdClosed()
        }
    }

    /**
     * End, impression and start events forward nothing to the adapter.
     */
    override fun onAdEnd(y: com.vungle.ads.y) {
    }

    /**
     * getAdError converts the Vungle error into an AdError, which is logged under the adapter's
     * TAG before anything else happens.
     */
    override fun onAdFailedToLoad(y: com.vungle.ads.y, b2: b2_2) {
        val adError: AdError = VungleMediationAdapter.getAdError(b2)
        Log.w(VungleMediationAdapter.TAG, adError.toString())
        val adapter: VungleInterstitialAdapter = this.target as VungleInterstitialAdapter
        // The error is forwarded only when the adapter has a listener; otherwise it is only
        // logged.
        if (VungleInterstitialAdapter.j(adapter) != null) {
            VungleInterstitialAdapter.j(adapter).onAdFailedToLoad(adapter, adError)
        }
    }

    /**
     * A play failure is only logged; no listener is told.
     */
    override fun onAdFailedToPlay(y: com.vungle.ads.y, b2: b2_2) {
        val adError: AdError = VungleMediationAdapter.getAdError(b2)
        Log.w(VungleMediationAdapter.TAG, adError.toString())
    }

    override fun onAdImpression(y: com.vungle.ads.y) {
    }

    /**
     * Leaving the app is forwarded only when j(adapter) gives a non-null object.
     */
    override fun onAdLeftApplication(y: com.vungle.ads.y) {
        val adapter: VungleInterstitialAdapter = this.target as VungleInterstitialAdapter
        if (VungleInterstitialAdapter.j(adapter) != null) {
            VungleInterstitialAdapter.j(adapter).onAdLeftApplication(adapter)
        }
    }

    /**
     * A successful load follows the same null check on j(adapter) before onAdLoaded.
     */
    override fun onAdLoaded(y: com.vungle.ads.y) {
        val adapter: VungleInterstitialAdapter = this.target as VungleInterstitialAdapter
        if (VungleInterstitialAdapter.j(adapter) != null) {
            VungleInterstitialAdapter.j(adapter).onAdLoaded(adapter)
        }
    }

    override fun onAdShowed() {
        val holder: MediationHolder = this.target as MediationHolder
        val callback: MediationAdCallback? = holder.adCallback
        if (callback != null) {
            // onAdOpened is reported before the impression, and both only when a callback is set.
            callback.onAdOpened()
            holder.adCallback.reportAdImpression()
        }
    }

    override fun onAdStart(y: com.vungle.ads.y) {
    }

    override fun onComplete() {
    }

    /**
     * Receives the previous task's settings result; any non-null value, whatever its content,
     * starts report sending.
     */
    @Throws(Exception::class)
    override fun then(jSONObject: Any?): Task<Any?> {
        // A null settings result still completes with a null task so the chain goes on, but no
        // cached reports are sent.
        if (jSONObject == null) {
            Log.w(
                "FirebaseCrashlytics",
                "Received null app settings at app startup. Cannot send cached reports",
                null
            )
            return Tasks.forResult(null)
        }
        // Requires a PooledDispatcher target whose primary is the AdRunner that sends the reports.
        val dispatcher: PooledDispatcher = this.target as PooledDispatcher
        // prepare runs before reports are sent, and the result source is set only after send is
        // issued.
        AdRunner.prepare(dispatcher.primary as AdRunner)
        val runner: AdRunner = dispatcher.primary as AdRunner
        // The runner's worker executor is handed to send together with a null second argument.
        runner.reportSender.send(runner.workers.executor, null)
        runner.resultSource.trySetResult(null)
        // The returned task completes with null on both paths, so the chain never sees a settings
        // value from here.
        return Tasks.forResult(null)
    }

    override fun onAdClicked(y: com.vungle.ads.y) {
        val adapter: VungleInterstitialAdapter = this.target as VungleInterstitialAdapter
        if (VungleInterstitialAdapter.j(adapter) != null) {
            // A click is reported to the listener as both clicked and opened.
            VungleInterstitialAdapter.j(adapter).onAdClicked(adapter)
            VungleInterstitialAdapter.j(adapter).onAdOpened(adapter)
        }
    }
}

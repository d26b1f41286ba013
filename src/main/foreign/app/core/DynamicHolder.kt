// Library roles moved unchanged out of src/main/java/app/core/DynamicHolder.kt: Facebook SDK/login, Crashlytics,
// Firebase sessions' DataStore, a download manager's callback dispatch, the image picker's crop screen and an ad
// mediation reward listener. Never built.
package app.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.util.Log
import android.view.View
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import app.ads.Analytics
import app.components.ComponentHolder
import app.crashlytics.CrashController
import app.crashlytics.ExceptionHandlingTask
import app.crashlytics.StreamUtils
import app.crashlytics.TaskUtils
import app.crashlytics.files.FileStore
import app.crop.CropCallback
import app.download.DownloadManager
import app.download.DownloadTask
import app.download.status.TaskStatus
import app.inject.ContextModule
import app.inject.InstanceFactory
import app.provider.ValueSource
import app.reward.RewardedAdHelper
import app.settings.callback.SettingsCallback
import app.settings.model.SettingsProvider
import app.supply.ComponentSupplier
import com.facebook.FacebookSdk
import com.facebook.login.g0_2
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.tasks.Task
import com.lzy.imagepicker.ui.FreeCropActivity
import g8.p_2
import g8.q_2
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeoutException
import org.json.JSONObject

/**
 * Each instance plays one role chosen by type, and target holds the object that role works on.
 * Every method casts target to the type its role needs, so calling a method that belongs to
 * another role fails at the cast.
 */
class DynamicHolder(var target: Any?, val type: Int) :
   CropCallback,
   g0_2,
   InstanceFactory,
   ValueSource,
   OnUserEarnedRewardListener,
   ComponentSupplier,
   {

   companion object {
      @Volatile
      @JvmField
      var instance: DynamicHolder? = null

      /**
       * The first call creates the holder and keeps that call's application context; later calls
       * return the same holder and ignore their context argument. Type 0 matches no branch of the
       * secondary constructor, so target stays null until apply sets it.
       */
      @JvmStatic
      @Synchronized
      fun getInstance(context: Context): DynamicHolder {
         // Only the application context is kept, so the singleton never holds an Activity.
         if (instance == null) {
            // apply finishes before the assignment, so a reader that sees a non-null instance also
            // sees its target already set.
            instance = DynamicHolder(0).apply {
               target = context.applicationContext
            }
         }
         return instance!!
      }

   }

   constructor(type: Int) : this(null, type) {
      // Types 3, 10 and 17 get their target here. Every other type keeps null until it is
      // assigned.
      when (type) {
         3 -> {
            // Mode 0 is Context.MODE_PRIVATE, so these preferences are private to the app.
            target =
               FacebookSdk.getApplicationContext().getSharedPreferences("com.facebook.AccessTokenManager.SharedPreferences", 0)
         }

         10 -> {
            // 20 is only the initial capacity; the list starts empty and can grow past it.
            target = ArrayList<Any>(20)
         }

         17 -> {
            // ConcurrentHashMap rejects null keys and values, so anything stored in this target
            // must be non-null.
            target = ConcurrentHashMap<Any, Any>()
         }
      }
   }

   // Points at the cached Crashlytics settings file
   constructor(fileStore: FileStore) : this(File(fileStore.filesDir as File, "com.crashlytics.settings.json"), 5)


   /**
    * Returns the held Activity itself, not a new object, so callers act on that live Activity.
    */
   override fun c(): Activity {

      val a: Activity = target as Activity
      return a
   }

   /**
    * The result depends on type: 6 builds a DataStore from the ContextModule's context, 8 returns
    * target as it is, and every other type returns the SettingsCallback component.
    */
   override fun get(): Any? {
      when (type) {
         // Each call builds a new DataStore, and none is cached here.
         6 -> {
            val module = target as ContextModule
            val context: Context = module.context as Context
            // ReplaceFileCorruptionHandler lets a corrupted preferences file be replaced by the
            // data p_2.f produces instead of failing the read.
            val store: DataStore<*> = PreferenceDataStoreFactory.create(
               corruptionHandler = ReplaceFileCorruptionHandler(p_2.f),
               produceFile = q_2(context, 1)
            )
            if (store == null) {
               throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
            }
            return store
         }
         8 -> {
           // Type 8 hands back target unchanged, including null when nothing was assigned.
           return target
         }
         else -> {

            // Any type other than 6 and 8 needs target to be a ComponentHolder whose component is
            // a SettingsCallback.
            val r = target as ComponentHolder

            val d = r.component as SettingsCallback
            Analytics.checkNotNull(d)
            return d
         }
      }
   }

   fun dispatchWithStatus(c: DownloadTask, status: TaskStatus, i: Int) {
      c.id
      DownloadManager.getInstance()

      // With autoCallbackToUiThread, target must be a Handler and the status arrives later on its
      // thread. Otherwise the listener runs synchronously on the caller's thread.
      if (c.autoCallbackToUiThread) {
         val handler: Handler = target as Handler
         // handler.post takes the Runnable that la.b returns for the task, status and i; it runs
         // after this method has returned.
         handler.post(
            la.b(c, status, i)
         )
         return
      } else {
         // Here the listener runs before dispatchWithStatus returns, and anything it throws
         // reaches the caller.
         c.listener.onStatus(c, status, i)
      }
   }

   override fun onCropFinished() {
      val a: FreeCropActivity = target as FreeCropActivity
      // View.GONE hides a.h and also removes its space from the layout.
      a.h.setVisibility(View.GONE)
   }

   /**
    * Queues a report task for ex on the controller's background queue and blocks the calling
    * thread until the wait ends.
    */
   fun handleUncaughtException(settingsProvider: SettingsProvider, thread: Thread, ex: Throwable) {
      val a: CrashController = target as CrashController
      // Locking the controller serializes handling, so a second crashing thread waits until the
      // first report task finishes.
      synchronized(a) {
         val explore = "Handling uncaught exception \"" + ex + "\" from thread " + thread.name
         val isLogged = Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)
         if (isLogged) {
            Log.d("FirebaseCrashlytics", explore, null)
         }
         // The time is taken before the task is queued, so it records when handling began, not
         // when the task runs.
         val currentTimeMillis: Long = System.currentTimeMillis()
         val task: Task<*> = a.backgroundWorker.taskQueue.submitTask(
            ExceptionHandlingTask(a, currentTimeMillis, ex, thread, settingsProvider)
         )
         // A timeout and any other Exception are only logged, so the handler returns normally
         // instead of rethrowing.
         try {
            // Blocks here; any exception from the wait is caught below, so the lock is released
            // and the method returns.
            TaskUtils.await(task)
         } catch (e12: TimeoutException) {
            Log.e(
               "FirebaseCrashlytics",
               "Cannot send reports. Timed out while fetching settings.",
               null
            )
         } catch (e13: Exception) {
            Log.e("FirebaseCrashlytics", "Error handling uncaught exception", e13)
         }
      }

   }

   fun dispatchIoError(c: DownloadTask, i: Int, error: IOException) {
      if (i == 2) {
         c.id
         error.toString()
      }
      DownloadManager.getInstance()

      // Same delivery rule as dispatchWithStatus: posted through the Handler target, or called
      // directly.
      if (c.autoCallbackToUiThread) {
         val handler: Handler = target as Handler
         handler.post(
            la.b(c, i, error, 0)
         )
         return
      } else {
         // The listener's onFailure gets the task, i and the same IOException object.
         c.listener.onFailure(c, i, error)
      }
   }

   fun readCachedSettings(): JSONObject? {
      var stream: FileInputStream? = null
      // Level 3 is Log.DEBUG and level 2 below is Log.VERBOSE, the same levels the Log.d and Log.v
      // calls use.
      if (Log.isLoggable("FirebaseCrashlytics", 3)) {
         Log.d("FirebaseCrashlytics", "Checking for cached settings...", null)
      }
      // A missing file, a read error or malformed JSON all give null. The stream is closed in
      // finally on every path.
      return try {
         // Requires a File target, as the FileStore constructor sets with type 5; a target of
         // another type fails this cast, which the catch below turns into null.
         val cachedSettingsFile = target as File
         if (cachedSettingsFile.exists()) {
            stream = FileInputStream(cachedSettingsFile)
            // JSONObject throws JSONException on text that is not a JSON object, which the catch
            // below turns into null.
            JSONObject(StreamUtils.readFully(stream))
         } else {
            if (Log.isLoggable("FirebaseCrashlytics", 2)) {
               Log.v("FirebaseCrashlytics", "Settings file does not exist.", null)
            }
            null
         }
      } catch (e: Exception) {
         Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", e)
         null
      } finally {
         StreamUtils.closeQuietly(stream, "Error while closing settings cache file.")
      }
   }

   /**
    * Sends i and the map to the listener's onEvent; the map may be null and is passed on as it is.
    */
   fun postOrRunEvent(c: DownloadTask, i: Int, map: Map<String, String>?) {
      val taskId = c.id
      map.toString()
      // Same delivery rule as dispatchWithStatus: posted through the Handler target, or called
      // directly.
      if (c.autoCallbackToUiThread) {
         val handler: Handler = target as Handler
         handler.post(
            la.a_2(c, i, map)
         )
         return
      } else {
         c.listener.onEvent(c, i, map)
      }
   }

   /**
    * Needs an Activity target; the result arrives in that Activity's onActivityResult with request
    * code i.
    */
   override fun startActivityForResult(intent: Intent, i: Int) {
        (target as Activity).startActivityForResult(intent, i)
   }

   /**
    * Same delivery as postOrRunEvent without the int; the Handler path posts the Runnable from
    * la.a_2(c, map).
    */
   fun dispatchEventMap(c: DownloadTask, map: Map<String, String>?) {
      val taskId = c.id
      map.toString()
      if (c.autoCallbackToUiThread) {
         val handler: Handler = target as Handler
         handler.post(
            la.a_2(c, map)
         )
         return
      } else {
         c.listener.onEvent(c, map)
      }
   }

   /**
    * rewardItem is not read; the helper's listener is told only that a reward was earned.
    */
   override fun onUserEarnedReward(rewardItem: RewardItem) {
      val a: RewardedAdHelper = target as RewardedAdHelper
      a.rewardListener.onUserEarnedReward()
   }

}

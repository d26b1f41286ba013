/*
 * Serves several callback interfaces from one class, plus companion helpers for a shared instance,
 * default settings and event parameters. Settings parsing hands back the defaults from
 * createConfig, and then completes at once with true. buildParamsBundle turns a ParamSet into a
 * Bundle of strings, taking either a literal value or the text of a view found by walking a path.
 * getCodelessMatcher and swapInstance read and write static fields on other classes while holding
 * this object's lock. They skip each access while SafeCall reports that class as crashing, and
 * report any throw to SafeCall instead of passing it on.
 */
package app.analytics

import android.os.Bundle
import android.view.View
import app.ads.Analytics
import app.codeless.FileUtils
import app.codeless.ParamEntry
import app.codeless.ParamSet
import app.codeless.matching.MatchedView
import app.common.PaidEventLogger
import app.crash.SafeCall
import app.media.StickerPackRepository
import app.pipeline.CachedImage
import app.settings.limits.ThrottleConfig
import app.settings.model.FeatureFlags
import app.settings.model.SettingsEntry
import app.settings.model.SettingsParser
import app.types.ClassReference
import app.viewpath.StickerPackInstaller
import com.facebook.appevents.codeless.CodelessMatcher
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject
import java.util.Collections

/**
 * The int type is only read by onPaidEvent, and getInstance always builds the shared object with
 * 0.
 */
class AnalyticsHelper(val type: Int) :
   OnPaidEventListener,
   SettingsParser,
   StickerPackRepository,
   SuccessContinuation<Void?, Boolean> {

   companion object {
      @JvmField
      var instance: AnalyticsHelper? = null

      @JvmStatic
      @Synchronized
      fun getInstance(): AnalyticsHelper {
         // The companion's lock makes concurrent first calls share one object, but instance is a
         // public field, so a value set from elsewhere is returned as is.
         if (instance == null) {
            instance = AnalyticsHelper(0)
         }
         return instance!!
      }

      // Default settings, valid for one hour
      @JvmStatic
      fun createConfig(provider: PaidEventLogger): SettingsEntry {
         val throttle = ThrottleConfig(8, 2, 0.toByte())
         val flags = FeatureFlags(true, false, false)
         return SettingsEntry(
            System.currentTimeMillis() + 3600_000L,
            throttle,
            flags,
            10.0,
            1.2,
            60
         )
      }

      @JvmStatic
      fun buildParamsBundle(paramSet: ParamSet, rootView: View?, hostView: View?): Bundle {
         val bundle = Bundle()
         // Parameters are handled in list order, and a later entry with the same name replaces an
         // earlier one in the Bundle.
         for (param in Collections.unmodifiableList(paramSet.parameters) as List<ParamEntry>) {
            val value = param.value
            val name = param.name
            // A non-empty literal value wins. Only an entry whose value is null or empty and whose
            // path is non-empty reads views, and an entry with neither is left out.
            if (value != null && value.isNotEmpty()) {
               bundle.putString(name, param.value)
            } else if (param.path.size > 0) {
               // A relative path starts from hostView and any other pathType from rootView, so the
               // chosen view must be non-null or the !! throws.
               for (item in StickerPackInstaller.findViewByPath(if (param.pathType == "relative") hostView!! else rootView!!,
                  param.path,
                  0,
                  -1,
                  (if (param.pathType == "relative") hostView!! else rootView!!).javaClass.simpleName)) {
                  val matched = item as MatchedView
                  // Matches without a view are skipped, and only the first match with non-empty
                  // text is stored, so if no match has text the name stays absent from the Bundle.
                  if (matched.getView() == null) {
                     continue
                  }
                  val text = FileUtils.getTextOfView(matched.getView())
                  if (text.isNotEmpty()) {
                     bundle.putString(name, text)
                     break
                  }
               }
            }
         }
         return bundle
      }
   }

   /**
    * The result depends only on the clock at call time, because the call goes straight to
    * createConfig.
    */
   override fun parseSettings(provider: PaidEventLogger, objectJson: JSONObject?): SettingsEntry {
      return createConfig(provider)
   }

   override fun getSizeInBytes(image: Any?): Int {
      // Only a CachedImage is accepted, and any other object, or null, makes the cast throw.
      return (image as CachedImage).getByteCount()
   }

   /**
    * The static field is read and, if nothing was found, a new matcher is written into it. The
    * field is then read back and returned, so a matcher that was already stored is returned rather
    * than a fresh one.
    */
   @Synchronized
   fun getCodelessMatcher(): CodelessMatcher {
      val existing: CodelessMatcher? =
         if (!SafeCall.isCrashing(CodelessMatcher::class.java)) {
            try {
               CodelessMatcher.g
            } catch (th: Throwable) {
               SafeCall.report(CodelessMatcher::class.java, th)
               null
            }
         } else {
            null
         }
      // existing is also null when the first read was skipped or threw, so in that case a new
      // matcher can overwrite one that was already stored.
      if (existing == null) {
         val created = CodelessMatcher()
         if (!SafeCall.isCrashing(CodelessMatcher::class.java)) {
            try {
               CodelessMatcher.g = created
            } catch (th: Throwable) {
               SafeCall.report(CodelessMatcher::class.java, th)
            }
         }
      }

      // The field is read back instead of returning created, so every caller gets whichever object
      // is stored, as the single shared matcher.
      val matcher: CodelessMatcher? =
         if (SafeCall.isCrashing(CodelessMatcher::class.java)) {
            null
         } else {
            try {
               CodelessMatcher.g
            } catch (th2: Throwable) {
               SafeCall.report(CodelessMatcher::class.java, th2)
               null
            }
         }
      return matcher as CodelessMatcher
   }

   /**
    * Reads the old value before writing newInstance, so the result tells whether an instance was already
    * set. The write is attempted even if the read failed.
    */
   @Synchronized
   fun swapInstance(newInstance: com.facebook.internal.a_2?): Boolean {
      var previous: com.facebook.internal.a_2? = null
      // A skipped or failed read leaves previous null, so the result is then false even if a value
      // was already set.
      if (!SafeCall.isCrashing(com.facebook.internal.a_2::class.java)) {
         try {
            previous = com.facebook.internal.a_2.e
         } catch (th: Throwable) {
            SafeCall.report(com.facebook.internal.a_2::class.java, th)
         }
      }
      if (!SafeCall.isCrashing(com.facebook.internal.a_2::class.java)) {
         try {
            com.facebook.internal.a_2.e = newInstance
         } catch (th2: Throwable) {
            SafeCall.report(com.facebook.internal.a_2::class.java, th2)
         }
      }
      return previous != null
   }

   fun registerSerializer(kClass: ClassReference, typeArgumentsSerializers: List<*>) {
   }

   override fun then(result: Void?): Task<Boolean> {
      // The incoming result is ignored, and the task is already complete with true when it is
      // returned.
      return Tasks.forResult(true)
   }

   override fun onPaidEvent(value: AdValue) {
     when (type) {
        1 -> {
           Analytics.logPaidEvent(value)
        }

        else -> {
           Analytics.logPaidEvent(value)
        }
     }
   }
}

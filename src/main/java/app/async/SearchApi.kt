/*
 * Posts keyword sticker searches as JSON to a remote search endpoint through one shared OkHttp
 * client. getInstance() lazily creates the single SearchApi, with a client that connects without a
 * proxy and a Handler bound to the main looper. search() builds the body and URL and adds a
 * User-Agent that is generated once and kept in shared preferences. It then enqueues the call, and
 * the response reaches a CallbackTask with code 4; if building fails, the caller's PageRequest
 * fails at once instead.
 */
package app.async

import android.content.SharedPreferences
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.receivers.CallbackTask
import app.sticker.util.CacheStore
import app.sticker.util.StickerUtils
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import callbacks.PageRequest
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import java.net.Proxy
import java.util.ArrayList

class SearchApi {
    var httpClient: OkHttpClient? = null

    var mainHandler: Handler? = null

    companion object {
        @JvmField
        val JSON_MEDIA_TYPE: MediaType = "application/json; charset=utf-8".toMediaType()

        @JvmField
        var instance: SearchApi? = null

        /**
         * The search API's address: the system property "search.api.url" when set (runs point it
         * at the local stand-in server), else the service's own.
         */
        @JvmStatic
        val searchUrl: String
            get() = System.getProperty("search.api.url", "https://api.sticker.ly/v4/sticker/searchV2")

        @JvmStatic
        fun getInstance(): SearchApi {
            // The client is created only on the first call, and every later call returns that same
            // object and its settings.
            if (instance == null) {
                val api = SearchApi()
                api.userAgent = null
                api.pendingCalls = ArrayList<Any>()
                api.mainHandler = null
                val configuration = OkHttpClient.Builder()
                val proxy = Proxy.NO_PROXY
                // The proxy is fixed to NO_PROXY, so requests connect directly.
                configuration.proxy(proxy)
                api.httpClient = configuration.build()
                // Bound to the main looper, so anything posted through it runs on the UI thread.
                api.mainHandler = Handler(Looper.getMainLooper())
                instance = api
            }
            return instance!!
        }


    }

    // Built once, then cached in preferences and reused.
    var userAgent: String? = null
        get() {
            // Null and empty are both treated as unset, so a blank value stored in preferences is
            // rebuilt as well.
            if (TextUtils.isEmpty(field)) {
                field = CacheStore.prefs.getString("user_age_key", null)
                if (TextUtils.isEmpty(field)) {
                    // The fixed prefix of the agent string is assembled one character at a time
                    // from these 20 codes.
                    val chars: IntArray = intArrayOf(97, 110, 100, 114, 111, 105, 100, 97, 112, 112, 46, 115, 116, 105, 99, 107, 101, 114, 108, 121)
                    var prefix = ""
                    for (i in 0 until 20) {
                        prefix = StringBuilder().append(prefix).append(chars[i].toChar().toString()).toString()
                    }
                    val device: String = Build.MODEL
                    val build: String = StringBuilder().append("").append(Build.VERSION.SDK_INT).toString()
                    val locales: Array<String> = arrayOf("en-GB", "es-GB", "ru-GB", "ko-GB", "fr-GB", "ja-GB")
                    val index = StickerUtils.randomInt(6)
                    // The index check falls back to the first locale if randomInt(6) ever returns
                    // 6 or more.
                    val locale = if (index < 6) locales[index] else locales[0]
                    // Example: model "X1" on SDK 33 with index 0 gives the prefix followed by
                    // "/2.6.1 (X1; U; Android 33; en-GB; ;)".
                    field = StringBuilder().append(prefix)
                            .append("/2.6.1 (").append(device).append("; U; Android ").append(build)
                            .append("; ").append(locale).append("; ;)").toString()
                    val edit: SharedPreferences.Editor = CacheStore.prefs.edit()
                    edit.putString("user_age_key", field)
                    // commit() writes synchronously, so later reads return this same string and
                    // the random locale stays fixed from then on.
                    edit.commit()
                }
            }
            return field
        }

    var pendingCalls: ArrayList<Any>? = null

    fun search(keyword: String?, cursor: Long, withAnimation: Boolean, call: PageRequest?) {
        var request: Request? = null
        if (!TextUtils.isEmpty(searchUrl)) {
            try {
                val payload: JSONObject? = JSONObject()
                payload!!.put("keyword", keyword)
                payload.put("size", 100L)
                // A cursor of 0 or less leaves the field out and asks for the first page, while
                // cursor 200 adds "cursor":200.
                if (cursor > 0L) {
                    payload.put("cursor", cursor)
                }
                payload.put("enabledKeywordSearch", true)
                val payloadText: String = payload.toString()
                if (!TextUtils.isEmpty(payloadText)) {
                    val requestBody: RequestBody = RequestBody.create(JSON_MEDIA_TYPE, payloadText)
                    val builder: Request.Builder = Request.Builder()
                    builder.url(searchUrl + if (withAnimation) "?withAnimation=true" else "?withAnimation=false")
                    builder.addHeader("User-Agent", userAgent!!)
                    builder.post(requestBody)
                    request = builder.build()
                }
            } catch (ignored: Exception) {
            }
        }
        // Any exception while building leaves request null. The callback's onFailed() then runs at once
        // and no call is made.
        if (request == null) {
            call!!.onFailed()
            return
        }
        // The call is enqueued asynchronously through the Firebase performance wrapper, and
        // CallbackTask code 4 receives the result together with this API and the caller's
        // PageRequest.
        FirebasePerfOkHttpClient.enqueue(httpClient!!.newCall(request), CallbackTask(4, this, call))
    }
}

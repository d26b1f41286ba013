/*
 * Implements several unrelated callbacks that share no state. One skips logging a crash event and
 * only writes a debug line, one builds a Profile from a JSON response and hands it on, one logs
 * profile errors, one returns the RemoteConfigManager singleton, and one trims long stack traces.
 * The companion holds stateless helpers: a buffer size clamp, a Content-Range parser, and
 * formatLength, which pairs with the parser's Int.MAX_VALUE end marker. No method depends on call
 * order; each reads only its arguments and global singletons.
 */
package com.lanvedor.space.animated.main.data

// Library roles cut out of src/main/java/com/lanvedor/space/animated/main/data/ExcludedIds.kt (Crashlytics, Facebook SDK,
// Firebase Performance, okio/OkHttp internals), kept unchanged; this folder is never built. The class
// header below is the original one: a1_2, f6.a_2, he.a_2 and u5.a_2 went with these roles.

import android.net.Uri
import android.os.Bundle
import android.util.Log
import analytics.Analytics
import com.facebook.Profile
import com.facebook.internal.a1_2
import com.google.firebase.perf.config.RemoteConfigManager
import java.util.regex.Pattern
import org.json.JSONObject

class ExcludedIds constructor(val type: Int) : OnPaidEventListener, a1_2, f6.a_2,
    he.a_2, u5.a_2 {

    /**
     * The fragmentManager argument is not used; this constructor always sets type 10.
     */
    constructor(fragmentManager: l7.r_2) : this(10)

    companion object {
        // e keeps at most this many frames, half from each end of the trace.
        private const val MAX_STACK_SIZE = 1024
        // Int.MAX_VALUE, which the Content-Range parser returns for a range ending at the last
        // byte, formats as an empty string.
        fun formatLength(i: Int): String {
            if (i == Int.MAX_VALUE) {
                return ""
            }

            // Any other value, including 0 and negatives, is printed as a plain decimal.
            return i.toString()
        }

        fun 创建往stdout写日志的容器(i: Int): nd.s_2 {
            // Size is clamped to 4096..1048576, e.g. 100 gives 4096 and 2000000 gives 1048576.
            val min = Math.min(1048576, Math.max(4096, i))
            return nd.s_2(xg.i_2(), min)
        }


        // 解析 "bytes start-end/total" 形式的 Content-Range
        fun parseContentRange(header: String?): n2.a_2? {
            // A null header gives null, not an exception.
            if (header == null) {
                return null
            }
            try {
                // Needs exactly four tokens, the first "bytes", with start < end < total, so a
                // one-byte range is rejected.
                val split = (n2.a_2.c.value as Pattern).split(header)
                if (split.size != 4) {
                    throw java.lang.IllegalArgumentException()
                }

                if (split[0] != "bytes") {
                    throw java.lang.IllegalArgumentException()
                }

                // Tokens must parse as Int; a value past Int range throws NumberFormatException,
                // which the catch wraps like any other rejection.
                val parseInt = split[1].toInt()
                val parseInt2 = split[2].toInt()
                val parseInt3 = split[3].toInt()
                if (parseInt2 <= parseInt) {
                    throw java.lang.IllegalArgumentException()
                }
                if (parseInt3 <= parseInt2) {
                    throw java.lang.IllegalArgumentException()
                }
                // E.g. "bytes 0-99/200" gives (0, 99); "bytes 100-199/200" ends at total-1 and
                // gives (100, Int.MAX_VALUE).
                return if (parseInt2 < parseInt3 - 1) {
                    n2.a_2(parseInt, parseInt2)
                } else {
                    n2.a_2(parseInt, Int.MAX_VALUE)
                }
            } catch (e: java.lang.IllegalArgumentException) {
                // NumberFormatException is an IllegalArgumentException, so bad numbers are also
                // rethrown here with the header in the message.
                throw java.lang.IllegalArgumentException(
                    String.format(
                        null,
                        "Invalid Content-Range header value: \"%s\"",
                        header
                    ), e
                )
            }
        }
    }

    /**
     * The bundle is never read; the line is written only when the FirebaseCrashlytics tag is
     * loggable at DEBUG.
     */
    override fun f(bundle: Bundle?) {
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d(
                "FirebaseCrashlytics",
                "Skipping logging Crashlytics event to Firebase, no Firebase Analytics",
                null
            )
        }
    }

    override fun b(json: JSONObject?) {
        // A null json gives a null id, so the method only warns and returns.
        val id = json?.optString("id")
        if (id == null) {
            Log.w("Profile", "No user ID returned on Me request")
            return
        }
        val linkUriString = json!!.optString("link")
        // The fallback is null, so a missing picture gives a null Uri rather than parsing an empty
        // string.
        val pictureUriString = json.optString("profile_picture", null as String?)
        val newProfile = Profile(
            id, json.optString("first_name"),
            json.optString("middle_name"), json.optString("last_name"), json.optString("name"),
            if (linkUriString != null) Uri.parse(linkUriString) else null as Uri?,
            if (pictureUriString != null) Uri.parse(pictureUriString) else null as Uri?
        )
        // The profile is handed to com.facebook.g_2.f.k().a with true as the second argument.
        com.facebook.g_2.f.k()
            .a(newProfile, true)
    }

    override fun d(error: com.facebook.m_2?) {
        Log.e("Profile", "Got unexpected exception: " + error)
    }

    override fun get(): Any {
        val manager = RemoteConfigManager.getInstance()
        // checkNotNull runs on the singleton before it is returned.
        Analytics.checkNotNull(manager)
        return manager
    }

    // 超长堆栈只保留开头和结尾各 512 帧
    override fun e(trace: Array<StackTraceElement?>): Array<StackTraceElement?> {
        // E.g. 3000 frames keep 0..511 and 2488..2999; traces of 1024 frames or fewer come back as
        // the same array.
        if (trace.size <= MAX_STACK_SIZE) {
            return trace
        }
        val framesBeginning = 512
        val framesEnd = MAX_STACK_SIZE - framesBeginning
        // The new array has exactly MAX_STACK_SIZE slots, all filled by the two copies.
        val newTrace = arrayOfNulls<StackTraceElement>(MAX_STACK_SIZE)
        System.arraycopy(trace, 0, newTrace, 0, framesBeginning)
        // The source offset trace.size - 512 starts the last 512 frames, which land right after
        // the first 512 in the new array.
        System.arraycopy(trace, trace.size - framesEnd, newTrace, framesBeginning, framesEnd)
        return newTrace
    }
}

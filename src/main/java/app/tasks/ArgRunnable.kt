/*
 * Packs one of many two-argument calls into a single Runnable. The constructor stores a kind code
 * and two untyped values, and run() switches on the code, casts both values and hands them to the
 * matching static method or private helper. Codes 0 to 24 cast their values to nullable types
 * (code 11 passes first as-is), so nulls go through, but a value of the wrong type throws
 * ClassCastException only when run() executes. The three private helpers set up the calling
 * thread, settle a future from a Callable, and run a task under a semaphore.
 */
package app.tasks

import android.app.ApplicationExitInfo
import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import android.os.Process
import android.os.StrictMode
import android.view.WindowInsets

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.inmobi.ads.AdMetaInfo
import com.inmobi.media.B1
import com.inmobi.media.C8
import com.inmobi.media.E0
import com.inmobi.media.Mc
import com.inmobi.media.N3
import com.inmobi.media.Q0
import com.inmobi.media.Q5
import com.inmobi.media.Q7
import com.inmobi.media.Ya
import com.inmobi.media.a1_2
import com.inmobi.media.ac_2
import com.inmobi.media.b2_2
import com.inmobi.media.b6
import com.inmobi.media.d2_2
import com.inmobi.media.d9_2
import com.inmobi.media.f5_2
import com.inmobi.media.g6_2
import com.inmobi.media.h1_2
import com.inmobi.media.h6_2
import com.inmobi.media.h7_2
import com.inmobi.media.i2_2
import com.inmobi.media.k
import com.inmobi.media.l6_2
import com.inmobi.media.pa_2
import com.inmobi.media.pb_2
import com.inmobi.media.q8_2
import com.inmobi.media.qa_2
import com.inmobi.media.qb_2
import com.inmobi.media.r1_2
import com.inmobi.media.rc_2
import com.inmobi.media.t8_2
import com.inmobi.media.u2_2

import java.util.LinkedHashMap
import java.util.concurrent.Callable
import java.util.concurrent.Semaphore

import app.sticker.callbacks.CallbackHolder

import handlers.ResultHandler

import org.json.JSONObject

import threading.ResultFuture
import threading.ThreadSettings

import throttling.PermitRunner

import tracking.EventRecorder
import tracking.TrackingRegistry

/**
 * The types that first and second must have depend entirely on kind; for example, kind 27 needs a
 * ThreadSettings and a Runnable, and kind 28 a Callable and a CallbackHolder.
 */
class ArgRunnable(
    val kind: Int,
    val first: Any?,
    val second: Any?
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> { Mc.a(first as Mc?, second as B1?) }
            1 -> { Mc.a(first as Mc?, second as ByteArray?) }
            2 -> { Mc.a(first as Mc?, second as AdMetaInfo?) }
            3 -> { Mc.a(first as Mc?, second as rc_2?) }
            4 -> { N3.a(first as LinkedHashMap<*, *>?, second as Context?) }
            5 -> { N3.b(first as WindowInsets?, second as Context?) }
            6 -> { N3.a(first as Int?, second as Context?) }
            7 -> { Q0.a(first as Q0?, second as rc_2?) }
            8 -> { Q0.a(first as Q0?, second as JSONObject?) }
            9 -> { Q0.a(first as Context?, second as Q0?) }
            10 -> { Q5.a(first as Q5?, second as E0?) }
            11 -> { Q7.a(first, second as Q7?) }
            12 -> { Ya.a(first as Ya?, second as String?) }
            13 -> { a1_2.a(first as a1_2?, second as ApplicationExitInfo?) }
            14 -> { ac_2.a(first as Intent?, second as Context?) }
            15 -> { b6.a(first as b6?, second as C8?) }
            16 -> { d9_2.a(first as q8_2?, second as t8_2?) }
            17 -> { g6_2.a(first as g6_2?, second as d2_2?) }
            18 -> { h1_2.a(first as Context?, second as h1_2?) }
            19 -> { h7_2.a(first as b2_2?, second as h7_2?) }
            20 -> { l6_2.a(first as LinkedHashMap<*, *>?, second as h6_2?) }
            21 -> { pb_2.a(first as pb_2?, second as qb_2?) }
            22 -> { qa_2.a(first as ResultHandler?, second as pa_2?) }
            23 -> { r1_2.b(first as k?, second as String?) }
            24 -> { u2_2.a(first as i2_2?, second as f5_2?) }
            25 -> {
                // Unlike first, second is cast to non-null String, so kind 25 with a null second
                // fails here before anything is recorded; recordClick receives an empty float
                // array as its third argument.
                val name = first as String?
                val buttonText = second as String
                val ignored = TrackingRegistry.registered
                EventRecorder.recordClick(name, buttonText, FloatArray(0))
            }
            26 -> {
                val ignored = JobInfoSchedulerService.a
                (first as JobInfoSchedulerService).jobFinished(second as JobParameters?, false)
            }
            27 -> { runWithPolicy(first as ThreadSettings, second as Runnable) }
            28 -> { completeFrom(first as Callable<*>, second as CallbackHolder) }
            else -> { val runnable = (second as Runnable); scheduleRunnable(first as PermitRunner, runnable) }
        }
    }

    /**
     * Changes the priority and, when one is set, the StrictMode policy of the calling thread.
     * Neither change is undone after the task returns, so both stay in effect for whatever that
     * thread runs next.
     */
    private fun runWithPolicy(settings : ThreadSettings, runnable : Runnable) {
        Process.setThreadPriority(settings.priority)
        val policy = settings.policy
        // A null policy leaves the thread's current StrictMode policy unchanged.
        if (policy != null)
            StrictMode.setThreadPolicy(policy)
        runnable.run()
    }

    @Suppress("UNCHECKED_CAST")
    private fun completeFrom(callable  : Callable<*>, callbackOwner : CallbackHolder) {
        val future = callbackOwner.future as ResultFuture<Any?>
        try {
            future.set(callable.call())
        } catch (e: Exception) {
            future.setException(e)
        }
    }

    /**
     * Reached through the else branch, i.e. any kind outside 0 to 28. The finally block releases
     * the permit and calls scheduleNext even when the task throws, and the release always comes
     * before scheduleNext.
     */
    private fun scheduleRunnable(runner : PermitRunner, task: Runnable) {
        val sem = runner.semaphore as Semaphore
        try {
            task.run()
        } finally {
            sem.release()
            runner.scheduleNext()
        }
    }
}

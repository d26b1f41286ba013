/*
 * Dispatches single-argument work. The constructor stores one untyped target and a kind code, and
 * run() casts the target to the type that code expects, then calls either a static method or a
 * private helper. The index backfill and garbage collection helpers each run a transaction and
 * then queue a new TargetRunnable with the same target and kind on an AsyncQueue, so every run
 * arms the next one. Kind 16 always throws, wrapping the target Throwable, and the else branch
 * runs a PendingWork action only while that work still holds a delayed future.
 */
package app.tasks

import android.app.Activity
import android.view.View
import android.webkit.WebView

import async.AsyncQueue
import async.TimerId

import batches.MutationBatch

import checks.Assertions

import com.facebook.internal.m0_2
import com.inmobi.media.A0
import com.inmobi.media.k
import com.inmobi.media.n2_2
import com.inmobi.media.r1_2
import com.inmobi.media.v1_2
import com.inmobi.media.w4_2
import com.inmobi.media.xd_2
import com.inmobi.media.yd_2
import com.inmobi.media.z0_2
import com.inmobi.unifiedId.InMobiUnifiedIdInterface
import com.inmobi.unifiedId.InMobiUnifiedIdService
import com.inmobi.unifiedId.InMobiUserDataModel

import crashguard.CrashGuard

import app.media.PooledDispatcher

import executors.SerialExecutor

import listeners.ListenerHolder

import java.lang.ref.Reference
import java.util.ArrayList
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference

import jobs.JobRunner

import logging.Logger

import metadata.KeyValues
import metadata.MetadataWriter

import persistence.GarbageCollector
import persistence.GcResults
import persistence.GcScheduler
import persistence.IndexBackfiller
import persistence.SqlitePersistence

import remote.OnlineStateTracker
import remote.Stream
import remote.StreamState

import sessions.SessionMetadata

import streams.StreamHolder

import support.PendingWork

import tracking.EventRecorder
import tracking.ScreenScanner
import tracking.TrackingRegistry
import tracking.ViewScanner

import users.User

import viewfilter.ViewFilter

import viewtree.ViewTree

/**
 * The type target must have depends on kind; a mismatch shows up as ClassCastException only when
 * run() executes.
 */
class TargetRunnable(
    val target: Any?,
    val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> { n2_2.a(target as WebView?) }
            1 -> { r1_2.b(target as k?) }
            2 -> { v1_2.a(target as v1_2?) }
            3 -> { w4_2.a(target as w4_2?) }
            4 -> { xd_2.a(target as yd_2?) }
            5 -> { z0_2.a(target as A0?) }
            6 -> { scanScreen(target as ScreenScanner) }
            7 -> { stringify(target as JobRunner) }
            8 -> { InMobiUnifiedIdService.a(target as InMobiUserDataModel?) }
            9 -> { InMobiUnifiedIdService.b(target as InMobiUnifiedIdInterface?) }
            10 -> { backfillIndexes(target as PooledDispatcher) }
            11 -> { collectGarbage(target as m0_2) }
            12 -> { buildOverlays(target as ListenerHolder) }
            13 -> { with(target as StreamHolder) { this.onStreamOpen() } }
            14 -> { timerTimedOut(target as OnlineStateTracker) }
            15 -> { (target as m0_2).flushPending() }
            16 -> {
                // Out-of-memory errors get a hint about the query size
                val cause = target as Throwable?
                if (cause is OutOfMemoryError) {
                    val error = OutOfMemoryError("Firestore (25.1.4) ran out of memory. Check your queries to make sure they are not loading an excessive amount of data.")
                    // The original OutOfMemoryError becomes the cause, so its stack trace stays
                    // reachable from the rethrown error.
                    error.initCause(cause)
                    throw error
                }
                // Every other throwable, including a null target, becomes the cause of a
                // RuntimeException, so this branch never returns normally.
                throw RuntimeException("Internal error in Cloud Firestore (25.1.4).", cause)
            }
            else -> { val work = target as PendingWork; (work.queue as AsyncQueue).verifyOnQueue(); if (work.delayedFuture != null) {
                // verifyOnQueue runs first, so this code must execute on the work's own
                // AsyncQueue. When delayedFuture is null the action is skipped; otherwise the
                // delay is cleared before the action runs.
                work.clearDelay(); (work.action as Runnable).run()
            } }
        }
    }

    /**
     * Hands the container, wrapped by a_2 with code 26, to the JobRunner's SerialExecutor; the
     * helper returns whatever submit returns.
     */
    private fun stringify(container: JobRunner) = (container.executor as SerialExecutor).submit(androidx.core.view.inputmethod.a_2(container, 26))

    private fun backfillIndexes(dispatcher: PooledDispatcher) {
        val backfiller = dispatcher.primary as IndexBackfiller
        // The transaction result is cast to Int and logged as the count of written documents. A
        // non-Int result throws here, before the next run is scheduled.
        val written = backfiller.persistence.runTransaction("Backfill Indexes", t5.a_2(backfiller, 2)) as Int
        Logger.log("IndexBackfiller", "Documents written: %s", 1, written)
        val delay = IndexBackfiller.backfillDelay
        (dispatcher.secondary as AsyncQueue).schedule(TimerId.INDEX_BACKFILL, delay, TargetRunnable(dispatcher, 10))
    }

    private fun collectGarbage(holder: m0_2) {
        val collector = holder.d as GarbageCollector
        val scheduler = holder.e_3 as GcScheduler
        val results = collector.persistence.runTransaction("Collect garbage", a8.d(20, collector, scheduler)) as GcResults
        // b_4 becomes true only after a collection transaction has returned a result.
        holder.b_4 = true
        // As with kind 10, a new kind 11 runnable on the same holder is queued on c after gcDelay,
        // which makes collection periodic.
        val delay = GcScheduler.gcDelay
        (holder.c as AsyncQueue).schedule(TimerId.GARBAGE_COLLECTION, delay, TargetRunnable(holder, 11))
    }

    private fun buildOverlays(payload: ListenerHolder) = with(payload.persistence as SqlitePersistence) {
        // arr is a single mutable slot handed to the row callback; the migration below runs only
        // if arr[0] is true once every row has been visited.
        val arr = arrayOf(false)
        query("SELECT migration_name FROM data_migrations").forEachRow(t6.o_2(arr, 1))
        if (arr[0]) {
            // Gathering the uids in a HashSet means a uid that appears in many mutation queue rows
            // is processed only once.
            val set = HashSet<String>()
            query("SELECT DISTINCT uid FROM mutation_queues").open().use { cursor ->
                while (cursor.moveToNext()) set.add(cursor.getString(0))
            }
            for(uid in set) {
                val user = User(uid)
                val queue = queueFor(user, indexesFor(user))
                // Keys from all of the user's batches are merged here, so a document touched by
                // several batches is fetched only once by getAll.
                val hashSet = HashSet<Any?>()
                (queue.batches() as ArrayList<*>).forEach { hashSet.addAll((it as MutationBatch).keys()) }
                PendingWork(documents, queue, overlaysFor(user), indexesFor(user)).write(documents.getAll(hashSet))
            }
            // The BUILD_OVERLAYS row is deleted only after every user has been processed; an
            // exception inside the loop leaves the row in place.
            execute("DELETE FROM data_migrations WHERE migration_name = ?", "BUILD_OVERLAYS")
        }
    }

    /**
     * Marks the stream Open and resets its backoff. The health check timer is scheduled only when
     * none exists, so repeated opens do not stack timers.
     */
    private fun (StreamHolder).onStreamOpen() {
        val current = stream as Stream
        Logger.log(current.javaClass.simpleName, "(%x) Stream is open", 1, System.identityHashCode(current))
        current.state = StreamState.Open
        current.backoff.reset()
        if (current.healthCheck == null)
            current.healthCheck = current.queue.schedule(TimerId.HEALTH_CHECK_TIMEOUT, Stream.healthCheckTimeout, x6.a_2(current, 1))
    }

    private fun timerTimedOut(target: OnlineStateTracker) {
        // The timer is cleared before the state check, so the field is null even when the
        // assertion fails; the state must still be 1 before updateState(3) runs.
        target.timer = null
        Assertions.check(target.state == 1, "Timer should be canceled if we transitioned to a different state.")
        target.log(String.format(Locale.ENGLISH, "Backend didn't respond within 10 seconds\n"))
        target.updateState(3)
    }

    @Suppress("UNCHECKED_CAST")
    private fun (m0_2).flushPending() {
        (d as AtomicReference<Any?>).set(null)
        var map: Map<String, Any>? = null
        synchronized(this) {
            (this.c as AtomicMarkableReference<KeyValues>).let { ref ->
                if (ref.isMarked) {
                    map = ref.reference.snapshot()
                    // set keeps the same reference but clears the mark, so the next call writes
                    // nothing until the values are marked again.
                    ref.set(ref.reference, false)
                }
            }
        }
        if (map != null) {
            (e_3 as SessionMetadata).let {
                (it.writer as MetadataWriter).write(it.sessionId as String, map, b_4)
            }
        }
    }

    /**
     * Does nothing while CrashGuard reports ScreenScanner as disabled. The inner catch swallows
     * ordinary exceptions from the scan, and only non-Exception throwables reach
     * CrashGuard.handle.
     */
    private fun scanScreen(target: ScreenScanner) {
        if (!CrashGuard.isDisabled(ScreenScanner::class.java)) {
            try {
                val ref : Reference<Activity?> = target.activityRef
                try {
                    val rootView = ViewTree.rootView(ref.get())
                    val activity = ref.get()
                    // Both the root view and the activity must be non-null, so a collected
                    // activity reference ends the scan with no views bound.
                    if (rootView != null && activity != null) {
                        val list = ViewScanner.collectViews(rootView)
                        val size = list.size
                        var idx = 0
                        while (idx < size) {
                            val view = list[idx++] as View
                            if (!ViewFilter.isExcluded(view)) {
                                val text = ViewScanner.textOf(view)
                                // Only views whose text has 1 to 300 characters are bound; for
                                // example, an empty label and a 301-character label are both
                                // skipped.
                                if (text.length > 0 && text.length <= 300) {
                                    val ignored = TrackingRegistry.registered
                                    EventRecorder.bindView(view, rootView, activity.localClassName)
                                }
                            }
                        }
                    }
                } catch (ignored: Exception) { }
            } catch (throwable: Throwable) {
                CrashGuard.handle(ScreenScanner::class.java, throwable)
            }
        }
    }
}

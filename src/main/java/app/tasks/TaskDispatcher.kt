/*
 * Runs one of several no-argument tasks chosen by kind. Kind 1 starts tracking only while the
 * started flag is clear, with any throwable handed to CrashGuard. Kind 5 rebalances pending scores
 * and posts ScoreMonitor.balanceTask again after 2 seconds, and the else branch evicts idle
 * sessions and posts ScoreMonitor.cleanupTask after 10 seconds, both through the handler held by
 * ScoreMonitor.
 */
package app.tasks

import android.os.Handler

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver
import com.inmobi.media.u2_2
import com.inmobi.sdk.InMobiSdk
import com.inmobi.unifiedId.InMobiUnifiedIdService

import crashguard.CrashGuard

import java.util.Date
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicBoolean

import scorekeys.ScoreKey

import scoring.CachedSession
import scoring.ScoreMonitor
import scoring.SessionCache
import scoring.SessionHandle

import tracking.TrackingState

class TaskDispatcher(val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> { u2_2.a() }
            1 -> { if (!CrashGuard.isDisabled(TrackingState::class.java)) { try {
                val started: AtomicBoolean = TrackingState.started
                if (!started.get()) {
                    // The flag is set before start() is called; a throwable from start is passed
                    // to CrashGuard.handle instead of propagating.
                    started.set(true)
                    TrackingState.tracker.start()
                }
            } catch (e: Throwable) { CrashGuard.handle(TrackingState::class.java, e) } } }
            2 -> { val ignored = AlarmManagerSchedulerBroadcastReceiver.a }
            3 -> { InMobiSdk.b() }
            4 -> { InMobiUnifiedIdService.a() }
            5 -> {
                // Weigh the pending scores by each counter's share of the total
                val first: Float = ScoreMonitor.firstCount.getAndSet(0).toFloat()
                val second: Float = ScoreMonitor.secondCount.getAndSet(0).toFloat()
                val third: Float = ScoreMonitor.thirdCount.getAndSet(0).toFloat()
                val total: Float = first + second + third
                if (total > 0) {
                    val firstShare = first / total
                    val pending = ScoreMonitor.pending
                    // Example: counts 80, 15, 5 give shares 0.8, 0.15, 0.05, so neither branch
                    // fires and pending is only cleared. Counts 990, 5, 5 give a first share of
                    // 0.99, so each pending value is applied positively. A second share above 0.25
                    // or a third above 0.10 applies each value negated.
                    if (second / total > 0.25f || third / total > 0.10f) {
                        pending.forEach { ScoreMonitor.adjust(it.key as ScoreKey, -(it.value as Number).toInt()) }
                    } else if (firstShare > 0.98f) {
                        pending.forEach { ScoreMonitor.adjust(it.key as ScoreKey, (it.value as Number).toInt()) }
                    }
                    // pending is cleared whenever the total is positive, even when neither
                    // threshold fired; with a zero total it is kept for the next run.
                    pending.clear()
                }
                (ScoreMonitor.handler.value as Handler).postDelayed(ScoreMonitor.balanceTask, 2000)
            }
            else -> {
                // Close sessions that have not been used for 10 seconds
                val cutoff = Date(System.currentTimeMillis() - 10000)
                val sessions = SessionCache.sessions
                // The work holds the sessions map's lock and collects expired entries into a
                // separate map first, so the map is not changed while it is being iterated.
                synchronized(sessions) {
                    val expired = LinkedHashMap<Any?, Any?>()
                    for (entry in sessions.entries) {
                        // An entry last used 12 seconds ago is before the cutoff and expires; one
                        // used exactly at the cutoff compares as 0 and is kept.
                        if ((entry.value as CachedSession).lastUsed.compareTo(cutoff) < 0) {
                            expired[entry.key] = entry.value
                        }
                    }
                    for (entry in expired.entries) {
                        val session = (entry.value as CachedSession).session
                        val handles = session.handles
                        for (handle in handles.values) {
                            (handle as SessionHandle).resource.close()
                        }
                        handles.clear()
                        // Each expired session has its handles closed and cleared and its state
                        // set to -1 before its entry leaves the cache.
                        session.state = -1
                        SessionCache.sessions.remove(entry.key)
                    }
                }
                (ScoreMonitor.handler.value as Handler).postDelayed(ScoreMonitor.cleanupTask, 10000)
            }
        }
    }
}

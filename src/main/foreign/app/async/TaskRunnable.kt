// Library roles moved unchanged out of src/main/java/app/async/TaskRunnable.kt: ImmersionBar, Firebase Remote
// Config, Facebook SDK/ads, Adjust, gRPC, OkHttp's task runner, a listener dispatcher and others. Never built.
package app.async

import android.app.Activity
import app.callbacks.o_2
import com.adjust.sdk.scheduler.TimerCycle
import com.adjust.sdk.scheduler.TimerOnce
import com.facebook.ads.MediaView
import com.facebook.ads.internal.dynamicloading.DynamicLoaderFactory
import com.facebook.internal.k0_2
import com.facebook.internal.l0_2
import com.google.android.gms.tasks.Tasks
import com.gyf.immersionbar.OSUtils
import com.gyf.immersionbar.i_2
import com.gyf.immersionbar.j
import drawable.AnimatedDrawable
import files.FileUtils
import kd.l1
import kd.y
import kotlin.jvm.internal.n_2
import md.b0
import md.c0
import md.d2_2
import md.g0_2
import md.g2_2
import md.h3
import md.i1_2
import md.j3_2
import md.j4_2
import md.m0_2
import md.n2_2
import md.o2_2
import md.q1_2
import md.q4_2
import router.RouteDispatcher
import router.RouteListener
import routes.RouteTask
import java.io.IOException
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.ThreadPoolExecutor
import java.util.logging.Level

/**
 * taskId picks the run() branch, and target is cast to that branch's type. Ids 3, 8 and 12 have no
 * branch of their own and reach the else branch.
 */
class TaskRunnable : Runnable {

    constructor(activity: Activity) {
        taskId = 6
        // taskId is always 6 here, and target is set only when this check on the activity passes.
        // Otherwise target stays null and case 6 does nothing.
        if (androidx.constraintlayout.core.parser.a_2.B(activity)) {
            if (target == null) {
                target = i_2(activity)
            }
        }
    }

    override fun run() {
        when (taskId) {
            1 -> {
                val anim = target as AnimatedDrawable
                // Removes this runnable from the drawable's scheduled callbacks before asking for
                // a redraw.
                anim.unscheduleSelf(this)
                anim.invalidateSelf()
            }
            2 -> {
                val taskSlug = target as o_2
                // The check and j(true) share one lock on taskSlug, so no other code synchronized
                // on it can run between them.
                val isAccessible = synchronized(taskSlug) { taskSlug.a().apply { if (this) taskSlug.j(true) } }
                if (isAccessible) {
                    // configuration comes from q.c() and is read only after the access check has
                    // passed.
                    val configuration = taskSlug.q.c()
                    // While the time from p is still before configuration.b, i() runs and neither
                    // task is started.
                    if (Date(taskSlug.p.currentTimeMillis()).before(configuration.b)) {
                        // i() runs outside any lock. Only the check and j(true) above share
                        // taskSlug's lock.
                        taskSlug.i()
                    } else {
                        // k must be an f7.d. Its e() and d() each supply one task, and both tasks
                        // are obtained before they are combined.
                        val scannerInstance = taskSlug.k as f7.d
                        val doodleCodeDisplayCallback = scannerInstance.e()
                        val prepareForNewText = scannerInstance.d()
                        // whenAllComplete finishes when both tasks end, whether they succeed or
                        // fail. The continuation runs on executor h.
                        val changeTask = Tasks.whenAllComplete(doodleCodeDisplayCallback, prepareForNewText)
                                .continueWithTask(taskSlug.h, androidx.transition.a_2(taskSlug, doodleCodeDisplayCallback, prepareForNewText, 2))
                        // Runs once changeTask completes, success or failure.
                        Tasks.whenAllComplete(changeTask).continueWith(taskSlug.h, a8.d(5, taskSlug, changeTask))
                    }
                }
            }
            4 -> {
                // target's type is nullable, but a null MediaView throws at removeAllViews before
                // any field is changed.
                val mediaView = target as MediaView?
                mediaView!!.removeAllViews()
                // The old component is dropped before a new media view api is built. initialize is
                // called only after the new api is attached.
                mediaView.mAdComponentViewApi = null
                // The new api comes from a loader built with the context stored in
                // mConstructorParams.
                mediaView.mMediaViewApi = DynamicLoaderFactory.makeLoader(mediaView.mConstructorParams.context).createMediaViewApi()
                mediaView.attachAdComponentViewApi(mediaView.mMediaViewApi)
                mediaView.mMediaViewApi.initialize(mediaView.mConstructorParams, mediaView)
            }
            5 -> {
                // The body runs only while d3.a_2.b(this) is false. Any throwable goes to d3.a_2.a
                // and is not rethrown.
                if (!d3.a_2.b(this)) {
                    try {
                        // target may be null here; it is passed to l0_2.a as it is.
                        l0_2.a(target as k0_2?)
                    } catch (failure: Throwable) {
                        d3.a_2.a(this, failure)
                    }
                }
            }
            6 -> {
                val activity = target as i_2?
                if (activity != null) {
                    val host = activity.a
                    if (host != null) {
                        com.gyf.immersionbar.a_2(host)
                        throw NullPointerException()
                    }
                }
            }
            7 -> {
            }
            // This uses the same guard as id 5: the call runs only while d3.a_2.b(this) is false,
            // and failures go to d3.a_2.a.
            9 -> {
                if (!d3.a_2.b(this)) {
                    try {
                        (target as g3.i_2?)!!.b()
                    } catch (failure: Throwable) {
                        d3.a_2.a(this, failure)
                    }
                }
            }
            // The command runs on every firing. Unlike id 11, nothing here clears a field
            // afterwards.
            10 -> {
                val cycleTask = target as TimerCycle
                cycleTask.logger.verbose("%s fired", cycleTask.name)
                cycleTask.command.run()
            }
            11 -> {
                val onceTask = target as TimerOnce
                onceTask.logger.verbose("%s fired", onceTask.name)
                onceTask.command.run()
                // waitingTask is cleared only after command returns. If command throws, it stays
                // set.
                onceTask.waitingTask = null
            }
            13 -> {
                flushPending()
            }
            14 -> {
                (target as FileUtils).process()
            }
            15 -> {
                val resources = target as nd.h_2?
                try {
                    ud.b.c()
                    val stream = resources!!.a
                    if (!stream.isClosed) {
                        // m is counted only for an open stream, before d() runs.
                        stream.m++
                        stream.d()
                    }
                } catch (failure: Throwable) {
                    // Every failure, including one from ud.b.c(), is reported through n.
                    resources!!.n(failure)
                }
            }
            16 -> {
                (target as g0_2?)!!.a.k()
            }
            17 -> {
                (target as m0_2?)!!.a.c()
            }
            18 -> {
                // target must be a c0 whose b_4 is the subchannel.
                val subchannel = (target as c0).b_4 as q1_2
                val transport = subchannel.r
                // q and r are cleared before the old transport is shut down, so the subchannel no
                // longer holds it.
                subchannel.q = null
                subchannel.r = null
                // The old transport was read into a local before q and r were cleared, so d() can
                // still be called on it.
                transport.d(l1.n.g("InternalSubchannel closed transport due to address change"))
            }
            19 -> {
                ((target as b0).b as o2_2).C()
            }
            20 -> {
                val channel = (target as g2_2).e
                // p.e() always runs, and y.p() follows only while z is set.
                channel.p.e()
                if (channel.z) {
                    channel.y.p()
                }
            }
            21 -> {
                val response = (target as n2_2).f
                // The i1_2 task is built with o2_2.k0 and 0 and handed to response.k.execute
                // instead of being run here.
                val shutdownTask = i1_2(response, o2_2.k0, 0)
                response.k.execute(shutdownTask)
            }
            22 -> {
                val callback = target as j3_2
                // k is cleared before h is checked, whether or not e() then runs.
                callback.k = null
                if (callback.h.b()) {
                    callback.e()
                }
            }
            23 -> {
                // target's c must be a y, and m() is called on it.
                val status = (target as h3?)!!.c as y
                status.m()
            }
            24 -> {
                // u.c() is skipped entirely once z is set.
                val timingTracker = target as d2_2?
                if (!timingTracker!!.z) {
                    timingTracker.u.c()
                }
            }
            25 -> {
                val stream = target as j4_2
                // c.c must be a d2_2. Any other type fails the cast before q runs.
                val parent = stream.c.c as d2_2
                // The stream's b is passed as the tag to the parent reached through c.c.
                val tag = stream.b
                parent.q(tag)
            }
            26 -> {
                (target as q4_2).p()
            }
            27 -> {
                // target must be an mg.c_2 queue. drainQueue keeps running its tasks on this
                // thread until the queue yields none.
                drainQueue()
            }
            28 -> {
                val writer = target as nd.b
                val transport = writer.d
                try {
                    // Each step reads the sink fresh from writer.i.
                    val sink = writer.i
                    // Each of the three steps has its own try, so a failed flush does not stop the
                    // sink and socket from closing. Every IOException goes to transport.q.
                    if (sink != null) {
                        val buffer = writer.b_4
                        val size = buffer.b_4
                        // Writes only when the buffer holds bytes. An empty buffer skips the
                        // write.
                        if (size > 0L) {
                            // Example: a buffer holding 512 bytes is written in one b() call with
                            // size 512.
                            sink.b(buffer, size)
                        }
                    }
                } catch (failure: IOException) {
                    transport.q(failure)
                }
                try {
                    val sink = writer.i
                    sink?.close()
                } catch (failure: IOException) {
                    transport.q(failure)
                }
                try {
                    val socket = writer.j
                    // A null socket is skipped, so a writer without a socket still closes its
                    // sink.
                    socket?.close()
                } catch (failure: IOException) {
                    transport.q(failure)
                }
            }
            else -> {
                val callback = target as d2.a_2
                // Example: a current value of 0 doubles to 0, so newValue equals currentValue. A
                // successful compareAndSet then stores the same value and still logs it.
                val currentValue = callback.a
                // Doubles the value, for example 8 becomes 16. If the shift overflows to a
                // negative number, max keeps the current value.
                val newValue = java.lang.Math.max(currentValue shl 1, currentValue)
                // b_4 must be an md.d whose b holds the atomic value being raised.
                val parent = callback.b_4 as md.d
                // Succeeds only if b still holds currentValue. A lost race changes nothing and
                // logs nothing.
                if (parent.b.compareAndSet(currentValue, newValue)) {
                    // The log receives parent.a and the new value as its two arguments.
                    md.d.c.log(Level.WARNING, "Increased {0} to {1}", arrayOf<Any?>(parent.a, newValue))
                }
            }
        }
    }

    private fun drainQueue() {
        val taskQueue = target as mg.c_2?
        while (true) {
            // Takes the next runnable under the queue's lock and returns once c() yields null.
            val runnable = synchronized(taskQueue!!) {
                taskQueue.c()
            } ?: return

            // The runnable's c is read once and reused for every log line about this run.
            val type = runnable.c
            // Timing is recorded only when FINE logging is on. Otherwise previousStartNs stays -1
            // and is never read.
            val needsRetryAfterCalculatingNextRunTime = mg.c_2.i.isLoggable(Level.FINE)
            // -1 marks an unmeasured start. It is never subtracted, because every read sits under
            // the same flag.
            var previousStartNs = -1L
            if (needsRetryAfterCalculatingNextRunTime) {
                previousStartNs = System.nanoTime()
                zg.b.b(runnable, type, "starting")
            }

            try {
                // A normal return moves straight on to the next runnable on this same thread.
                mg.c_2.a(taskQueue, runnable)
            } catch (failure: Throwable) {
                try {
                    // Hand the rest of the queue to another worker before rethrowing.
                    (taskQueue.a.b_4 as ThreadPoolExecutor).execute(this)
                    // If execute itself throws, that exception replaces the task's failure. The
                    // finally block logs in either case.
                    throw failure
                } finally {
                    // The failure time is logged before the throwable leaves run.
                    if (needsRetryAfterCalculatingNextRunTime) {
                        zg.b.b(runnable, type, n_2.h(zg.b.j(System.nanoTime() - previousStartNs), "failed a run in "))
                    }
                }
            }
            if (needsRetryAfterCalculatingNextRunTime) {
                // The elapsed nanoseconds go through zg.b.j and are joined with the "finished run
                // in " text by n_2.h.
                zg.b.b(runnable, type, n_2.h(zg.b.j(System.nanoTime() - previousStartNs), "finished run in "))
            }
        }
    }

    private fun flushPending() {
        // target must be the RouteDispatcher whose store object serves as the lock.
        val routerFactory = this.target as RouteDispatcher
        // path and context are exchanged under the store lock. The swapped-in list is then
        // handled and cleared outside that lock.
        val pending = synchronized(routerFactory.store) {
            val list = routerFactory.path
            val swapped = routerFactory.context
            routerFactory.path = swapped
            // After the swap, path holds the old context list, which is the same object returned
            // as pending.
            routerFactory.context = list
            swapped as ArrayList<*>
        }
        // Because pending and path are one list here, the loop's indexes match that list's size.
        val size: Int = pending.size
        // Each item must be a RouteTask. handle() runs in list order outside the lock, and a throw
        // skips the remaining items and the clear below.
        for (item in 0 until size) {
            ((routerFactory.path as ArrayList<*>)[item] as RouteListener).also { (it as RouteTask).handle() }
        }
        (routerFactory.path as ArrayList<*>).clear()
    }

    private fun snapshotState() {

    }

    /**
     * i() always runs first. c() then runs, except on EMUI 3.x when m is set, f_3 is clear and h.h
     * holds, where d() runs instead.
     */
    fun refresh() {
        val bar = this.target as i_2?
        if (bar != null) {
            bar.i()
            if (!OSUtils.isEMUI3_x()) {
                bar.c()
            } else if (bar.m && !bar.f_3 && bar.h.h) {
                bar.d()
            } else {
                bar.c()
            }
            releaseIfVisible()
        }
    }

    fun releaseIfVisible() {
        val bar = this.target as i_2?
        if (bar == null || !bar.m) {
            return
        }
    }

    fun detach() {
        val target = this.target as i_2?
        if (target != null) {
            if (target.a != null) {
                // A null listener list is left as it is, and nothing is removed.
                val listeners = com.gyf.immersionbar.d.a.a
                listeners?.remove(target)
                j.a.removeOnNavigationBarListener(null)
            }
            // m is cleared and target dropped, so later calls on this runnable find null and do
            // nothing.
            target.m = false
            this.target = null
        }
    }

    fun reattach() {
        val target = this.target as i_2?
        if (target != null) {
            target.i()
            // The outer check requires f_3 clear, m set and h non-null before the EMUI test is
            // reached.
            if (!target.f_3 && target.m && target.h != null) {
                // d() runs only on EMUI 3.x with h.i set, after i() has already run.
                if (OSUtils.isEMUI3_x() && target.h.i) {
                    target.d()
                }
            }
        }
    }

}

/*
 * Maps many unrelated callback interfaces onto one object: every method casts the single stored
 * target to the type its role needs, so an instance can serve only the role that matches its
 * target. The download methods share the job found by JobLookup.find and that job's ProgressState.
 * onStarted sets the starting offset and the report step, onBytesRead adds bytes and reports once
 * a step has built up, and onTaskEnd resets the counters and removes the job from JobRegistry, so
 * the step is in place only after onStarted has run. The other methods write stream headers, open
 * a file channel, cache or report ads, set preview padding, convert a performance trace to a
 * proto, and add or remove state listeners.
 */
package app.sticker.handlers;

// Library roles cut out of src/main/java/app/sticker/handlers/CallbackAdapter.java (a Dagger instance factory, a download
// engine's progress listener, a stream client's request headers, Cronet's file channel, an ad
// network's preload cache, Pangle native ad events, the image picker's preview padding, the
// Facebook AdView, Firebase Performance traces, a state listener registry), kept unchanged; this
// folder is never built. The class header below is the original one: InstanceProvider,
// PAGNativeAdInteractionListener, ViewEventCallback, AdViewParentApi, org.chromium.net.c_2 and
// AdLoadedListener went with these roles.

import android.content.res.Configuration;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener;
import com.facebook.ads.AdView;
import com.facebook.ads.internal.api.AdViewParentApi;
import com.facebook.imagepipeline.producers.x_2;
import com.google.android.gms.ads.mediation.MediationAdCallback;
import com.google.firebase.perf.metrics.Counter;
import com.google.firebase.perf.metrics.Trace;
import com.google.firebase.perf.session.PerfSession;
import com.lzy.imagepicker.ui.ImagePreviewActivity;
import app.runtime.DecodeTask;
import app.runtime.StreamWorker;
import ads.callback.AdLoadedListener;
import ads.callback.AdSlot;
import ads.model.LoadedAd;
import ads.store.AdCache;
import com.lanvedor.space.animated.main.data.DownloadCallback;
import download.CompletionRunnable;
import download.DownloadJob;
import download.DownloadLoader;
import download.JobRegistry;
import encoding.Base64Codec;
import headers.HeaderSet;
import info.DownloadInfo;
import inject.InstanceProvider;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import listeners.ListenerHolder;
import lookup.JobLookup;
import mediation.NativeAdAdapter;
import perf.proto.SessionProto;
import perf.proto.TraceProto;
import perf.proto.TraceProtoBuilder;
import progress.ProgressState;
import registry.ListenerRegistry;
import request.DownloadRegistry;
import request.DownloadRequest;
import request.SpeedTimer;
import state.EndCauses;
import state.StateListener;
import tracing.Tracing;
import ui.action.ActionCallback;
import ui.callback.ScreenCallback;
import ui.callback.ViewEventCallback;

/**
 * Each interface method reads this.target, and wrap is the creation path that rejects null.
 * Calling a method whose role does not match the target fails at its cast with ClassCastException.
 */
public final class CallbackAdapter implements InstanceProvider, PAGNativeAdInteractionListener, ViewEventCallback, AdViewParentApi,
        vd.c_2, ScreenCallback, LoadCallback, org.chromium.net.c_2, AdLoadedListener, ActionCallback,
        ActivityResultCallback {

    /**
     * Rejects null here, so a missing object fails at creation rather than later inside a
     * callback.
     */
    public static CallbackAdapter wrap(Object obj) {
        if (obj == null) {
            throw new NullPointerException("instance cannot be null");
        }

        // The object is stored as given. Each callback later casts it to the type that callback
        // needs.
        return new CallbackAdapter(obj);
    }

    /**
     * Acts only on the first call for this loader, because started flips from false to true once.
     * It seeds the progress offset with the length already stored for the request, or 0 if there
     * is none.
     */
    public void onStarted(DownloadRequest request, int blockIndex, Map headers) {
        DownloadLoader loader = (DownloadLoader) this.target;
        // compareAndSet is atomic, so if several blocks start at once only one caller sets the
        // offset and step.
        if (!loader.started.compareAndSet(false, true)) {
            return;
        }
        // A request with no registered job is ignored here, and the same holds in onBytesRead,
        // onTaskEnd and onCancelled.
        DownloadJob job = JobLookup.find(request);
        if (job == null) {
            return;
        }

        long offset;

        DownloadRequest jobRequest = job.request;
        if (jobRequest != null) {
            // The info is looked up by request id and cached on the request, so later calls skip
            // the registry.
            if (jobRequest.info == null) {
                jobRequest.info = (DownloadInfo) DownloadRegistry.getInstance().store.entries.get(jobRequest.id);
            }

            DownloadInfo info = jobRequest.info;
            if (info != null) {
                offset = info.getLength();
            } else {
                offset = 0L;
            }
        } else {
            offset = 0L;
        }

        // A length of -1 stands for an unknown size, which the step rule below treats on its own.
        long contentLength = job.getContentLength();

        // Seeding the offset with the stored length makes the totals in onBytesRead include bytes
        // already on disk, not just bytes read in this run.
        job.progress.currentOffset.set(offset);
        ProgressState progress = job.progress;
        int blockCount = progress.blockCount;
        // A step of -1 turns progress reports off. An unknown length (-1) reports on every read.
        // Otherwise the step is length / blockCount, at least 1. Example: 1000 bytes over 3 blocks
        // gives 333; 2 bytes over 5 blocks gives 0, which is raised to 1.
        if (blockCount <= 0) {
            progress.step = -1L;
        } else if (contentLength == -1L) {
            progress.step = 1L;
        } else {
            long step = contentLength / blockCount;
            if (step <= 0L) {
                step = 1L;
            }
            progress.step = step;
        }

        ((DownloadCallback) loader.holder.target).getClass();
    }

    public void onProgress(DownloadRequest request, DownloadInfo info, int cause) {
    }

    public void onCompleted(DownloadRequest request, DownloadInfo info) {
        String path = info.path;
    }

    /**
     * Adds the bytes read to the offset. It reports progress whenever at least one step of bytes
     * has built up since the last report.
     */
    public void onBytesRead(DownloadRequest request, int blockIndex, long increaseBytes) {
        DownloadLoader loader = (DownloadLoader) this.target;
        // A read that arrives for an unknown request is dropped before any counter changes.
        DownloadJob job = JobLookup.find(request);
        if (job == null) {
            return;
        }

        ProgressState progress = job.progress;
        ListenerHolder listener = loader.holder;

        SpeedTimer timer = progress.timer;
        // Locking the timer keeps this start check from interleaving with the timer update in
        // onTaskEnd.
        synchronized (timer) {
            // The speed timer starts at the first read after a reset, not in onStarted.
            if (timer.startTime == 0L) {
                timer.startTime = SystemClock.uptimeMillis();
            }
        }
        // The offset grows on every read, even when reports are off, so it always holds the
        // running total.
        long bytes = progress.currentOffset.addAndGet(increaseBytes);
        if (progress.step == -1L) {
            return;
        }
        AtomicLong pending = progress.pendingBytes;
        long pendingTotal = pending.addAndGet(increaseBytes);
        long step = progress.step;
        // Example: with step 333 and 200 bytes pending, this returns without a report and the 200
        // bytes keep building.
        if (pendingTotal < step) {
            return;
        }

        // Only one step is taken off, so extra bytes carry over to the next report. Example: step
        // 333 with 400 pending reports once and keeps 67.
        pending.addAndGet(-step);
        long contentLength = job.getContentLength();

        ((DownloadCallback) listener.target).onProgressUpdate((int) bytes, (int) contentLength);
    }

    /**
     * Resets the progress counters and the timer, handles the end cause, then removes the job from
     * the registry.
     */
    public void onTaskEnd(DownloadRequest request, int cause, IOException exception) {
        DownloadLoader loader = (DownloadLoader) this.target;
        DownloadJob job = JobLookup.find(request);
        if (job == null) {
            return;
        }

        ProgressState progress = job.progress;

        progress.currentOffset.get();
        progress.pendingBytes.get();
        // Offset and pending bytes go back to zero, so a later run of the same job counts from the
        // start.
        progress.currentOffset.set(0L);
        // These resets run before the end cause is handled, so any listener called below sees
        // zeroed counters.
        progress.pendingBytes.set(0L);

        SpeedTimer timer = progress.timer;
        synchronized (timer) {
            long uptimeMillis = SystemClock.uptimeMillis();
            Math.max(1L, uptimeMillis - timer.startTime);
            timer.startTime = uptimeMillis;
        }

        // The cause is mapped to an index for the switch. An index outside 0 to 5 takes the
        // default branch and does nothing.
        int ordinal = EndCauses.ordinal(cause);

        // Cause 0 completes the job. Causes 1 and 5 fail it. Causes 2 to 4 only touch the
        // listener's target.
        switch (ordinal) {
            case 0: {
                ListenerHolder listener = loader.holder;
                loader.started.get();
                job.getKey();
                // Async requests complete on the loader's executor. Otherwise onComplete runs on
                // this thread, and any throwable it raises fails the job.
                if (job.request.async) {
                    // The completion runs later on the executor, so the registry removal at the
                    // end of this method can happen before onComplete is called.
                    DownloadLoader.executor.execute(new CompletionRunnable(loader, job, 0));
                } else {
                    try {
                        ((DownloadCallback) listener.target).getClass();
                        ((DownloadCallback) listener.target).onComplete(job);
                    } catch (Throwable error) {
                        // The throwable is wrapped in an Exception, so fail also receives an
                        // Exception when onComplete throws an Error.
                        loader.fail(job, new Exception(error));
                    }
                }
                break;
            }
            case 1:
                loader.fail(job, exception);
                break;
            case 2:
                job.progress.currentOffset.get();
                job.getContentLength();
                ((DownloadCallback) loader.holder.target).getClass();
                break;
            case 3:
            case 4:
                Objects.toString(exception);
                ((DownloadCallback) loader.holder.target).getClass();
                break;
            case 5:
                loader.fail(job, exception);
                break;
            default:
                break;
        }
        job.listeners.isEmpty();
        Iterator iterator = job.listeners.iterator();
        if (iterator.hasNext()) {
            iterator.next().getClass();
            throw new ClassCastException();
        }

        // The job is removed from the registry whatever the end cause was.
        JobRegistry registry = JobRegistry.getInstance();
        registry.getClass();
        job.getKey();
        int id = job.request.id;
        ((ArrayList) registry.jobs).remove(job);
    }

    /**
     * Looks up the job and caches the request's info the same way onStarted does. It does not
     * reset counters or remove the job from the registry.
     */
    public void onCancelled(DownloadRequest request) {
        DownloadLoader loader = (DownloadLoader) this.target;
        DownloadJob job = JobLookup.find(request);
        if (job == null) {
            return;
        }
        DownloadRequest jobRequest = job.request;
        if (jobRequest != null) {
            // Like onStarted, this fills the request's info from the registry when it has not been
            // cached yet.
            if (jobRequest.info == null) {
                jobRequest.info = (DownloadInfo) DownloadRegistry.getInstance().store.entries.get(jobRequest.id);
            }

            DownloadInfo info = jobRequest.info;
            if (info != null) {
                info.getLength();
            }
        }
        job.getContentLength();
        ListenerHolder listener = loader.holder;
        ((DownloadCallback) listener.target).getClass();
        ((DownloadCallback) listener.target).getClass();

    }

    /**
     * The path is "/" plus the client path. When bytes are given, they are encoded with
     * Base64Codec.standard as the query and the task is marked finished. Example: client path "x"
     * with bytes {1,2,3} gives "/x?AQID".
     */
    public void sendRequest(HeaderSet headers, byte[] bytes) {
        // Tracing.begin comes before the try, and the code after the try block runs only when no
        // throwable escapes.
        Tracing.begin();
        /**
         * target: DecodeTask
         */
        try {
            DecodeTask task = (DecodeTask) this.target;

            String path = "/" + ((String) task.client.path);
            if (bytes != null) {
                // When bytes is null, finished is left as it was and the bare path is sent with no
                // query.
                task.finished = true;
                String encoded = Base64Codec.standard.encode(bytes);
                path += "?" + encoded;
            }

            // Headers are written while holding the worker's lock, so other writers sharing that
            // worker cannot interleave with them.
            synchronized (task.worker.lock) {
                // The path, including any encoded query, is fully built before the lock is taken,
                // so the lock is held only for the write.
                StreamWorker.writeHeaders(task.worker, headers, path);
            }
        } catch (Throwable error) {
            // A throwable raised while closing the trace is added as suppressed, so the original
            // error is still the one thrown.
            try {
                Tracing.impl.getClass();
            } catch (Throwable suppressed) {
                error.addSuppressed(suppressed);
            }
            // The original throwable is rethrown unchanged, with any suppressed one attached.
            throw error;
        }
        Tracing.impl.getClass();
    }

    @Override
    public Object get() {
        // Returns the stored target itself, not a copy or a new instance.
        return this.target;
    }

    @Override
    public FileChannel c()
            throws IOException {
        /**
         * target: ParcelFileDescriptor
         */
        ParcelFileDescriptor fd = (ParcelFileDescriptor) this.target;
        // A stat size of -1 means the descriptor is not a regular file. In that case the
        // descriptor is closed before throwing.
        boolean bl = fd.getStatSize() == -1L;
        // Only a descriptor with a known size gets a channel. The other branch closes the
        // descriptor, so the caller never has to.
        if (!bl) {
            // The channel comes from an AutoCloseInputStream, so closing that stream also closes
            // the descriptor.
            ParcelFileDescriptor.AutoCloseInputStream inputStream = new ParcelFileDescriptor.AutoCloseInputStream(fd);
            FileChannel channel = inputStream.getChannel();
            return channel;
        } else {
            fd.close();
            throw new IllegalArgumentException("Not a file: " + fd);
        }
    }

    @Override
    public void onAdLoaded() {
        // The target must have been built with its d_3, c and b_4 slots holding an AdCache, an
        // AdSlot and a LoadedAd, or the casts below throw.
        x_2 container = (x_2) this.target;

        // Caches the loaded ad, keyed by the slot's placement.
        AdCache data = (AdCache) container.d_3;

        AdSlot slot = (AdSlot) container.c;
        String placement = slot.placement;

        // The loaded ad is stored under the placement string of its slot.
        data.ads.put(placement, (LoadedAd) container.b_4);
    }

    @Override
    public void onAdClicked() {
        /**
         * target: NativeAdAdapter
         */
        NativeAdAdapter adapter = (NativeAdAdapter) this.target;
        // No click is reported while the adapter has no mediation callback.
        MediationAdCallback adCallback = adapter.adCallback;
        if (adCallback != null) {
            adCallback.reportAdClicked();
        }
    }

    @Override
    public void onAdShowed() {
        /**
         * target: NativeAdAdapter
         */
        NativeAdAdapter adapter = (NativeAdAdapter) this.target;
        // No impression is reported while the adapter has no mediation callback.
        MediationAdCallback adCallback = adapter.adCallback;
        if (adCallback != null) {
            adCallback.reportAdImpression();
        }
    }

    @Override
    public void onAdDismissed() {
    }

    @Override
    public void adjustNavigationBarPadding(int padding) {
        /**
         * target: ImagePreviewActivity
         */
        ImagePreviewActivity imgActivity = (ImagePreviewActivity) this.target;

        // Padding is applied on the right side only. hideNavigationBar sets it back to zero.
        imgActivity.h.setPadding(0, 0, padding, 0);
        // Both views get the same right padding, which keeps them aligned with each other.
        imgActivity.o.setPadding(0, 0, padding, 0);
    }

    @Override
    public void hideNavigationBar() {
        /**
         * target: ImagePreviewActivity
         */
        ImagePreviewActivity imgActivity = (ImagePreviewActivity) this.target;

        imgActivity.h.setPadding(0, 0, 0, 0);
        imgActivity.o.setPadding(0, 0, 0, 0);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        /**
         * target: AdView
         */
        AdView.access$001((AdView) this.target, configuration);
    }

    /**
     * Converts the trace to a TraceProto. Each subtrace is converted recursively through a new
     * adapter.
     */
    public TraceProto buildTraceProto() {
        /**
         * target: Trace
         */
        Trace trace = (Trace) this.target;
        TraceProtoBuilder builder = TraceProto.newBuilder();
        builder.setName(trace.d);

        builder.setStartTime(trace.k.a);

        long duration = trace.k.b(trace.l);
        builder.setDuration(duration);

        // Each counter is added under its name, with the value it holds at the moment of
        // conversion.
        for (Counter counter : (Collection<Counter>) trace.e_3.values()) {
            String name = counter.a;
            builder.putCounter(counter.b.get(), name);
        }

        List list = trace.h;
        if (!list.isEmpty()) {
            for (Object o : list) {
                Trace subtrace = (Trace) o;
                // The recursion follows the nesting of subtraces to any depth. Each subtrace proto
                // carries its own counters, attributes and sessions.
                builder.addSubtrace(new CallbackAdapter(subtrace).buildTraceProto());
            }
        }
        builder.putAttributes(trace.getAttributes());

        List sessions;
        // Sessions are copied under the list's lock and null entries are dropped, so later changes
        // to the list do not reach the proto.
        synchronized (trace.g) {
            ArrayList nonNullSessions = new ArrayList<>();
            for (PerfSession perfSession : (List<PerfSession>) trace.g) {
                if (perfSession != null) {
                    nonNullSessions.add(perfSession);
                }
            }
            // The unmodifiable view wraps the local copy, so neither later list changes nor
            // callers can alter what is converted.
            sessions = Collections.unmodifiableList(nonNullSessions);
        }

        SessionProto[] sessionProtos = PerfSession.b(sessions);
        // Sessions are added only when the conversion returns a non-null array.
        if (sessionProtos != null) {
            builder.addSessions(Arrays.asList(sessionProtos));
        }
        return (TraceProto) builder.build();
    }

    public void updateListener(StateListener listener, boolean add) {
        // The target must be a ListenerRegistry. Passing add as false for a listener that is not
        // in the set leaves the set unchanged.
        ListenerRegistry registry = (ListenerRegistry) this.target;
        // Adding and removing happen under the registry's lock. The LinkedHashSet ignores
        // duplicate adds and keeps insertion order.
        synchronized (registry) {
            if (add) {
                ((LinkedHashSet) registry.listeners).add(listener);
            } else {
                ((LinkedHashSet) registry.listeners).remove(listener);
            }
        }
    }
}

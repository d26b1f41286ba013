package app.sticker.handlers;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener;
import com.facebook.ads.AdView;
import com.facebook.ads.internal.api.AdViewParentApi;
import com.facebook.imagepipeline.producers.x_2;
import com.google.android.gms.ads.mediation.MediationAdCallback;
import com.google.firebase.perf.metrics.Counter;
import com.google.firebase.perf.metrics.Trace;
import com.google.firebase.perf.session.PerfSession;
import com.lzy.imagepicker.ui.ImagePreviewActivity;
import com.lanvedor.space.animated.main.MainApplication;
import com.lanvedor.space.animated.main.SplashActivity;
import com.lanvedor.space.animated.main.bean.StickerInfo;
import com.lanvedor.space.animated.main.data.FailureListener;
import com.lanvedor.space.animated.main.data.LoadCallback;
import com.lanvedor.space.animated.main.data.StickerDatabaseHelper;
import com.lanvedor.space.animated.main.data.StickerRecord;
import com.lanvedor.space.animated.main.data.StickerStore;
import com.lanvedor.space.animated.main.data.SuccessListener;
import com.lanvedor.space.animated.main.module.edit.CreateStickerActivity;
import com.lanvedor.space.animated.main.module.edit.CutePicFragment;
import com.lanvedor.space.animated.main.module.pack.entity.LocalSticker;
import com.lanvedor.space.animated.main.module.profile.view.ProfilePackFragment;
import com.lanvedor.space.animated.main.module.profile.view.ProfileStickersFragment;
import com.lanvedor.space.animated.main.module.sticker.StickerPackFragment;
import com.lanvedor.space.animated.main.module.trending.TrendingFragment;
import com.lanvedor.space.animated.main.pack.StickerPack;

import app.runtime.DecodeTask;
import app.runtime.StreamWorker;
import app.sticker.util.CacheStore;
import app.sticker.util.FileUtils;

import ads.callback.AdLoadedListener;
import ads.callback.AdSlot;
import ads.model.LoadedAd;
import ads.store.AdCache;

import com.lanvedor.space.animated.main.data.DownloadCallback;

import download.CompletionRunnable;
import download.DownloadJob;
import download.DownloadLoader;
import download.JobRegistry;

import edit.EditSession;

import encoding.Base64Codec;

import events.ResultEmitter;

import headers.HeaderSet;

import info.DownloadInfo;

import inject.InstanceProvider;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicLong;

import listeners.ListenerHolder;

import lookup.JobLookup;

import mediation.NativeAdAdapter;

import org.json.JSONObject;

import perf.proto.SessionProto;
import perf.proto.TraceProto;
import perf.proto.TraceProtoBuilder;

import progress.ProgressState;

import provider.StickerPackInstaller;

import registry.ListenerRegistry;

import request.DownloadRegistry;
import request.DownloadRequest;
import request.SpeedTimer;

import state.EndCauses;
import state.StateListener;

import tasks.TaskProvider;

import tracing.Tracing;

import sc.StickerType;

import ui.action.ActionCallback;
import ui.callback.ScreenCallback;
import ui.callback.ViewEventCallback;

/**
 * A single adapter for many callback interfaces. Each method casts target to its own expected
 * type. Only the methods matching the wrapped object's type may be called; the others fail on the
 * cast.
 */
public final class CallbackAdapter implements InstanceProvider, PAGNativeAdInteractionListener, ViewEventCallback, AdViewParentApi,
        vd.c_2, ScreenCallback, LoadCallback, org.chromium.net.c_2, AdLoadedListener, ActionCallback,
        ActivityResultCallback {
    public static CallbackAdapter INSTANCE;

    /**
     * The wrapped object. Its runtime type decides which methods can be used.
     */
    public Object target;

    public CallbackAdapter() {
        this.target = new com.google.gson.m_2();
    }

    /**
     * Rejects null here, so a missing object fails at creation rather than later inside a
     * callback.
     */
    public static CallbackAdapter wrap(Object obj) {
        if (obj == null) {
            throw new NullPointerException("instance cannot be null");
        }

        return new CallbackAdapter(obj);
    }

    /**
     * Lazily creates the shared instance. Its target is an empty ArrayList, which is what
     * addSticker and getStickerUri expect.
     */
    public static CallbackAdapter getInstance() {
        if (INSTANCE == null) {
            synchronized (CallbackAdapter.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (INSTANCE == null) {
                    CallbackAdapter created = new CallbackAdapter(0);
                    created.target = new ArrayList<>();
                    INSTANCE = created;
                }
            }
        }

        return INSTANCE;
    }

    /**
     * Acts only on the first call for this loader, because started flips from false to true once.
     * It seeds the progress offset with the length already stored for the request, or 0 if there
     * is none.
     */
    public void onStarted(DownloadRequest request, int blockIndex, Map headers) {
        DownloadLoader loader = (DownloadLoader) this.target;
        if (!loader.started.compareAndSet(false, true)) {
            return;
        }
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

        long contentLength = job.getContentLength();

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
        DownloadJob job = JobLookup.find(request);
        if (job == null) {
            return;
        }

        ProgressState progress = job.progress;
        ListenerHolder listener = loader.holder;

        SpeedTimer timer = progress.timer;
        synchronized (timer) {
            // The speed timer starts at the first read after a reset, not in onStarted.
            if (timer.startTime == 0L) {
                timer.startTime = SystemClock.uptimeMillis();
            }
        }
        long bytes = progress.currentOffset.addAndGet(increaseBytes);
        if (progress.step == -1L) {
            return;
        }
        AtomicLong pending = progress.pendingBytes;
        long pendingTotal = pending.addAndGet(increaseBytes);
        long step = progress.step;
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
        progress.pendingBytes.set(0L);

        SpeedTimer timer = progress.timer;
        synchronized (timer) {
            long uptimeMillis = SystemClock.uptimeMillis();
            Math.max(1L, uptimeMillis - timer.startTime);
            timer.startTime = uptimeMillis;
        }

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
                    DownloadLoader.executor.execute(new CompletionRunnable(loader, job, 0));
                } else {
                    try {
                        ((DownloadCallback) listener.target).getClass();
                        ((DownloadCallback) listener.target).onComplete(job);
                    } catch (Throwable error) {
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
        Tracing.begin();
        /**
         * target: DecodeTask
         */
        try {
            DecodeTask task = (DecodeTask) this.target;

            String path = "/" + ((String) task.client.path);
            if (bytes != null) {
                task.finished = true;
                String encoded = Base64Codec.standard.encode(bytes);
                path += "?" + encoded;
            }

            // Headers are written while holding the worker's lock, so other writers sharing that
            // worker cannot interleave with them.
            synchronized (task.worker.lock) {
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
            throw error;
        }
        Tracing.impl.getClass();
    }

    @Override
    public Object get() {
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
        x_2 container = (x_2) this.target;

        // Caches the loaded ad, keyed by the slot's placement.
        AdCache data = (AdCache) container.d_3;

        AdSlot slot = (AdSlot) container.c;
        String placement = slot.placement;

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
    public void onError() {
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        /**
         * target: AdView
         */
        AdView.access$001((AdView) this.target, configuration);
    }

    @Override
    public void onLoaded(List list, Boolean refresh) {
        /**
         * target : SplashActivity
         */
        boolean oldUser = CacheStore.prefs.getBoolean("oldUser", false);
        if (oldUser) {
            return;
        }
        SplashActivity activity = (SplashActivity) this.target;

        boolean finishing = activity.isFinishing();
        // Nothing happens if the splash activity is already finishing.
        if (finishing) {
            return;
        }
        Timer timer = activity.timer;
        // The splash timer is cancelled before jumping to main.
        if (timer != null) {
            timer.cancel();
        }
        activity.jumpToMain();
    }

    @Override
    public void b(ResultEmitter emitter) {
        TaskProvider provider = (TaskProvider) this.target;

        // A null provider fails the emitter and then completes it. Otherwise the result of
        // fetch(3) goes to the emitter's success or failure listener.
        if (provider == null) {
            Error error = new Error("param error");
            emitter.fail(error);
            emitter.complete();
            return;
        }

        provider.fetch(3)
                .addOnSuccessListener(new SuccessListener(emitter, 1))
                .addOnFailureListener(new FailureListener(emitter, 1));
    }

    @Override
    public void refreshTrending() {
        /**
         * target: TrendingFragment
         */
        TrendingFragment fragment = (TrendingFragment) this.target;
        fragment.loadData(false);
    }

    public CallbackAdapter(Object obj) {
        super();
        this.target = obj;
    }

    @Override
    public void onRefresh() {
        ((StickerPackFragment) this.target).loadData(true);
    }

    public void addSticker(LocalSticker sticker) {
        /**
         * target: ArrayList
         */
        ArrayList list = (ArrayList) this.target;

        // Adds the sticker only if no sticker with an equal name is already in the list. Names are
        // compared with equals, which is case-sensitive.
        int count = list.size();
        int idx = 0;
        while (idx < count) {
            Object val = list.get(idx);
            idx++;

            LocalSticker localSticker = (LocalSticker) val;
            String existingName = localSticker.getStickerName();
            String newName = sticker.getStickerName();
            boolean same = existingName.equals(newName);
            if (same) {
                return;
            }
        }
        list.add(sticker);
    }

    public Uri getStickerUri() {
        /**
         * target: ArrayList
         */
        ArrayList list = (ArrayList) this.target;

        int size = list.size();
        // Returns null for an empty list. Animated stickers use "my_space_ani_stickers" and all
        // other types use "my_space_stickers".
        if (size > 0) {
            LocalSticker sticker = (LocalSticker) androidx.constraintlayout.core.parser.a_2.e(list, 1);
            StickerType type = sticker.getType();
            if (type == StickerType.StickerTypeAnimated) {
                return StickerPackInstaller.buildUri("my_space_ani_stickers", sticker.getStickerName());
            } else {
                return StickerPackInstaller.buildUri("my_space_stickers", sticker.getStickerName());
            }
        } else {
            return null;
        }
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

        for (Counter counter : (Collection<Counter>) trace.e_3.values()) {
            String name = counter.a;
            builder.putCounter(counter.b.get(), name);
        }

        List list = trace.h;
        if (!list.isEmpty()) {
            for (Object o : list) {
                Trace subtrace = (Trace) o;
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
            sessions = Collections.unmodifiableList(nonNullSessions);
        }

        SessionProto[] sessionProtos = PerfSession.b(sessions);
        // Sessions are added only when the conversion returns a non-null array.
        if (sessionProtos != null) {
            builder.addSessions(Arrays.asList(sessionProtos));
        }
        return (TraceProto) builder.build();
    }

    @Override
    public void onActivityResult(Object obj) {
        ActivityResult result = (ActivityResult) obj;
        // Acts only on RESULT_OK (-1) with an intent that has non-empty sticker_bitmap bytes.
        // Anything else is ignored.
        if (result != null && result.getResultCode() == -1 && result.getData() != null) {
            byte[] bitmapBytes = result.getData().getByteArrayExtra("sticker_bitmap");
            String stickerId = result.getData().getStringExtra("sticker_id");
            if (bitmapBytes != null && bitmapBytes.length > 0) {
                ProfileStickersFragment fragment = (ProfileStickersFragment) this.target;
                String stickerName = StickerInfo.buildStickerName(stickerId);
                StringBuilder builder = new StringBuilder()
                        .append(MainApplication.instance.getFilesDir().getAbsolutePath());
                String separator = File.separator;
                String path = androidx.constraintlayout.core.parser.a_2.o(builder, separator, "my_space_stickers",
                        separator, stickerName);
                // The bytes go to files/my_space_stickers under the built sticker name. The
                // download is recorded before the fragment refreshes.
                FileUtils.writeBytes(new File(path), bitmapBytes);
                StickerStore.getInstance().addRecord("download_sticker", stickerName);
                fragment.refresh();
            }
        }
    }

    /**
     * Any exception, including one record with malformed JSON, drops the whole load, and showPacks
     * is not called.
     */
    public void loadLocalPacks() {
        try {
            ProfilePackFragment fragment = (ProfilePackFragment) this.target;
            ArrayList records = ((StickerDatabaseHelper) StickerStore.getInstance().database).queryAll();
            ArrayList packs = new ArrayList<>();
            int size = records.size();
            int idx = 0;
            while (idx < size) {
                Object val = records.get(idx);
                idx++;
                StickerRecord record = (StickerRecord) val;
                packs.add(StickerPack.fromJson(new JSONObject(record.json)));
            }
            fragment.showPacks(packs);
        } catch (Exception e) {
        }
    }

    public void updateListener(StateListener listener, boolean add) {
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

    public void onBitmapReady(Bitmap bitmap) {
        CreateStickerActivity activity = (CreateStickerActivity) this.target;
        // The fragment is created once and reused on later calls.
        if (activity.cutePicFragment == null) {
            activity.cutePicFragment = new CutePicFragment();
            activity.cutePicFragment.callback = activity.cutePicCallback;
        }
        // The bitmap is placed in the shared EditSession before the fragment is shown.
        EditSession.getInstance().bitmap = bitmap;
        activity.showFragment(activity.cutePicFragment);
    }

    // leaves target unset; getInstance() assigns it afterwards
    public CallbackAdapter(int ignored) {
    }
}

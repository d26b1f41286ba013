package com.lanvedor.space.animated.main.data;

import android.net.Uri;
import android.text.TextUtils;

import app.async.CompletionDispatcher;
import app.config.AdConfig;
import com.facebook.imagepipeline.producers.x_2;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StorageTask;
import com.google.firebase.storage.StorageTaskScheduler;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.io.Serializable;

/**
 * The fields mean different things depending on the constructor. For the upload they hold a File
 * and its StorageReference; for the continuation, the enclosing task and its emitter.
 */
public final class UrlFetchTask implements Continuation, vd.c_2 {
    public final Serializable file;
    public final Object storageRef;

    public UrlFetchTask(File file, StorageReference storageReference) {
        this.file = file;
        this.storageRef = storageReference;
    }

    public UrlFetchTask(UrlFetchTask urlFetchTask, de.b emitter) {
        this.storageRef = urlFetchTask;
        this.file = emitter;
    }

    /**
     * A missing file or an empty "s_u_key" value ends with d given an Error, then c, before
     * anything is uploaded.
     */
    @Override
    public void b(de.b emitter) {
        Uri fromFile = Uri.fromFile((File) this.file);
        if (!((File) this.file).exists()) {
            emitter.d(new Error("file not found"));
            emitter.c();
            return;
        }
        AdConfig.getInstance();
        String uploadKey = b8.c_2.c().e("s_u_key");
        if (TextUtils.isEmpty(uploadKey)) {
            emitter.d(new Error("key error"));
            emitter.c();
            return;
        }
        z9.d metadataBuilder = new z9.d(4);
        metadataBuilder.b = new c7.c_2();
        // The key travels with the uploaded file as custom metadata "u".
        metadataBuilder.m("u", uploadKey);
        c7.c_2 metadata = metadataBuilder.e();
        StorageReference storageReference = (StorageReference) this.storageRef;
        Preconditions.checkArgument(fromFile != null, "uri cannot be null");
        Preconditions.checkArgument(true, "metadata cannot be null");
        StorageTask uploadTask = new UploadTask(storageReference, metadata, fromFile);
        if (uploadTask.g(2)) {
            androidx.constraintlayout.helper.widget.a_2 scheduleRunnable = new androidx.constraintlayout.helper.widget.a_2(uploadTask, 23);
            StorageTaskScheduler.b.execute(scheduleRunnable);
        }
        // The continuation gets this task and the emitter so it can reach the StorageReference and
        // report failures.
        uploadTask.a(null, new UrlFetchTask(this, emitter)).addOnCompleteListener(new CompletionDispatcher(emitter, 2));
    }

    // After the upload, requests the download URL of the uploaded file
    @Override
    public Object then(Task task) {
        if (!task.isSuccessful()) {
            Exception exception = task.getException();
            ((de.b) this.file).d(exception);
        }
        // The reference comes from the enclosing upload task, which the second constructor stores
        // in storageRef.
        StorageReference storageReference = (StorageReference) ((UrlFetchTask) this.storageRef).storageRef;
        TaskCompletionSource taskCompletionSource = new TaskCompletionSource<>();
        x_2 downloadUrlTask = new x_2();
        Preconditions.checkNotNull(storageReference);
        Preconditions.checkNotNull(taskCompletionSource);
        downloadUrlTask.b_4 = storageReference;
        downloadUrlTask.c = taskCompletionSource;
        Uri uri = storageReference.a;
        Uri build = uri.buildUpon().path("").build();
        Preconditions.checkArgument(build != null, "storageUri cannot be null");
        FirebaseStorage storage = storageReference.b;
        Preconditions.checkArgument(storage != null, "FirebaseApp cannot be null");
        String path = build.getPath();
        // 47 is the char code of '/', so only the last path segment is compared.
        int lastIndexOf = path.lastIndexOf(47);
        if (lastIndexOf != -1) {
            path = path.substring(lastIndexOf + 1);
        }
        String referencePath = uri.getPath();
        int referenceLastIndexOf = referencePath.lastIndexOf(47);
        if (referenceLastIndexOf != -1) {
            referencePath = referencePath.substring(referenceLastIndexOf + 1);
        }
        // The segments are equal only when the reference's last segment is empty, which is the
        // bucket root. For "/stickers/a.webp" the segment is "a.webp", which differs from the
        // emptied path, so the request goes ahead.
        if (!path.equals(referencePath)) {
            Object ignored = l8.e.e;
            e5.h_2 app = storage.a;
            app.a();
            e7.b provider = storage.b;
            if (provider != null && provider.get() != null) {
                throw new ClassCastException();
            }
            e7.b tokenProvider = storage.c;
            downloadUrlTask.d_3 = new l8.e(app.a, tokenProvider != null ? (o5.b) tokenProvider.get() : null, 120000L);
            StorageTaskScheduler.a.execute(downloadUrlTask);
            return taskCompletionSource.getTask();
        }
        throw new IllegalArgumentException("getDownloadUrl() is not supported at the root of the bucket.");
    }
}

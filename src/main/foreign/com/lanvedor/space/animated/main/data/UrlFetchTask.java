/*
 * Attaches uploadKey to a file upload as custom metadata, starts an UploadTask for fromFile under
 * the reference held in storageRef, and then asks that same reference for its download URL. The
 * upload is handed to StorageTaskScheduler.b only when g(2) on the new task returns true. The URL
 * lookup is queued on StorageTaskScheduler.a, and its outcome reaches the caller through a
 * TaskCompletionSource. Both steps use storageReference, so it must be cast from storageRef before
 * either runs.
 */
package com.lanvedor.space.animated.main.data;

// Library lines cut out of src/main/java/com/lanvedor/space/animated/main/data/UrlFetchTask.java, kept unchanged; this folder is never built.
// They were Firebase Storage internals inlined into the upload: the metadata builder and the start of
// putFile (subscribe), and the body of StorageReference.getDownloadUrl (then). The app now calls those
// public methods.

public final class UrlFetchTask {
    // subscribe: putFile(fromFile, metadata)
        z9.d metadataBuilder = new z9.d(4);
        metadataBuilder.b = new c7.c_2();
        // The key travels with the uploaded file as custom metadata "u".
        metadataBuilder.m("u", uploadKey);
        c7.c_2 metadata = metadataBuilder.e();
        StorageReference storageReference = (StorageReference) this.storageRef;
        /**
         * A null fromFile fails here with IllegalArgumentException, before any task exists.
         */
        Preconditions.checkArgument(fromFile != null, "uri cannot be null");
        Preconditions.checkArgument(true, "metadata cannot be null");
        StorageTask uploadTask = new UploadTask(storageReference, metadata, fromFile);
        if (uploadTask.g(2)) {
            androidx.constraintlayout.helper.widget.a_2 scheduleRunnable = new androidx.constraintlayout.helper.widget.a_2(uploadTask, 23);
            StorageTaskScheduler.b.execute(scheduleRunnable);
        }
    // then: getDownloadUrl()
        TaskCompletionSource taskCompletionSource = new TaskCompletionSource<>();
        x_2 downloadUrlTask = new x_2();
        Preconditions.checkNotNull(storageReference);
        Preconditions.checkNotNull(taskCompletionSource);
        downloadUrlTask.b_4 = storageReference;
        downloadUrlTask.c = taskCompletionSource;
        Uri uri = storageReference.a;
        /**
         * Emptying the path keeps only the scheme and the bucket, so a reference path such as
         * /stickers/a.webp becomes an empty path.
         */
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
            // d_3 is filled before x_2 is queued. When storage.c is null, the token argument is
            // null.
            downloadUrlTask.d_3 = new l8.e(app.a, tokenProvider != null ? (o5.b) tokenProvider.get() : null, 120000L);
            StorageTaskScheduler.a.execute(downloadUrlTask);
            // The Task is returned at once, before the URL is known, so the caller must listen to
            // it for the result.
            return taskCompletionSource.getTask();
        }
        throw new IllegalArgumentException("getDownloadUrl() is not supported at the root of the bucket.");
}

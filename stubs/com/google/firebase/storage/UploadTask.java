// Stand-in for Firebase Storage's UploadTask: a Task that completes once the bytes are in the local bucket folder.
package com.google.firebase.storage;

import android.app.Activity;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Executor;

public class UploadTask extends Task<UploadTask.TaskSnapshot> {
    final TaskCompletionSource<TaskSnapshot> source = new TaskCompletionSource<>();
    private final StorageReference reference;

    UploadTask(StorageReference reference) {
        this.reference = reference;
    }

    /**
     * Unlike the TaskSnapshot in Firebase Storage, which offers getBytesTransferred,
     * getTotalByteCount and getMetadata, this snapshot keeps only the byte count and has no getter
     * for it.
     */
    public class TaskSnapshot {
        private final long bytesTransferred;

        TaskSnapshot(long bytesTransferred) {
            this.bytesTransferred = bytesTransferred;
        }
    }

    private Task<TaskSnapshot> task() {
        return source.getTask();
    }

    @Override public boolean isComplete() { return task().isComplete(); }
    @Override public boolean isSuccessful() { return task().isSuccessful(); }
    @Override public boolean isCanceled() { return task().isCanceled(); }
    @Override public TaskSnapshot getResult() { return task().getResult(); }
    @Override public <X extends Throwable> TaskSnapshot getResult(Class<X> type) throws X { return task().getResult(type); }
    @Override public Exception getException() { return task().getException(); }
    @Override public Task<TaskSnapshot> addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) { task().addOnSuccessListener(listener); return this; }
    @Override public Task<TaskSnapshot> addOnSuccessListener(Activity activity, OnSuccessListener<? super TaskSnapshot> listener) { task().addOnSuccessListener(activity, listener); return this; }
    @Override public Task<TaskSnapshot> addOnSuccessListener(Executor executor, OnSuccessListener<? super TaskSnapshot> listener) { task().addOnSuccessListener(executor, listener); return this; }
    @Override public Task<TaskSnapshot> addOnFailureListener(OnFailureListener listener) { task().addOnFailureListener(listener); return this; }
    @Override public Task<TaskSnapshot> addOnFailureListener(Activity activity, OnFailureListener listener) { task().addOnFailureListener(activity, listener); return this; }
    @Override public Task<TaskSnapshot> addOnFailureListener(Executor executor, OnFailureListener listener) { task().addOnFailureListener(executor, listener); return this; }
    @Override public <R> Task<R> continueWithTask(Continuation<TaskSnapshot, Task<R>> continuation) { return task().continueWithTask(continuation); }
}

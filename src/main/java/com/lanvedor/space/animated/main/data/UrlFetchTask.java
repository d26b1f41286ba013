/*
 * Uploads a local file to Firebase Storage and reports the file's download URL through an RxJava
 * emitter. The class plays two roles, chosen by the constructor. Built with a File and a
 * StorageReference, it is the ObservableOnSubscribe that starts the upload. Built from an outer
 * task and an emitter, it is the Continuation that asks for the download URL once the upload
 * finishes. The final task's completion goes to a CompletionDispatcher with kind 2.
 */
package com.lanvedor.space.animated.main.data;

import android.net.Uri;
import android.text.TextUtils;

import app.async.CompletionDispatcher;
import config.AdConfig;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import java.io.File;

public final class UrlFetchTask implements Continuation, ObservableOnSubscribe {
    /**
     * Holds the File in the upload role and the ObservableEmitter in the continuation role.
     */
    public final Object file;
    /**
     * Holds the StorageReference in the upload role and the outer UrlFetchTask in the continuation
     * role. In the continuation role, then reads the reference through that outer task.
     */
    public final Object storageRef;

    public UrlFetchTask(File file, StorageReference storageReference) {
        this.file = file;
        this.storageRef = storageReference;
    }

    public UrlFetchTask(UrlFetchTask urlFetchTask, ObservableEmitter emitter) {
        this.storageRef = urlFetchTask;
        this.file = emitter;
    }

    /**
     * A missing file or an empty "s_u_key" value ends with onError given an Error, then
     * onComplete, before anything is uploaded.
     */
    @Override
    public void subscribe(ObservableEmitter emitter) {
        Uri fromFile = Uri.fromFile((File) this.file);
        if (!((File) this.file).exists()) {
            emitter.onError(new Error("file not found"));
            emitter.onComplete();
            return;
        }
        AdConfig.getInstance();
        String uploadKey = FirebaseRemoteConfig.getInstance().getString("s_u_key");
        if (TextUtils.isEmpty(uploadKey)) {
            emitter.onError(new Error("key error"));
            emitter.onComplete();
            return;
        }
        // Attaches the remote config value s_u_key to the upload as custom metadata under the key
        // "u".
        StorageMetadata metadata = new StorageMetadata.Builder().setCustomMetadata("u", uploadKey).build();
        UploadTask uploadTask = ((StorageReference) this.storageRef).putFile(fromFile, metadata);
        // continueWithTask calls then once the upload finishes. The dispatcher is attached to
        // whatever task then returns, so it sees either the failed upload task or the download-URL
        // task.
        uploadTask.continueWithTask(new UrlFetchTask(this, emitter)).addOnCompleteListener(new CompletionDispatcher(emitter, 2));
    }

    // After the upload, requests the download URL of the uploaded file
    @Override
    public Object then(Task task) {
        if (!task.isSuccessful()) {
            ((ObservableEmitter) this.file).onError(task.getException());
            return task;
        }
        StorageReference storageReference = (StorageReference) ((UrlFetchTask) this.storageRef).storageRef;
        return storageReference.getDownloadUrl();
    }
}

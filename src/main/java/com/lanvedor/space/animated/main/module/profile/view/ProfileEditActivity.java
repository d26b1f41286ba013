/*
 * Edits the signed-in author's name and avatar. ARouter injects the UserInfo to edit, and onCreate
 * sets up a single-image, circle-crop picker and fills the form. Picking an image (request 23)
 * compresses it to WebP and uploads it to Firebase Storage right away, with AvatarUploadCallback
 * handling the result. Save sends only a changed name through UserSession.updateProfile; with no
 * name change it posts LoginEvent and closes.
 */
package com.lanvedor.space.animated.main.module.profile.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;
import com.lanvedor.space.animated.main.basic.BaseActivity;
import com.lanvedor.space.animated.main.bean.LoginEvent;
import com.lanvedor.space.animated.main.bean.UserInfo;
import com.lanvedor.space.packs.R;

import upload.StorageUploader;

import analytics.Analytics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import session.UserSession;

import profile.AvatarUploadCallback;
import profile.ProfileSaveCallback;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/module/edite/profile")
public class ProfileEditActivity extends BaseActivity implements View.OnClickListener {

    public TextView saveBtn;
    public EditText nameInput;
    public ImageView userIconImg, closeImg;
    public Uri iconUri;
    public String localIconPath;
    /**
     * Set only when the typed name differs from the stored one; while it is empty, no name update
     * is sent.
     */
    public String newName = null;
    public AVLoadingIndicatorView loadingIndicator;
    /**
     * Once set, later save taps return at once.
     */
    public boolean submitting;
    /**
     * Must be injected, because onCreate and onClick call getName and getAuthorId on it without
     * null checks.
     */
    @Autowired(name = "userInfo")
    public UserInfo userInfo;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1004 is handled; under it, missing data or a request code other than 23
        // shows a toast.
        if (resultCode == 1004) {
            if (data != null && requestCode == 23) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null && images.size() > 0) {
                    // Only the first item is used, which fits the single-select picker set up in
                    // onCreate.
                    localIconPath = images.get(0).path;
                    if (localIconPath != null) {
                        File iconFile = new File(localIconPath);
                        if (iconFile.exists()) {
                            userIconImg.setImageURI(Uri.fromFile(iconFile));
                        }
                        Bitmap bitmap = BitmapFactory.decodeFile(localIconPath);
                        if (bitmap != null) {
                            final ByteArrayOutputStream out = new ByteArrayOutputStream();
                            // Re-encodes as WebP at quality 80 into memory; the bitmap is then
                            // recycled because only the bytes are needed.
                            bitmap.compress(Bitmap.CompressFormat.WEBP, 80, out);
                            byte[] srcBytes = out.toByteArray();
                            if (!bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                            // The storage path is user_icon/<id>/<id>.webp; for example, author
                            // abc gives user_icon/abc/abc.webp. An empty author id passes a null
                            // reference to the uploader.
                            String fileName = userInfo.getAuthorId() + ".webp";
                            String authorId = userInfo.getAuthorId();
                            StorageReference iconRef;
                            if (!TextUtils.isEmpty(authorId) && !TextUtils.isEmpty(fileName)) {
                                iconRef = FirebaseStorage.getInstance().getReference("user_icon/" + authorId + "/" + fileName);
                            } else {
                                iconRef = null;
                            }
                            // observeOn moves the upload result onto the main thread before
                            // AvatarUploadCallback gets it.
                            StorageUploader.upload(iconRef, fileName, srcBytes)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new AvatarUploadCallback(this, authorId));
                        }
                    }
                }
            } else {
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_img) {
                finish();
        } else if (v.getId() == R.id.user_icon_img) {
                Analytics.logEvent("event_click_edit_icon");
                Intent intent = new Intent(this, ImageGridActivity.class);
                // Request code 23 ties the picker's result back to onActivityResult.
                startActivityForResult(intent, 23);
        } else if (v.getId() == R.id.save_btn_tv) {
                if (submitting) {
                    return;
                }
                // Does nothing unless an image was picked or the typed name differs from the
                // stored one.
                if (!TextUtils.isEmpty(localIconPath)
                        || !userInfo.getName().equals(nameInput.getText().toString())) {
                    loadingIndicator.setVisibility(View.VISIBLE);
                    if (!userInfo.getName().equals(nameInput.getText().toString())) {
                        newName = nameInput.getText().toString();
                    }
                    // Evicts the old photo URL from Fresco's cache so that a later load of the
                    // same URL fetches it again.
                    if (localIconPath != null) {
                        //先清除掉原来的头像
                        if (!TextUtils.isEmpty(userInfo.getPhoto_url())) {
                            Fresco.getImagePipeline().evictFromCache(Uri.parse(userInfo.getPhoto_url()));
                        }
                    }
                    // With a new name, the save goes through updateProfile with null photo
                    // arguments. Otherwise the avatar upload already started at pick time, so this
                    // only posts LoginEvent, which makes ASProfileActivity reload, and closes.
                    if (!TextUtils.isEmpty(newName)) {
                        UserSession userSession = UserSession.getInstance();
                        String authorId = userInfo.getAuthorId();
                        userSession.updateProfile(
                                authorId, null, null, newName, new ProfileSaveCallback(this));
                    } else {
                        loadingIndicator.setVisibility(View.GONE);
                        loadingIndicator.setVisibility(View.GONE);
                        EventBus.getDefault().post(new LoginEvent());
                        finish();
                    }
                    // Set after either path starts, so a second tap stops at the check above.
                    submitting = true;
                }
        }
    }



    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before userInfo is read below.
        ARouter.getInstance().inject(this);
        // configure the image picker used for the avatar
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new PicassoImageLoader());
        imagePicker.setShowCamera(false);
        imagePicker.setCrop(true);
        imagePicker.setMultiMode(false);
        imagePicker.setStyle(CropImageView.Style.CIRCLE);
        // The crop box is 800 by 800 and the saved output 200 by 200, cut as a circle.
        imagePicker.setFocusHeight(800);
        imagePicker.setFocusWidth(800);
        imagePicker.setOutPutX(200);
        imagePicker.setOutPutY(200);
        setContentView(R.layout.activity_edit_profile_layout);
        closeImg = findViewById(R.id.close_img);
        userIconImg = findViewById(R.id.user_icon_img);
        saveBtn = findViewById(R.id.save_btn_tv);
        nameInput = findViewById(R.id.name_input);
        loadingIndicator = findViewById(R.id.loading_av);
        if (!TextUtils.isEmpty(userInfo.getName())) {
            nameInput.setText(userInfo.getName());
        }
        if (!TextUtils.isEmpty(userInfo.getPhoto_url())) {
            userIconImg.setImageURI(Uri.parse(userInfo.getPhoto_url()));
        }
        userIconImg.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        closeImg.setOnClickListener(this);
    }

    /**
     * Loads local picker images with Picasso, scaled to the requested size and centered inside it,
     * and skips Picasso's memory cache on both read and write.
     */
    public static final class PicassoImageLoader implements ImageLoader {

        @Override
        public final void displayImage(String path, ImageView imageView, int width, int height) {
            Picasso.get().
                    load(Uri.fromFile(new File(path))).
                    placeholder(R.drawable.user_icon_default).
                    resize(width, height).
                    centerInside().
                    memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(imageView);
        }

        @Override
        public final void clearMemoryCache() {
            // nothing cached here, so nothing to clear
        }

    }
}

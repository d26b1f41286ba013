// Stand-in for the image picker's ImageGridActivity (com.lzy.imagepicker): a grid of the device's MediaStore images; a tap returns that image, cropped as ImagePicker says, as an ImageItem list under "extra_result_items" with result code 1004.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.ImageLoader;
import com.lzy.imagepicker.view.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ImageGridActivity extends Activity {

    private final ArrayList<ImageItem> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The images are read once, on the main thread, into one flat list. The library's grid
        // loads them in the background and groups them by folder.
        loadImages();
        int cellSize = getResources().getDisplayMetrics().widthPixels / 3;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView header = new TextView(this);
        header.setText(images.isEmpty() ? "No photos" : "Choose a photo");
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        header.setPadding(padding, padding, padding, padding);
        root.addView(header);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView cell = (ImageView) convertView;
                if (cell == null) {
                    cell = new ImageView(ImageGridActivity.this);
                    cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
                }
                String path = images.get(position).path;
                ImageLoader loader = ImagePicker.getInstance().getImageLoader();
                if (loader != null) {
                    loader.displayImage(path, cell, cellSize, cellSize);
                } else {
                    cell.setImageURI(Uri.fromFile(new File(path)));
                }
                return cell;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> pick(images.get(position)));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    /** Newest first; files that are gone are skipped. Without the read permission the grid stays empty. */
    private void loadImages() {
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    ImageItem item = new ImageItem();
                    item.path = path;
                    images.add(item);
                }
            }
        } catch (SecurityException e) {
            images.clear();
        }
    }

    private void pick(ImageItem item) {
        ArrayList<ImageItem> result = new ArrayList<>();
        // When crop is on, the picked image is cut from its centre straight away. The library
        // opens its interactive crop screen first and lets the user place the box.
        result.add(ImagePicker.getInstance().isCrop() ? crop(item) : item);
        setResult(1004, new Intent().putExtra("extra_result_items", result));
        finish();
    }

    /**
     * Cuts the largest centred box of the focus shape, scales it to the output size (circle style:
     * clipped to a circle) and saves it as a PNG in the cache. An image that cannot be read or
     * saved is returned uncropped.
     */
    private ImageItem crop(ImageItem item) {
        Bitmap source = BitmapFactory.decodeFile(item.path);
        if (source == null) {
            return item;
        }
        ImagePicker picker = ImagePicker.getInstance();
        float aspect = picker.getFocusWidth() > 0 && picker.getFocusHeight() > 0
                ? picker.getFocusWidth() / (float) picker.getFocusHeight() : 1f;
        int width = source.getWidth();
        int height = Math.min(source.getHeight(), Math.round(width / aspect));
        width = Math.min(width, Math.round(height * aspect));
        Rect from = new Rect((source.getWidth() - width) / 2, (source.getHeight() - height) / 2, 0, 0);
        from.right = from.left + width;
        from.bottom = from.top + height;
        int outWidth = picker.getOutPutX() > 0 ? picker.getOutPutX() : width;
        int outHeight = picker.getOutPutY() > 0 ? picker.getOutPutY() : height;
        Bitmap output = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (picker.getStyle() == CropImageView.Style.CIRCLE) {
            canvas.drawOval(0, 0, outWidth, outHeight, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        canvas.drawBitmap(source, from, new Rect(0, 0, outWidth, outHeight), paint);
        source.recycle();
        File folder = new File(getCacheDir(), "cropTemp");
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".png");
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            output.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return item;
        } finally {
            output.recycle();
        }
        ImageItem cropped = new ImageItem();
        cropped.path = file.getAbsolutePath();
        return cropped;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageLoader loader = ImagePicker.getInstance().getImageLoader();
        if (loader != null) {
            loader.clearMemoryCache();
        }
    }
}

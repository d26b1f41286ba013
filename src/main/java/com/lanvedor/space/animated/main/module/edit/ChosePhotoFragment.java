/*
 * Lists photos from the device's shared image store in a three-column grid for the user to pick
 * from. onViewCreated builds the RecyclerView and its GalleryImageAdapter, then calls loadPhotos.
 * loadPhotos checks permission through permissionHelper, queries MediaStore newest first, filters
 * the results by width and replaces the adapter's list. The adapter gets a back reference to this
 * fragment, and picFragment links it to the hosting ChosePicFragment.
 */
package com.lanvedor.space.animated.main.module.edit;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvedor.space.animated.main.module.pack.view.widget.GalleryImageAdapter;
import com.lanvedor.space.packs.R;

import java.util.ArrayList;

import permission.PermissionHelper;

import stickers.ObjectHolder;

public class ChosePhotoFragment extends Fragment {

  /**
   * Set by ChosePicFragment when it creates this page.
   */
  public ChosePicFragment picFragment;
  public RecyclerView recyclerView;
  public GalleryImageAdapter adapter;

  public PermissionHelper permissionHelper;

  /**
   * Builds its own PermissionHelper, which loadPhotos consults before any query.
   */
  public ChosePhotoFragment() {
    permissionHelper = new PermissionHelper(this);
  }

  /**
   * Relies on adapter having been created in onViewCreated. Any exception ends the load, and if it
   * occurs before the list is replaced, the grid keeps its current contents.
   */
  public final void loadPhotos() {

    try {
      // Without permission nothing is queried: the request is given an ObjectHolder for this
      // fragment, and the method returns.
      if (!permissionHelper.hasPermission(getActivity())) {
        permissionHelper.requestPermission(new ObjectHolder(this, 11));
        return;
      }

      Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
      String columns[] =
          {
              MediaStore.Images.Media._ID,
              MediaStore.Images.Media.DATA,
              MediaStore.Images.Media.SIZE,
              MediaStore.Images.Media.DISPLAY_NAME,
              MediaStore.Images.ImageColumns.WIDTH,
              MediaStore.Images.ImageColumns.HEIGHT
          };
      // The most recently modified images come first in the grid.
      String orderBy = MediaStore.Images.Media.DATE_MODIFIED + " desc";

      Cursor cursor =
          getActivity()
              .getContentResolver()
              .query(images, columns, null, null, orderBy);

      ArrayList<String> imagePathList = new ArrayList<>();
      if (cursor != null) {
        while (cursor.moveToNext()) {
          // The width bounds are inclusive: widths of 100 and 3000 are kept, while 99 or 3001 are
          // skipped.
          int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH));
          // Skip images that are too narrow or too wide
          if (width < 100 || width > 3000) {
            continue;
          }
          String path = cursor.getString(
              cursor.getColumnIndex(MediaStore.Images.Media.DATA));
          imagePathList.add(path);
        }
        cursor.close();
      }

      // The list is replaced in place because the adapter holds this same list;
      // notifyDataSetChanged then redraws the whole grid.
      adapter.images.clear();
      adapter.images.addAll(imagePathList);
      adapter.notifyDataSetChanged();
    } catch (Exception e) {

    }
  }

  @Nullable
  @Override
  public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return LayoutInflater.from(inflater.getContext()).inflate(R.layout.fragment_chose_photo_layout, container, false);
  }

  @Override
  public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    recyclerView = view.findViewById(R.id.gallery_rv);
    GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
    layoutManager.setSmoothScrollbarEnabled(true);
    recyclerView.setLayoutManager(layoutManager);
    adapter = new GalleryImageAdapter();
    adapter.images = new ArrayList<>();
    adapter.photoFragment = this;
    recyclerView.setAdapter(adapter);

    loadPhotos();
  }

  // Leaves the permission helper for the caller to set
  public ChosePhotoFragment(int ignored) {}
}

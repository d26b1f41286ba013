/*
 * Lets the user build a sticker pack from stickers saved on the device and hand it to the
 * messenger. loadStickers fills localStickers, the grid list. An add tile comes first, a bottom
 * spacer comes last, and downloaded and animated stickers sit between them. It then rebuilds
 * selectedStickers from the sticker passed in by CreatePackActivity and from the shared
 * CallbackAdapter list. refreshStickerList and updateAddButton copy the state of selectedStickers
 * into the tip, the count, the preview strip and the add button. stickerType locks the selection
 * to one type and returns to null when the selection empties. New stickers arrive through
 * onActivityResult, and the add button copies the selection into a new pack folder, registers it
 * and resets all selection state.
 */
package com.lanvedor.space.animated.main.module.pack.view;

import org.greenrobot.eventbus.EventBus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sticker.handlers.CallbackAdapter;
import app.sticker.handlers.DismissClickListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.wang.avi.AVLoadingIndicatorView;
import com.lanvedor.space.animated.main.MainApplication;
import com.lanvedor.space.animated.main.bean.MessageEvent;
import com.lanvedor.space.animated.main.bean.StickerInfo;
import com.lanvedor.space.animated.main.data.StickerStore;
import com.lanvedor.space.animated.main.module.pack.entity.LocalSticker;
import com.lanvedor.space.animated.main.module.pack.view.widget.LocalStickerAdapter;
import com.lanvedor.space.animated.main.module.pack.view.widget.StickerPreviewAdapter;
import com.lanvedor.space.animated.main.pack.Sticker;
import com.lanvedor.space.animated.main.pack.StickerPack;
import com.lanvedor.space.packs.R;

import app.sticker.util.StickerUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import permission.PermissionHelper;

import app.media.PooledDispatcher;

import analytics.Analytics;

import stickers.StickerType;

import listener.EditorActionListener;
import listener.LocalStickerSpanLookup;

import installer.StickerPackInstaller;

import ads.cache.AdManager;

import adlistener.AdCallback;

import com.lanvedor.space.animated.main.data.ExcludedIds;

import app.sticker.callbacks.CallbackHolder;

public class CreatStickerPackFragment extends Fragment implements View.OnClickListener {
   /**
    * Stickers picked for the pack, in pick order. On reload its first element sets the type lock,
    * and when a pack is built it also supplies the tray image. The count shows it out of 30, and
    * the add button needs at least 3.
    */
   public final ArrayList<LocalSticker> selectedStickers = new ArrayList<>();
   public RecyclerView stickerRecycler;
   public RecyclerView previewRecycler;
   public TextView tipText;
   public TextView selectCountText;
   public TextView addPackButton;
   public EditText packNameEdit;
   public View toolsContainer;
   public FrameLayout adContainer;
   public AdView adView;
   public View longPressContainer;
   public SimpleDraweeView previewImage;
   public TextView deleteButton;
   public LocalStickerAdapter localAdapter;
   public StickerPreviewAdapter previewAdapter;
   /**
    * Created in onViewCreated before loadStickers runs, because loadStickers reads its
    * excludedStickerNames.
    */
   public PooledDispatcher controller;
   /**
    * Output Uri that cropImage returns while handling request 33. Request 55 reads the cropped
    * image back from it.
    */
   public Uri cropUri;
   public final PermissionHelper permissionHelper = new PermissionHelper(this);
   /**
    * What the grid shows, kept in step with localAdapter after each change. loadStickers puts the
    * add tile at index 0 and a spacer at the end.
    */
   public final ArrayList<LocalSticker> localStickers = new ArrayList<>();
   /**
    * Type of the current selection, mirrored in localAdapter.selectedType. Null means no type is
    * locked, and while it is null the add button does nothing.
    */
   public StickerType stickerType = null;
   /**
    * Sticker handed over by CreatePackActivity. loadStickers selects the tile with the same name
    * once and then sets this to null.
    */
   public LocalSticker pendingSticker;
   /**
    * Sticker the delete button acts on. It must be set before delete_btn is clicked, because
    * onClick reads its name without a null check.
    */
   public LocalSticker currentSticker;
   public AVLoadingIndicatorView adLoadingView;

   /**
    * The new sticker is saved and listed as a downloaded (static) one. Unless animated stickers are
    * selected, it is selected as soon as it is added, fixing the pack's type when none is fixed:
    * it goes into both the grid list and the selection, and then the count and button are
    * refreshed.
    */
   public final void addLocalSticker(String stickerName) {
      LocalSticker newSticker = new LocalSticker();
      newSticker.setStickerName(stickerName);
      newSticker.setType(StickerType.StickerTypeDownload);
      // Example: while stickerType is Animated, a new static sticker is listed but left
      // unselected, so the selection stays one type. While it is null or Download, the sticker is
      // selected.
      newSticker.setSelected(this.stickerType != StickerType.StickerTypeAnimated);
      if (this.stickerType == null) {
         // Setting the field and the adapter's copy together keeps the grid and the add path
         // agreeing on the pack type.
         this.stickerType = this.localAdapter.selectedType = StickerType.StickerTypeDownload;
      }
      this.localStickers.add(newSticker);
      this.localAdapter.updateStickers(this.localStickers);
      if (newSticker.isSelected()) {
         this.selectedStickers.add(newSticker);
      }
      this.previewAdapter.updateStickers(this.selectedStickers);
      this.updateAddButton();
   }

   /**
    * Updates every view that depends on selectedStickers. Call it after any change to that list.
    */
   public final void refreshStickerList() {
      int selectCount = this.selectedStickers.size();
      if (selectCount > 0) {
         this.tipText.setVisibility(View.INVISIBLE);
      } else {
         this.tipText.setVisibility(View.VISIBLE);
      }

      // Example: with 5 selected the text reads "5/30".
      this.selectCountText.setText(String.format("%d/%d", selectCount, 30));
      this.previewAdapter.updateStickers(this.selectedStickers);
      // Scrolls to the newest pick, at index size-1. The check means an empty selection never
      // requests position -1.
      if (selectCount - 1 >= 0) {
         this.previewRecycler.scrollToPosition(selectCount - 1);
      }

      // An empty selection releases the type lock, and the whole grid is redrawn with a null
      // selectedType.
      if (selectCount == 0) {
         this.stickerType = null;
         this.localAdapter.selectedType = null;
         this.localAdapter.notifyDataSetChanged();
      }

      this.updateAddButton();
   }

   /**
    * Rebuilds localStickers from the stored lists and restores the selection. It appends to
    * selectedStickers without clearing it, so a caller that wants a fresh selection clears it
    * first, as the delete path does.
    */
   public final void loadStickers() {
      ArrayList cachedNames = StickerStore.getInstance().readCachedList("download_sticker");
      ArrayList<LocalSticker> downList = new ArrayList();
      Iterator downIterator = cachedNames.iterator();

      while(downIterator.hasNext()) {
         String fileName = (String)downIterator.next();
         // Names in the controller's excluded list never reach the grid.
         if (!((List) this.controller.excludedStickerNames).contains(fileName)) {
            LocalSticker sticker = new LocalSticker();
            sticker.setType(StickerType.StickerTypeDownload);
            sticker.setStickerName(fileName);
            downList.add(sticker);
         }
      }

      // Reversed so the name stored last in the list is shown first.
      Collections.reverse(downList);
      cachedNames = StickerStore.getInstance().readCachedList("download_ani_sticker");
      ArrayList<LocalSticker> aniDownList = new ArrayList();
      Iterator aniIterator = cachedNames.iterator();

      while(aniIterator.hasNext()) {
         String fileName = (String)aniIterator.next();
         if (!((List) this.controller.excludedStickerNames).contains(fileName)) {
            LocalSticker aniSticker = new LocalSticker();
            aniSticker.setType(StickerType.StickerTypeAnimated);
            aniSticker.setStickerName(fileName);
            aniDownList.add(aniSticker);
         }
      }

      Collections.reverse(aniDownList);
      ArrayList<LocalSticker> allStickers = new ArrayList();
      int maxSize = Math.max(downList.size(), aniDownList.size());

      // Interleave downloaded and animated stickers in groups of 8
      for(int i = 0; i < maxSize; i += 8) {
         // Example with 10 downloaded and 3 animated stickers. At i=0 it adds down[0..8) and then
         // ani[0..3); at i=8 it adds down[8..10). The result is 8 static, then 3 animated, then 2
         // static. When i+8 equals the size, the else branch takes the same slice.
         if (i + 8 < downList.size()) {
            allStickers.addAll(downList.subList(i, i + 8));
         } else if (i < downList.size()) {
            allStickers.addAll(downList.subList(i, downList.size()));
         }

         if (i + 8 < aniDownList.size()) {
            allStickers.addAll(aniDownList.subList(i, i + 8));
         } else if (i < aniDownList.size()) {
            allStickers.addAll(aniDownList.subList(i, aniDownList.size()));
         }
      }

      LocalSticker addSticker = new LocalSticker();
      addSticker.setStickerName("sticker_local_add_id");
      addSticker.setType(StickerType.StickerTypeLocal);
      // The add tile takes index 0, which onActivityResult relies on when it inserts new stickers
      // at index 1.
      allStickers.add(0, addSticker);
      LocalSticker bottomSticker = new LocalSticker();
      bottomSticker.setStickerName("sticker_bottom_space_id");
      bottomSticker.setType(StickerType.StickerTypeLocal);
      // The spacer and the add tile both use StickerTypeLocal, which is neither of the two sticker
      // types.
      allStickers.add(bottomSticker);
      this.localStickers.clear();
      // The pending sticker is matched by name, so it is selected only if its name passed the
      // exclusion filter. It is then cleared so a later reload does not select it again.
      if (this.pendingSticker != null) {
         Iterator pendingIterator = allStickers.iterator();

         while(pendingIterator.hasNext()) {
            LocalSticker sticker = (LocalSticker)pendingIterator.next();
            if (sticker.getStickerName().equals(this.pendingSticker.getStickerName())) {
               sticker.setSelected(true);
               this.selectedStickers.add(sticker);
            }
         }

         this.pendingSticker = null;
      }

      List tempList = null;
      // The shared list carries stickers that stay selected across a rebuild, as filled by the
      // delete path. This method empties it when it ends.
      if (((ArrayList) CallbackAdapter.getInstance().target).size() > 0) {
         ArrayList cachedList = (ArrayList) CallbackAdapter.getInstance().target;
         if (!cachedList.isEmpty()) {
            // The last cached entry sets the type to keep. Example: cached [static A, animated B]
            // restores only B.
            LocalSticker limitSticker = (LocalSticker) cachedList.get(cachedList.size() - 1);
            if (limitSticker != null) {
               // Only restore cached stickers of the same type as the last one
               tempList = new ArrayList<>();
               Iterator cachedIterator = cachedList.iterator();

               while(cachedIterator.hasNext()) {
                  LocalSticker temp = (LocalSticker) cachedIterator.next();
                  if (temp.getType() == limitSticker.getType()) {
                     tempList.add(temp);
                  }
               }
            }
         }

         Iterator allIterator = allStickers.iterator();

         while(allIterator.hasNext()) {
            LocalSticker sticker = (LocalSticker)allIterator.next();
            Iterator tempIterator = tempList.iterator();

            while(tempIterator.hasNext()) {
               LocalSticker cache = (LocalSticker)tempIterator.next();
               if (sticker.getStickerName().equals(cache.getStickerName())) {
                  sticker.setSelected(true);
                  // Checked because the pending-sticker step above may already have added the same
                  // tile.
                  if (!this.selectedStickers.contains(sticker)) {
                     this.selectedStickers.add(sticker);
                  }
               }
            }
         }
      }

      this.localStickers.addAll(allStickers);
      this.localAdapter.updateStickers(this.localStickers);
      this.previewAdapter.updateStickers(this.selectedStickers);
      // The first selected tile sets the type lock for the grid.
      if (this.selectedStickers.size() > 0) {
         this.stickerType = this.selectedStickers.get(0).getType();
         this.localAdapter.selectedType = this.stickerType;
         this.localAdapter.notifyDataSetChanged();
      }

      // Runs before the shared list is emptied on the next line.
      this.refreshStickerList();
      ((ArrayList) CallbackAdapter.getInstance().target).clear();
   }

   /**
    * The button stays disabled below 3 selected stickers. Its label is the format string filled
    * with the current count.
    */
   public final void updateAddButton() {
      if (this.selectedStickers.size() >= 3) {
         this.addPackButton.setEnabled(true);
      } else {
         this.addPackButton.setEnabled(false);
      }

      this.addPackButton.setText(String.format(this.getString(R.string.add_select_to_whatsapp), this.selectedStickers.size()));
   }

   /**
    * Shows a message that can't be cancelled by tapping outside, with a single OK button.
    */
   public final void showMessageDialog(int text) {
      (new AlertDialog.Builder(this.getActivity())).setMessage(text).setCancelable(false).setPositiveButton(R.string.ok, new DismissClickListener(5)).show();
   }

   /**
    * Starts the system crop activity for a picked image and returns the Uri the crop will be
    * written to. A null input starts nothing and returns null.
    */
   public final Uri cropImage(Uri uri) {
      if (uri == null) {
         return null;
      } else {
         Intent intent = new Intent("com.android.camera.action.CROP");
         intent.setDataAndType(uri, "image/*");
         intent.putExtra("crop", "true");
         intent.putExtra("scale", true);
         // 1:1 aspect with 512x512 output, so each cropped sticker is square.
         intent.putExtra("aspectX", 1);
         intent.putExtra("aspectY", 1);
         intent.putExtra("outputX", 512);
         intent.putExtra("outputY", 512);
         Uri outputUri;
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The output is clip.png at the external storage root in both branches, so each crop
            // overwrites the one before.
            outputUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/clip.png");
         } else {
            outputUri = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/clip.png");
         }

         intent.putExtra("output", outputUri);
         intent.putExtra("return-data", false);
         intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
         intent.putExtra("noFaceDetection", true);
         // Request 55 brings the result back to onActivityResult, which reads the returned Uri
         // through cropUri.
         this.startActivityForResult(intent, 55);
         return outputUri;
      }
   }

   @Override
   public final void onActivityResult(int requestCode, int resultCode, Intent photo) {
      super.onActivityResult(requestCode, resultCode, photo);
      // Cancelled results and results without a data Intent are ignored for every request code.
      if (resultCode == Activity.RESULT_OK && photo != null) {
         // Request 33 carries a picked image's Uri. That Uri goes to cropping, and the crop's
         // output Uri is kept for request 55.
         if (requestCode == 33) {
            try {
               this.cropUri = this.cropImage(photo.getData());
            } catch (Exception ex) {
               ex.printStackTrace();
            }
         } else if (requestCode == 55) {
            // Without a stored crop Uri, the result is dropped.
            if (this.cropUri != null) {
               try {
                  InputStream input = this.getActivity().getContentResolver().openInputStream(this.cropUri);
                  // The sticker is saved from the cropped stream, and the name returned is listed
                  // through addLocalSticker.
                  String stickerName = PooledDispatcher.saveStickerFromStream(input);
                  this.addLocalSticker(stickerName);
               } catch (FileNotFoundException ex) {
                  ex.printStackTrace();
               }
            }
         } else if (requestCode == 66) {
            // Request 66 returns raw sticker bytes plus an id in extras. Missing or empty bytes
            // end the handling.
            byte[] dataByte = photo.getByteArrayExtra("sticker_bitmap");
            String stickerId = photo.getStringExtra("sticker_id");
            if (dataByte == null || dataByte.length <= 0) {
               return;
            }

            String stickerName = StickerInfo.buildStickerName(stickerId);
            StringBuilder pathBuilder = new StringBuilder().append(MainApplication.instance.getFilesDir().getAbsolutePath());
            // The file goes to filesDir/my_space_stickers/<name>, the folder the delete path
            // removes files from.
            String filePath = pathBuilder.append(File.separator).append("my_space_stickers").append(File.separator).append(stickerName).toString();
            File successFile = new File(filePath);
            StickerUtils.writeBytesToFile(successFile, dataByte);
            // Recorded in the download_sticker list so later loadStickers calls show it.
            StickerStore.getInstance().addToList("download_sticker", stickerName);
            LocalSticker sticker = new LocalSticker();
            sticker.setStickerName(stickerName);
            sticker.setType(StickerType.StickerTypeDownload);
            // Index 1 puts it right after the add tile. It is not selected, so the preview and the
            // count are left as they are.
            this.localStickers.add(1, sticker);
            this.localAdapter.updateStickers(this.localStickers);
         }

      }
   }

   @Override
   public final void onClick(View v) {
      int vId = v.getId();
      // Tapping the background takes focus from the name field and hides the keyboard.
      if (vId == R.id.root_view) {
         this.packNameEdit.clearFocus();
         ((InputMethodManager)this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.getActivity().getWindow().getDecorView().getWindowToken(), 0);
      } else if (vId == R.id.delete_btn) {
         ArrayList<String> allDownloadStickers = StickerStore.getInstance().readCachedList("download_sticker");
         // Only names in the download_sticker list are deleted. For any other name, the panel is
         // simply hidden.
         if (allDownloadStickers.contains(this.currentSticker.getStickerName())) {
            allDownloadStickers.remove(this.currentSticker.getStickerName());
            StickerStore.getInstance().saveList("download_sticker", allDownloadStickers);
            Iterator iterator = this.selectedStickers.iterator();

            while(iterator.hasNext()) {
               LocalSticker sticker = (LocalSticker)iterator.next();
               // Entries are removed by name through the iterator, so every match goes without a
               // concurrent-modification error.
               if (this.currentSticker.getStickerName().equals(sticker.getStickerName())) {
                  iterator.remove();
               }
            }

            this.previewAdapter.updateStickers(this.selectedStickers);
            String fileName = this.currentSticker.getStickerName();
            try {
               // The file lies in the my_space_stickers pack folder, where it was saved.
               new File(new File(MainApplication.instance.getFilesDir(), "my_space_stickers"), fileName).delete();
            } catch (Exception ex) {
            }
            // The grid is rebuilt so the deleted sticker no longer appears. The rest of the
            // selection is handed to the rebuilt tiles through the shared list that loadStickers
            // selects again by name.
            ((ArrayList) CallbackAdapter.getInstance().target).addAll(this.selectedStickers);
            // Cleared before loadStickers, which appends to selectedStickers and would otherwise
            // keep the old tile objects beside the rebuilt ones.
            this.selectedStickers.clear();
            this.loadStickers();
         }

         this.longPressContainer.setVisibility(View.GONE);
      } else if (vId == R.id.long_press_container) {
         this.longPressContainer.setVisibility(View.GONE);
      } else if (vId == R.id.add_pack_whatsapp) {
         // With no type locked, the click does nothing.
         if (this.stickerType == null) {
            return;
         }

         boolean animated = this.stickerType == StickerType.StickerTypeAnimated;
         String packName = this.packNameEdit.getText().toString();
         // A random UUID gives each pack id, and so its folder under filesDir, a new name.
         String packId = "what_ugc_" + UUID.randomUUID().toString();
         File packDir = new File(MainApplication.instance.getFilesDir(), packId);
         if (!packDir.exists()) {
            packDir.mkdir();
         }

         boolean trayCreated;
         if (this.selectedStickers != null && this.selectedStickers.size() != 0) {
            try {
               // Copy every selected sticker into the new pack's folder
               Iterator copyIterator = this.selectedStickers.iterator();

               while(copyIterator.hasNext()) {
                  LocalSticker sticker = (LocalSticker)copyIterator.next();
                  // The source folder follows each sticker's own type, and the file is read
                  // through the installer's content Uri.
                  Uri stickerUri = sticker.getType() == StickerType.StickerTypeAnimated
                        ? StickerPackInstaller.getStickerUri("my_space_ani_stickers", sticker.getStickerName())
                        : StickerPackInstaller.getStickerUri("my_space_stickers", sticker.getStickerName());
                  File target = new File(packDir, sticker.getStickerName());
                  InputStream input = MainApplication.instance.getContentResolver().openInputStream(stickerUri);
                  OutputStream output = new FileOutputStream(target);
                  if (input != null) {
                     try {
                        byte[] buffer = new byte[1024];
                        int read;
                        // Copies in 1 KB chunks until read returns 0 or -1.
                        while((read = input.read(buffer)) > 0) {
                           output.write(buffer, 0, read);
                        }

                        input.close();
                        output.close();
                     } catch (Exception ex) {
                     }
                  }
               }

               // The first sticker also becomes the pack's .png tray image
               LocalSticker firstSticker = this.selectedStickers.get(0);
               // The tray name swaps .webp for .png, so a.webp gives a.png. An exception in the
               // copy or here leaves trayCreated false.
               trayCreated = PooledDispatcher.createTrayImage(new File(packDir, firstSticker.getStickerName()), new File(packDir, firstSticker.getStickerName().replace(".webp", ".png")));
            } catch (Exception ex) {
               trayCreated = false;
            }
         } else {
            trayCreated = false;
         }

         StickerPack stickerPack = null;
         if (trayCreated) {
            ArrayList<Sticker> stickers = new ArrayList<>();
            Iterator packIterator = this.selectedStickers.iterator();

            while(packIterator.hasNext()) {
               LocalSticker sticker = (LocalSticker)packIterator.next();
               Sticker packSticker = new Sticker(sticker.getStickerName(), Collections.EMPTY_LIST);
               packSticker.setSize(88L);
               stickers.add(packSticker);
            }

            // The tray name is derived the same way as the createTrayImage target, so the pack
            // points at the file just made.
            stickerPack = new StickerPack(packId, packName, this.selectedStickers.get(0).getStickerName().replace(".webp", ".png"), stickers, animated);
            // The pack is handed to the provider the messenger reads, and its record is stored.
            StickerPackInstaller.addPack(MainApplication.instance, stickerPack);
            StickerStore.getInstance().savePackRecord(stickerPack);
         }

         // Without a pack (no tray image could be made) nothing is announced or handed on.
         if (stickerPack != null) {
            EventBus.getDefault().post(new MessageEvent());
            StickerUtils.addStickerPackToWhatsApp(this.getActivity(), stickerPack);
         }
         // The event is logged and the state reset whether or not a pack was built, so a failed
         // attempt also clears the selection.
         Analytics.logEvent("event_create_pack");
         this.selectedStickers.clear();
         this.previewAdapter.updateStickers(this.selectedStickers);
         this.updateAddButton();
         // Every tile, including the add and spacer tiles, is marked unselected before the grid is
         // redrawn.
         if (this.localStickers != null && !this.localStickers.isEmpty()) {
            Iterator resetIterator = this.localStickers.iterator();

            while(resetIterator.hasNext()) {
               LocalSticker bean = (LocalSticker)resetIterator.next();
               bean.setSelected(false);
            }
         }

         this.localAdapter.updateStickers(this.localStickers);
         // The type lock is released here as well as in refreshStickerList's empty case.
         this.stickerType = null;
         this.localAdapter.selectedType = null;
         this.localAdapter.notifyDataSetChanged();
         this.refreshStickerList();
      }

   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_sticker_pack_layout, container, false);
   }

   @Override
   public final void onDestroy() {
      // The ad view is detached, its listener removed and the view destroyed before
      // super.onDestroy. The field is then nulled.
      if (this.adContainer != null) {
         this.adContainer.removeAllViews();
      }

      if (this.adView != null) {
         this.adView.setAdListener(null);
         this.adView.destroy();
         this.adView = null;
      }

      super.onDestroy();
   }

   @Override
   public final void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // The controller must exist before loadStickers, which reads its excluded names.
      this.controller = new PooledDispatcher(22);
      this.controller.fragment = this;
      // The activity's chosen sticker is taken before loadStickers, so that call can preselect it.
      if (this.getActivity() instanceof CreatePackActivity && ((CreatePackActivity)this.getActivity()).selectedSticker != null) {
         this.pendingSticker = ((CreatePackActivity)this.getActivity()).selectedSticker;
      }

      this.previewRecycler = view.findViewById(R.id.pack_preview_rv);
      this.stickerRecycler = view.findViewById(R.id.loacal_sticker_rv);
      this.tipText = view.findViewById(R.id.pack_tip_tv);
      this.selectCountText = view.findViewById(R.id.select_count_tv);
      this.addPackButton = view.findViewById(R.id.add_pack_whatsapp);
      this.packNameEdit = view.findViewById(R.id.pack_name_et);
      this.longPressContainer = view.findViewById(R.id.long_press_container);
      this.previewImage = view.findViewById(R.id.preview_img);
      this.deleteButton = view.findViewById(R.id.delete_btn);
      this.toolsContainer = view.findViewById(R.id.tooles_container);
      this.adContainer = view.findViewById(R.id.add_pack_ad_container);
      this.adLoadingView = view.findViewById(R.id.ad_loading);
      this.localAdapter = new LocalStickerAdapter();
      // The adapter starts with an empty list and no type; loadStickers fills it.
      this.localAdapter.stickers = new ArrayList<>();
      this.localAdapter.selectedType = null;
      this.localAdapter.stickerFragment = this;
      this.previewAdapter = new StickerPreviewAdapter(new CallbackHolder(this));
      this.packNameEdit.setOnEditorActionListener(new EditorActionListener(this));
      // Four columns. LocalStickerSpanLookup supplies the span for each item.
      GridLayoutManager gridLayoutManager = new GridLayoutManager(this.getActivity(), 4);
      gridLayoutManager.setSpanSizeLookup(new LocalStickerSpanLookup(this));
      this.stickerRecycler.setLayoutManager(gridLayoutManager);
      this.stickerRecycler.setAdapter(this.localAdapter);
      LinearLayoutManager previewLayoutManager = new LinearLayoutManager(this.getActivity());
      // Previews scroll sideways.
      previewLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
      this.previewRecycler.setAdapter(this.previewAdapter);
      this.previewRecycler.setLayoutManager(previewLayoutManager);
      view.findViewById(R.id.root_view).setOnClickListener(this);
      this.longPressContainer.setOnClickListener(this);
      this.addPackButton.setOnClickListener(this);
      this.addPackButton.setText(String.format(this.getString(R.string.add_select_to_whatsapp), 0));
      this.deleteButton.setOnClickListener(this);
      // Default pack name, which the user can edit before adding.
      this.packNameEdit.setText("Sticker Pack");
      // Must follow the adapter setup, because it updates both adapters.
      this.loadStickers();
      String unitId = AdManager.getInstance().getAdUnitId("pack_banner_ad");
      // The banner is set up only when a unit id is configured; otherwise the container stays
      // empty.
      if (!TextUtils.isEmpty(unitId)) {
         this.adLoadingView.show();
         AdManager.getInstance();
         this.adView = new AdView(AdManager.getContext());
         this.adView.setAdUnitId(unitId);
         AdManager.getInstance();
         AdSize adSize = AdManager.bannerSize;
         // SMART_BANNER is the fallback when AdManager has no banner size.
         if (adSize == null) {
            adSize = AdSize.SMART_BANNER;
         }

         this.adView.setAdSize(adSize);
         AdManager.getInstance();
         this.adView.loadAd(AdManager.buildRequest(adSize, unitId));
         this.adView.setAdListener(new AdCallback(this, 1));
         this.adView.setOnPaidEventListener(new ExcludedIds(11));
         if (this.adContainer != null) {
            this.adContainer.removeAllViews();
         }

         this.adContainer.addView(this.adView);
      }

   }
}

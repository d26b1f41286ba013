/*
 * Lets the user cut a region out of a picture by freehand, rectangle or circle on a CuteImageView.
 * onViewCreated wires the three mode labels and the next button to onClick, highlights the manual
 * label, and loads a mutable copy of the bitmap held in the EmojiListener singleton. Each mode
 * click sets the view's CuteMode, recolors the labels through selectMode and logs an event. The
 * next button scales the bitmap with StickerUtils.scaleTo512Bitmap and passes it to
 * stickerListener, which the caller must set beforehand.
 */
package com.lanvedor.space.animated.main.module.edit;

import app.delegates.DelegateHandler;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import clicks.FragmentClickListener;

import com.lanvedor.space.animated.main.data.StickerStore;
import com.lanvedor.space.animated.main.module.edit.view.CuteImageView;
import com.lanvedor.space.animated.main.module.edit.view.CuteMode;
import com.lanvedor.space.packs.R;

import app.sticker.util.StickerUtils;
import app.sticker.util.CacheStore;

import app.runtime.TaskRunner;

import emoji.EmojiListener;

import analytics.Analytics;

public class CutePicFragment extends Fragment implements View.OnClickListener {

  /**
   * Assigned from outside; when it is null, the next button only logs its event.
   */
  public DelegateHandler stickerListener;

  public CuteImageView cuteImageView;

  /**
   * Private copy of the source picture: CuteImageView draws it, and the next button scales it.
   */
  public Bitmap bitmap;

  public TextView manualTv;
  public TextView rectTv;
  public TextView circleTv;
  public View traceTip;

  /**
   * Resets all three labels to the normal color before highlighting the chosen one, so only one
   * label stays highlighted. The first call flags the tip as shown in CacheStore, so later calls
   * skip it, and posts TaskRunner to run 1500 ms after the tip appears.
   */
  public final void selectMode(TextView textView) {
    manualTv.setTextColor(getResources().getColor(R.color.color_main_text));
    rectTv.setTextColor(getResources().getColor(R.color.color_main_text));
    circleTv.setTextColor(getResources().getColor(R.color.color_main_text));
    textView.setTextColor(getResources().getColor(R.color.color_main_text_select));

    // Show the tracing tip only the first time
    if (!CacheStore.prefs.getBoolean("have_show_tip", false)) {
      traceTip.setVisibility(View.VISIBLE);
      traceTip.postDelayed(new TaskRunner(this, 3), 1500);
      CacheStore.put("have_show_tip", true);
    }
  }

  @Nullable
  @Override
  public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return LayoutInflater.from(inflater.getContext()).inflate(R.layout.fragment_cute_pic_layout, container, false);
  }

  @Override
  public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    View backTv = view.findViewById(R.id.back_tv);
    backTv.setOnClickListener(new FragmentClickListener(this, 5));

    cuteImageView = view.findViewById(R.id.cute_image_view);

    manualTv = view.findViewById(R.id.cute_manual_tv);
    rectTv = view.findViewById(R.id.cute_rect_tv);
    circleTv = view.findViewById(R.id.cute_circle_tv);
    traceTip = view.findViewById(R.id.trace_tip);
    manualTv.setOnClickListener(this);
    rectTv.setOnClickListener(this);
    circleTv.setOnClickListener(this);

    View nextBtn = view.findViewById(R.id.next_btn);
    nextBtn.setOnClickListener(this);

    cuteImageView.setListener(new StickerStore(this, 9));
    // Highlights the manual label at the start; the view's mode itself is not set here.
    selectMode(manualTv);

    Bitmap stickerBitmap = (Bitmap) EmojiListener.getInstance().value;
    // A recycled bitmap cannot be copied, so it is skipped, and the view stays empty.
    if (stickerBitmap != null && !stickerBitmap.isRecycled()) {
      try {
        // Copying as mutable keeps edits away from the shared bitmap, which CreateStickerActivity
        // releases in onDestroy.
        bitmap = stickerBitmap.copy(stickerBitmap.getConfig(), true);
        cuteImageView.setBitmap(bitmap);
      } catch (Exception e) {

      }
    }
  }

  @Override
  public final void onClick(View v) {

    int id = v.getId();
    if (id == R.id.cute_circle_tv) {
        cuteImageView.setCuteMode(CuteMode.CuteModeCircle);
        selectMode(circleTv);
        Analytics.logEvent("event_cut_with_circle");

    } else if (id == R.id.cute_rect_tv) {
        cuteImageView.setCuteMode(CuteMode.CuteModeSquare);
        selectMode(rectTv);
        Analytics.logEvent("event_cut_with_square");

    } else if (id == R.id.cute_manual_tv) {
        cuteImageView.setCuteMode(CuteMode.CuteModeHand);
        selectMode(manualTv);
        Analytics.logEvent("event_cut_with_freehand");

    } else if (id == R.id.next_btn) {

        if (bitmap != null) {
          // The scaled result may be null; in that case nothing is passed on, but the event below
          // is still logged.
          Bitmap scaledMaskBitmap = StickerUtils.scaleTo512Bitmap(bitmap);

          if (scaledMaskBitmap != null && stickerListener != null) {
            stickerListener.setMaskBitmap(scaledMaskBitmap);
          }
        }
        Analytics.logEvent("event_cut_click_next");
    }
  }
}

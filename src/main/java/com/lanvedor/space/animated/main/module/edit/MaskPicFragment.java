/*
 * Runs the decoration step for a sticker. The bitmap assigned to sourceBitmap before the view is
 * built is shown in a MaskImageView, and dialogs add text or emoji overlays as DragTextView
 * children, which are tracked in textViews. While a dialog is open the back and done buttons are
 * hidden, and dragging an overlay swaps the tool panel for a delete target through
 * updateToolsVisibility. Done renders the whole view to a bitmap, packs it as WebP with the
 * overlay texts and a random id into the activity result, and finishes the activity; back shows
 * CutePicFragment instead.
 */
package com.lanvedor.space.animated.main.module.edit;

import listeners.ListenerHolder;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvedor.space.animated.main.module.edit.view.ColorAdapter;
import com.lanvedor.space.animated.main.module.edit.view.DragTextView;
import com.lanvedor.space.animated.main.module.edit.view.MaskImageView;
import com.lanvedor.space.animated.main.module.edit.view.TextDragCallback;
import com.lanvedor.space.packs.R;

import app.sticker.util.StickerUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.UUID;

import textedit.FontDialog;
import textedit.EmojiDialog;
import textedit.ShakeListener;
import textedit.TextEditCallback;

import model.ColorItem;
import emoji.EmojiListener;
import model.TextInfo;

import analytics.Analytics;
import stickers.ObjectHolder;
import toast.ToastHelper;

/**
 * Acts as its own click, text-edit, dialog show/dismiss and drag callback, so every dialog and
 * overlay it creates reports back to this one instance.
 */
public class MaskPicFragment extends Fragment implements View.OnClickListener, TextEditCallback, DialogInterface.OnShowListener, DialogInterface.OnDismissListener, TextDragCallback {

    public FontDialog textDialog;
    public MaskImageView maskImageView;
    public TextView addTextButton;
    public TextView addEmojiButton;
    public TextView addBackgroundButton;
    /**
     * The panel hidden while an overlay is dragged and restored when the drag ends; it stays null
     * until a drag starts while a panel is visible.
     */
    public View activeToolView;
    public RecyclerView backgroundList;
    public ImageView deleteTextImage;
    public boolean isAnimating;
    public TextInfo currentTextInfo;

    public View backgroundContainer;
    public View toolsContainer;

    /**
     * Must be set before onViewCreated, which hands it to maskImageView only once; a later
     * assignment does not reach the view.
     */
    public Bitmap sourceBitmap;
    /**
     * Overlays in the order they were added; the done step collects texts and emojis in this
     * order, and onDestroyView empties the list.
     */
    public final ArrayList<DragTextView> textViews = new ArrayList<>();
    public TextView maskBackButton;
    public TextView doneButton;
    /**
     * Only its target is used, cast to CreateStickerActivity by the back button; when it is null,
     * back does nothing.
     */
    public ListenerHolder stickerHost;

    /**
     * When dragEnded is true, the delete target is hidden and the panel hidden earlier is shown
     * again. When it is false, the visible panel is remembered and hidden, and the delete target
     * takes its place. toolsContainer wins if both panels are visible, and activeToolView keeps
     * its old value if neither is.
     */
    public final void updateToolsVisibility(boolean dragEnded, boolean shakeNow) {
        if (dragEnded) {
            deleteTextImage.setVisibility(View.INVISIBLE);
            if (activeToolView != null)
                activeToolView.setVisibility(View.VISIBLE);
        } else {
            if (toolsContainer.getVisibility() == View.VISIBLE) {
                activeToolView = toolsContainer;
            } else if (backgroundContainer.getVisibility() == View.VISIBLE) {
                activeToolView = backgroundContainer;
            }
            if (activeToolView != null)
                activeToolView.setVisibility(View.INVISIBLE);
            deleteTextImage.setVisibility(View.VISIBLE);
        }

        // The shake starts only while isAnimating is false; this method reads the flag but does
        // not change it, and the animation listener is given this fragment.
        if (shakeNow && !isAnimating) {
            //删除按钮抖动
            RotateAnimation shake = (RotateAnimation) AnimationUtils.loadAnimation(getActivity(), R.anim.delete_shake);
            shake.setAnimationListener(new ShakeListener(this));
            deleteTextImage.startAnimation(shake);
        }
    }

    /**
     * Looks up an overlay by identity of its TextInfo, so passing the same object updates its
     * overlay, while a new TextInfo with equal text adds a second overlay.
     */
    public final void addOrUpdateTextView(TextInfo info) {
        DragTextView target = null;
        for (DragTextView item : textViews) {
            if (item.getTextInfo() == info) {
                target = item;
                break;
            }
        }
        if (target == null) {
            target = new DragTextView(getActivity());
            target.setTextInfo(info);
            target.setCallback(this);
            // The delete target's rect is taken in screen coordinates once, at creation, so each
            // overlay keeps the target's position from that moment.
            int[] location = new int[2];
            deleteTextImage.getLocationOnScreen(location);
            Rect rect = new Rect(location[0], location[1], location[0] + deleteTextImage.getWidth(), location[1] + deleteTextImage.getHeight());
            target.setDeleteRect(rect);
            // Every new overlay starts centred in maskImageView.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            maskImageView.addView(target, params);
            textViews.add(target);
        } else {
            target.setTextInfo(info);
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching, since the fragment machinery adds the returned view to
        // container itself.
        return LayoutInflater.from(inflater.getContext()).inflate(R.layout.fragment_mask_pic_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        maskImageView = view.findViewById(R.id.mask_img);
        maskImageView.setBitmap(sourceBitmap);
        addEmojiButton = view.findViewById(R.id.add_emoji);
        addTextButton = view.findViewById(R.id.add_text);
        addBackgroundButton = view.findViewById(R.id.add_background);
        backgroundList = view.findViewById(R.id.background_bg);
        backgroundContainer = view.findViewById(R.id.background_container);
        toolsContainer = view.findViewById(R.id.tooles_container);
        deleteTextImage = view.findViewById(R.id.delete_text_btn);
        addEmojiButton.setOnClickListener(this);
        addTextButton.setOnClickListener(this);
        addBackgroundButton.setOnClickListener(this);
        maskBackButton = view.findViewById(R.id.mask_back);
        maskBackButton.setOnClickListener(this);
        doneButton = view.findViewById(R.id.done);
        doneButton.setOnClickListener(this);

        view.findViewById(R.id.close_btn).setOnClickListener(this);

        // Sixteen swatches; the first is the clear entry, which ColorAdapter draws with an opacity
        // pattern instead of a fill.
        ArrayList<ColorItem> colors = new ArrayList<>();
        int[] colorArray = {
                R.color.cleanrColor, R.color.pick_color_0, R.color.pick_color_1, R.color.pick_color_2, R.color.pick_color_3,
                R.color.pick_color_4, R.color.pick_color_5, R.color.pick_color_6, R.color.pick_color_7, R.color.pick_color_8,
                R.color.pick_color_9, R.color.pick_color_10, R.color.pick_color_11, R.color.pick_color_12, R.color.pick_color_13,
                R.color.pick_color_14};
        for (int i = 0; i < colorArray.length; i++) {
            ColorItem item = new ColorItem(false, colorArray[i]);
            colors.add(item);
        }
        // The clear entry starts selected, so its selection circle shows on the first bind.
        colors.get(0).selected = true;
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        backgroundList.setLayoutManager(layoutManager);
        ColorAdapter adapter = new ColorAdapter();
        backgroundList.setAdapter(adapter);
        // The adapter's final list is cleared and refilled rather than replaced, and
        // notifyDataSetChanged then rebinds the rows.
        ArrayList<ColorItem> adapterColors = adapter.mColors;
        adapterColors.clear();
        adapterColors.addAll(colors);
        adapter.notifyDataSetChanged();
        adapter.mListener = new ObjectHolder(this, 12);

        doneButton.setText(R.string.done);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The overlays belonged to the destroyed view, so the list and the current text are
        // dropped and a rebuilt view starts with none.
        currentTextInfo = null;
        textViews.clear();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.add_emoji) {
                //打开表情页面
                EmojiDialog emojiDialog = new EmojiDialog(getActivity(), R.style.TextDialog);
                // The emoji dialog reports back through callback as a TextEditCallback and, like
                // the text dialog, registers this fragment for show and dismiss so back and done
                // stay hidden while it is open.
                emojiDialog.emojiListener = new EmojiListener(emojiDialog, 10);
                emojiDialog.setContentView(R.layout.dialog_text_add_emoji_layout);
                emojiDialog.callback = this;
                Window window = emojiDialog.getWindow();
                if (window != null) {
                    // MATCH_PARENT makes the emoji dialog fill the window.
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                emojiDialog.setOnShowListener(this);
                emojiDialog.setOnDismissListener(this);
                emojiDialog.show();
                Analytics.logEvent("event_add_emoji");
        } else if (id == R.id.add_text) {
                textDialog = new FontDialog(getActivity(), this);
                textDialog.setOnShowListener(this);
                textDialog.setOnDismissListener(this);
                textDialog.show();
                Analytics.logEvent("event_add_text");
        } else if (id == R.id.add_background) {
                backgroundContainer.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the tool row's space in the layout while the colour list shows;
                // close hides the colour panel with GONE instead.
                toolsContainer.setVisibility(View.INVISIBLE);
                Analytics.logEvent("event_add_background");
        } else if (id == R.id.close_btn) {
                backgroundContainer.setVisibility(View.GONE);
                toolsContainer.setVisibility(View.VISIBLE);

        } else if (id == R.id.mask_back) {
                //返回裁剪界面
                if (stickerHost != null) {
                    CreateStickerActivity activity = (CreateStickerActivity) stickerHost.target;
                    // One CutePicFragment is kept on the activity and created only on the first
                    // return, so the same instance is shown each time.
                    if (activity.cutePicFragment == null) {
                        activity.cutePicFragment = new CutePicFragment();
                    }
                    activity.showFragment(activity.cutePicFragment);
                }

        } else if (id == R.id.done) {
                //完成表情编辑界面
                Bitmap bitmap = Bitmap.createBitmap(maskImageView.getWidth(), maskImageView.getHeight(), Bitmap.Config.ARGB_8888);
                // Drawing the view captures the image together with every overlay child at the
                // view's size; createBitmap above throws IllegalArgumentException if the view has
                // zero width or height.
                maskImageView.draw(new Canvas(bitmap));
                bitmap = StickerUtils.scaleTo512Bitmap(bitmap);
                // A fresh random UUID for each completed sticker, returned as sticker_id.
                String sticker_id = UUID.randomUUID().toString();
                Bitmap sticker = StickerUtils.scaleTo512Bitmap(bitmap);

                // No toast once the activity is finishing. API 25 goes through ToastHelper instead
                // of Toast.
                if (!getActivity().isFinishing()) {
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                        ToastHelper.makeText(getActivity(), R.string.sticker_create_success, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), R.string.sticker_create_success, Toast.LENGTH_SHORT).show();
                    }
                }

                // The WebP bytes go into the result as sticker_bitmap, so the caller receives an
                // encoded image rather than a Bitmap.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                StickerUtils.compressWebp(sticker, baos);
                Intent intent = new Intent();
                baos.toByteArray();
                intent.putExtra("sticker_bitmap", baos.toByteArray());
                // Overlays with no TextInfo or empty text are skipped; plain text goes to
                // input_text and emoji to input_emoji, each in overlay order, and either array may
                // be empty.
                ArrayList<String> strings = new ArrayList<>();
                for (DragTextView textView : textViews) {
                    if (textView.getTextInfo() != null && !TextUtils.isEmpty(textView.getTextInfo().text) && !textView.getTextInfo().emoji)
                        strings.add(textView.getTextInfo().text);
                }
                String[] stringsArrays = strings.toArray(new String[0]);
                intent.putExtra("input_text", stringsArrays);

                ArrayList<String> emojiLists = new ArrayList<>();
                for (DragTextView textView : textViews) {
                    if (textView.getTextInfo() != null && !TextUtils.isEmpty(textView.getTextInfo().text) && textView.getTextInfo().emoji)
                        emojiLists.add(textView.getTextInfo().text);
                }
                String[] emojiStrings = emojiLists.toArray(new String[0]);

                intent.putExtra("input_emoji", emojiStrings);
                intent.putExtra("sticker_id", sticker_id);
                // The result is set before finish so the calling activity receives RESULT_OK with
                // this intent.
                getActivity().setResult(Activity.RESULT_OK, intent);

                Analytics.logEvent("event_create_sticker_dong");
                getActivity().finish();
        }
    }


    @Override
    public void onShow(DialogInterface dialog) {
        // Hiding back and done while a dialog is open keeps either from running mid-edit;
        // onDismiss restores both.
        maskBackButton.setVisibility(View.INVISIBLE);
        doneButton.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        maskBackButton.setVisibility(View.VISIBLE);
        doneButton.setVisibility(View.VISIBLE);
        // The overlay for currentTextInfo is made visible again if it was hidden; nothing happens
        // when currentTextInfo is null or has no overlay.
        if (currentTextInfo != null) {
            DragTextView target = null;
            for (DragTextView item : textViews) {
                if (item.getTextInfo() == currentTextInfo) {
                    target = item;
                    break;
                }
            }
            if (target != null && target.getVisibility() != View.VISIBLE)
                target.setVisibility(View.VISIBLE);
        }
    }
}

/*
 * Hosts the sticker creation screens in root_container, starting with ChosePicFragment.
 * showFragment swaps the displayed fragment and tracks it in currentFragment. onDestroy clears the
 * shared EmojiListener value that CutePicFragment reads its source bitmap from.
 */
package com.lanvedor.space.animated.main.module.edit;

import app.delegates.DelegateHandler;

import listeners.ListenerHolder;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.sticker.handlers.CallbackAdapter;

import com.lanvedor.space.animated.main.basic.BaseActivity;
import com.lanvedor.space.packs.R;

import emoji.EmojiListener;

public class CreateStickerActivity extends BaseActivity {

  public Fragment currentFragment;
  public ViewGroup rootContainer;
  public ChosePicFragment picFragment;
  public CutePicFragment cutePicFragment;
  public MaskPicFragment maskFragment;

  public final DelegateHandler stickerListener = new DelegateHandler(this, 12);

  public final ListenerHolder actionHandler = new ListenerHolder(this, 11);

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Boolean fromProfile = getExtra(getIntent(), "fromProfile", Boolean.class);
    setContentView(R.layout.activity_create_sticker_layout);
    initStatusBar();
    rootContainer = findViewById(R.id.root_container);
    picFragment = new ChosePicFragment();
    picFragment.callback = new CallbackAdapter(this);
    showFragment(picFragment);
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    // Drops the singleton's reference to the bitmap so it is not kept after this activity ends.
    EmojiListener.getInstance().value = null;
  }

  /**
   * A fragment that is already added is left as it is. When a different fragment is current, it is
   * removed and the new one added in one transaction; with no current fragment, the new one is
   * simply added. Passing null changes nothing on screen but clears currentFragment.
   */
  public final void showFragment(Fragment fragment) {
    try {
      if (fragment != null && fragment.isAdded()) {
        return;
      }
      FragmentManager fragmentManager = getSupportFragmentManager();
      FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
      if (fragment != null && currentFragment != null && fragment != currentFragment && !fragment.isAdded()) {
        fragmentTransaction.remove(
            currentFragment).add(R.id.root_container, fragment).commitAllowingStateLoss();

      } else if (fragment != null && !fragment.isAdded()) {
        fragmentTransaction.add(R.id.root_container, fragment).commitAllowingStateLoss();
      }

      currentFragment = fragment;
      // Runs the commit immediately, so isAdded and the view hierarchy reflect the change before
      // this method returns.
      fragmentManager.executePendingTransactions();
    } catch (Exception ignored) {

    }
  }
}

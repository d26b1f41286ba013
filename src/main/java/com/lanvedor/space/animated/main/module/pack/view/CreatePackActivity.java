/*
 * Hosts CreatStickerPackFragment. It reads the sticker from the "selected" extra, which the
 * fragment takes in onViewCreated, adds the fragment on first creation, and passes activity
 * results on to it.
 */
package com.lanvedor.space.animated.main.module.pack.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import clicks.FragmentClickListener;

import com.lanvedor.space.animated.main.basic.BaseActivity;
import com.lanvedor.space.animated.main.module.pack.entity.LocalSticker;
import com.lanvedor.space.packs.R;

import java.util.Iterator;

public class CreatePackActivity extends BaseActivity {
   public CreatStickerPackFragment createFragment;
   public LocalSticker selectedSticker;

   @Override
   public final void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Each CreatStickerPackFragment in the manager gets the result with its request code
      // unchanged. The fragment handles codes 33, 55 and 66.
      super.onActivityResult(requestCode, resultCode, data);
      if (this.getSupportFragmentManager().getFragments() != null && this.getSupportFragmentManager().getFragments().size() > 0) {
         Iterator fragmentIterator = this.getSupportFragmentManager().getFragments().iterator();

         while(fragmentIterator.hasNext()) {
            Fragment fragment = (Fragment)fragmentIterator.next();
            if (fragment instanceof CreatStickerPackFragment) {
               fragment.onActivityResult(requestCode, resultCode, data);
            }
         }
      }

      Log.d("request code ", requestCode + "");
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Read before the fragment is added, because the fragment's onViewCreated reads this field.
      this.selectedSticker = BaseActivity.getExtra(this.getIntent(), "selected", LocalSticker.class);
      this.setContentView(R.layout.activity_create_pack_layout);
      this.initStatusBar();
      this.findViewById(R.id.tv_back).setOnClickListener(new FragmentClickListener(this, 10));

      // A recreated activity keeps the fragment that its fragment manager restored.
      if (savedInstanceState != null) {
         return;
      }
      try {
         if (this.createFragment == null) {
            this.createFragment = new CreatStickerPackFragment();
         }

         FragmentManager fm = this.getSupportFragmentManager();
         FragmentTransaction transaction = fm.beginTransaction();
         transaction.add(R.id.fragment_container, this.createFragment).commitAllowingStateLoss();
         // Runs the add at once, so the fragment is attached before onCreate returns.
         fm.executePendingTransactions();
      } catch (Exception ex) {
      }

   }
}

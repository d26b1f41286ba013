/*
 * Fills ASFollowUserActivity's routed fields from its launch intent when ARouter.inject is called
 * on it. The isFollowing boolean is copied directly. The author extra is parsed through the
 * SerializationService found by ARouter, and when no service is registered author keeps its
 * current value and an error is logged.
 */
package com.lanvedor.space.animated.main.module.profile.view;

import android.util.Log;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.lanvedor.space.animated.main.bean.UserInfo;

import com.alibaba.android.arouter.launcher.ARouter;

public class ASFollowUserActivity$$ARouter$$Autowired implements ISyringe {

  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ASFollowUserActivity substitute = (ASFollowUserActivity) target;
    // The field's current value is the default, so a missing extra leaves it unchanged.
    substitute.following = substitute.getIntent().getBooleanExtra("isFollowing", substitute.following);
    if (null != serializationService) {
      // The anonymous TypeWrapper subclass keeps the full UserInfo type at runtime so the parser
      // knows what to build.
      substitute.author = serializationService.parseObject(substitute.getIntent().getStringExtra("author"), new TypeWrapper<UserInfo>(){}.getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'mAuthor' in class 'ASFollowUserActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
  }
}

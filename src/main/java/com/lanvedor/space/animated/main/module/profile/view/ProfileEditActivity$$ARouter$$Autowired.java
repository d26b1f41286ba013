/*
 * Fills ProfileEditActivity.userInfo from the "userInfo" intent extra. The extra is a string that
 * the SerializationService found through ARouter parses back into a UserInfo; without that
 * service, the field stays unset and only an error is logged.
 */
package com.lanvedor.space.animated.main.module.profile.view;

import android.util.Log;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.launcher.ARouter;

public class ProfileEditActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ProfileEditActivity substitute = (ProfileEditActivity)target;
    if (null != serializationService) {
      // UserInfoTypeWrapper supplies the full UserInfo type that parseObject needs.
      substitute.userInfo = serializationService.parseObject(substitute.getIntent().getStringExtra("userInfo"), new UserInfoTypeWrapper().getType());
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'mUserInfo' in class 'ProfileEditActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
  }
}

/*
 * Copies the notGoDetail boolean extra into ASLoginActivity.skipDetail when ARouter.inject runs in
 * its onCreate. A missing extra keeps the field's current value.
 */
package com.lanvedor.space.animated.main.module.profile.view;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.launcher.ARouter;

public class ASLoginActivity$$ARouter$$Autowired implements ISyringe {

  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ASLoginActivity substitute = (ASLoginActivity) target;
    substitute.skipDetail = substitute.getIntent().getBooleanExtra("notGoDetail", substitute.skipDetail);
  }
}

/*
 * Copies the "authorId" and "source" intent extras into an ASProfileActivity when ARouter injects
 * it, and keeps each field's current value when its extra is absent.
 */
package com.lanvedor.space.animated.main.module.profile.view;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import com.alibaba.android.arouter.launcher.ARouter;

public class ASProfileActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ASProfileActivity substitute = (ASProfileActivity)target;
    // getExtras() is null when the intent carries no extras, so the check keeps authorId as it was
    // instead of calling getString on null.
    substitute.authorId = substitute.getIntent().getExtras() == null ? substitute.authorId : substitute.getIntent().getExtras().getString("authorId", substitute.authorId);
    substitute.source = substitute.getIntent().getIntExtra("source", substitute.source);
  }
}

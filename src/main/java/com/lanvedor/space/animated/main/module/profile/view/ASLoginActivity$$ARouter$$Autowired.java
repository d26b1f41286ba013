package com.lanvedor.space.animated.main.module.profile.view;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import j.a_2;

public class ASLoginActivity$$ARouter$$Autowired implements ISyringe {

  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = (SerializationService) a_2.b().e(SerializationService.class);
    ASLoginActivity substitute = (ASLoginActivity) target;
    // Only skipDetail is injected here. It keeps its current value, false by default, when
    // "notGoDetail" is missing.
    substitute.skipDetail = substitute.getIntent().getBooleanExtra("notGoDetail", substitute.skipDetail);
  }
}

/*
 * An empty TypeWrapper subclass whose generic argument fixes UserInfo as the wrapped type.
 */
package com.lanvedor.space.animated.main.module.profile.view;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.lanvedor.space.animated.main.bean.UserInfo;

public final class ASFollowUserActivity$$ARouter$$Autowired$a extends TypeWrapper<UserInfo> {}

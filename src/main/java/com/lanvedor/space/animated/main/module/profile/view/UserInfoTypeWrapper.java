/*
 * Carries UserInfo as a type argument so that ARouter's SerializationService can parse injected
 * UserInfo objects.
 */
package com.lanvedor.space.animated.main.module.profile.view;

import com.alibaba.android.arouter.facade.model.TypeWrapper;
import com.lanvedor.space.animated.main.bean.UserInfo;

public final class UserInfoTypeWrapper extends TypeWrapper<UserInfo> {
}

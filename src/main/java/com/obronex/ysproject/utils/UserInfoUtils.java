/*
 * Copies the user fields of a BaseEntity's data into the store returned by
 * UserUtils.getInstance(context), one value under each fixed string key. Flag fields go through
 * saveBooleanValue and the rest through saveValue.
 */
package com.obronex.ysproject.utils;

import android.content.Context;

import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.entity.BaseEntity;

public class UserInfoUtils {

    //保存用户信息
    public static void saveUserInfo(Context context, BaseEntity baseEntity) {
        // baseEntity and its data are dereferenced for every key, so both must be non-null.
        // Whatever reads these values back must use the same key strings, so renaming a key here
        // alone breaks that link.
        UserUtils.getInstance(context).saveValue(
                "USER_AVATAR", baseEntity.data.avatar);
        UserUtils.getInstance(context).saveValue(
                "USER_ID", baseEntity.data.userId);
        UserUtils.getInstance(context).saveBooleanValue(
                "USER_BUYEDMALLGOOD", baseEntity.data.buyedMallGood);
        UserUtils.getInstance(context).saveBooleanValue(
                "USER_ALLOWBUYNEWGOOD", baseEntity.data.allowBuyNewGood);
        UserUtils.getInstance(context).saveValue(
                "USER_NAME", baseEntity.data.userName);
        // This key holds the bindInviteUser field, so the key name and the field name differ here.
        UserUtils.getInstance(context).saveBooleanValue(
                "BINDPERMANENT_REL", baseEntity.data.bindInviteUser);
        UserUtils.getInstance(context).saveValue(
                "USER_POINT", baseEntity.data.point);
        UserUtils.getInstance(context).saveValue(
                "USER_USEBLEPOINR", baseEntity.data.usablePoint);
        UserUtils.getInstance(context).saveValue(
                "USER_USBALANCE", baseEntity.data.usableBalance);
        UserUtils.getInstance(context).saveValue(
                "USER_BALANCE", baseEntity.data.balance);
        UserUtils.getInstance(context).saveValue(
                "MEMBER_LEVEL_TEXT", baseEntity.data.memberText);
        UserUtils.getInstance(context).saveValue(
                "MEMBER_USER_LEVEL", baseEntity.data.memberLevel);
        UserUtils.getInstance(context).saveValue(
                "LOGIN_MOBILE", baseEntity.data.mobile);
        UserUtils.getInstance(context).saveBooleanValue(
                "SET_PAYPASSWORD", baseEntity.data.setPayPassword);
        UserUtils.getInstance(context).saveBooleanValue(
                "SET_PASSWORD", baseEntity.data.setPassword);
        UserUtils.getInstance(context).saveValue(
                "MEMBER_USER_LEVEL_IMAGE", baseEntity.data.memberImg);
    }
}

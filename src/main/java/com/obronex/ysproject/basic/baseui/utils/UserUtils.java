/*
 * Caches the logged-in user's values in the "userInfo" SharedPreferences file through one shared
 * instance. Two shopping lists are kept as JSON strings in the separate files "drugsList" and
 * "procurementList", through static methods that take a Context. Instance setters write through
 * one shared editor and commit right away. Getters return a fixed default ("", false or 0) when a
 * key is absent. deleteFile clears only "userInfo", so both list files survive it.
 */
package com.obronex.ysproject.basic.baseui.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obronex.ysproject.entity.DrugsBean;
import com.obronex.ysproject.entity.GoodsInfoBean;

import java.util.List;

/**
 * 描述：登录用户信息缓存（单例器），退出登录时 deleteFile 清空；
 * 退出后仍要保留的信息在 UserExitSaveUtils
 **/
public class UserUtils {

    /**
     * Created on the first getInstance call, so the Context given then decides how the preferences
     * are opened; contexts passed later are not used.
     */
    private static UserUtils mInstance;
    private SharedPreferences mSharedPreferences;
    /**
     * One editor is reused by every instance setter; each setter calls commit, which writes
     * synchronously, so the value is on disk when the setter returns.
     */
    private SharedPreferences.Editor mEditor;

    /**
     * Being public, a direct call builds an instance separate from the shared one, with its own
     * editor over the same "userInfo" file.
     */
    public UserUtils(Context context) {
        //存储用户信息
        mSharedPreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    /**
     * 单例器
     */
    public static UserUtils getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new UserUtils(context);
        }
        return mInstance;
    }

    public void saveValue(String key, String value) {
        mEditor.putString(key, value);
        mEditor.commit();
    }

    /**
     * 获取值，没有时返回 ""
     */
    public String getValue(String tag) {
        // For example, getValue("token") before any saveValue("token", ...) returns "" rather than
        // null.
        return mSharedPreferences.getString(tag, "");
    }

    public boolean getBooleanValue(String key) {
        return mSharedPreferences.getBoolean(key, false);
    }

    public void saveBooleanValue(String key, boolean value) {
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    public long getLongVaule(String tag) {
        return mSharedPreferences.getLong(tag, 0);
    }

    public void saveLongVaule(String tag, long value) {
        mEditor.putLong(tag, value);
        mEditor.commit();
    }

    /**
     * 药品购物车，没有时返回 null
     */
    public static void saveDrugsListBeanVaule(Context context, String tag, List<DrugsBean.DataBean.ListBean> datalist) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("drugsList", Context.MODE_PRIVATE);
        // Each tag holds one whole list as a JSON array string; saving again under the same tag
        // replaces the earlier list.
        sharedPreferences.edit().putString(tag, new Gson().toJson(datalist)).commit();
    }

    public static List<DrugsBean.DataBean.ListBean> getDrugsListBeanVaule(Context context, String tag) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("drugsList", Context.MODE_PRIVATE);
        String strJson = sharedPreferences.getString(tag, null);
        // An absent tag gives null rather than an empty list, so callers must check before
        // iterating.
        if (null == strJson) {
            return null;
        }
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds ListBean
        // objects instead of untyped maps.
        return new Gson().fromJson(strJson, new TypeToken<List<DrugsBean.DataBean.ListBean>>() {
        }.getType());
    }

    /**
     * 采购购物车，没有时返回 null
     */
    public static void saveProcurementListBeanVaule(Context context, String tag, List<GoodsInfoBean.DataBean> datalist) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("procurementList", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(tag, new Gson().toJson(datalist)).commit();
    }

    public static List<GoodsInfoBean.DataBean> getProcurementListBeanVaule(Context context, String tag) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("procurementList", Context.MODE_PRIVATE);
        String strJson = sharedPreferences.getString(tag, null);
        if (null == strJson) {
            return null;
        }
        return new Gson().fromJson(strJson, new TypeToken<List<GoodsInfoBean.DataBean>>() {
        }.getType());
    }

    /**
     * 退出登录：清空用户信息
     */
    public void deleteFile() {
        // Removes every key in "userInfo" only; the "drugsList" and "procurementList" files are
        // separate and keep their carts.
        mEditor.clear();
        mEditor.commit();
    }

    /**
     * 获取版本名称
     */
    public static String getVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // Flag 0 asks for no extra package details; versionName is the value from the app's
            // manifest.
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}

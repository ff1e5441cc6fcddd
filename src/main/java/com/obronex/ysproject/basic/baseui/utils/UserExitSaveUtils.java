/*
 * Stores app settings and cached objects in Android SharedPreferences. The instance methods share
 * one "userSave" file through a singleton that holds a single editor, and each save commits
 * synchronously before it returns. Lists are turned into one Gson JSON string per key and rebuilt
 * element by element on read. The static methods write music data to separate "musicList",
 * "musicBean" and "musicMessage" files, clearing the file on each save so it keeps only the latest
 * key. It also reads the installed app's version name.
 */
package com.obronex.ysproject.basic.baseui.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.obronex.ysproject.entity.AudioListBean;
import com.obronex.ysproject.utils.music.AudioMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：用户信息缓存（定义的是单例器，用于缓存用户信息）
 **/
public class UserExitSaveUtils {

    private static UserExitSaveUtils mInstance;
    private Context mContext;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    /**
     * 构造函数
     * @param context
     */
    public UserExitSaveUtils(Context context){
        // The context is kept for the lifetime of the singleton, so the first caller's context is
        // the one that stays held.
        mContext = context;
        //存储用户信息
        mSharedPreferences = context.getSharedPreferences("userSave", Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    /**
     * 单例器
     *
     */
    public static UserExitSaveUtils getInstance(Context context){
        // Only the first call builds the instance; any context passed on later calls is ignored.
        if (mInstance == null){
            mInstance = new UserExitSaveUtils(context);
        }
        return mInstance;
    }

    public void saveValue(String key,String value){
        mEditor.putString(key, value);
        mEditor.commit();
    }

    /**
     * 获取值
     */
    public String getValue(String tag){
        // A missing key and a stored empty string both come back as "", so callers cannot tell
        // them apart.
        return mSharedPreferences.getString(tag,"");
    }

    /**
     * 根据key移除值
     * @param key
     */
    public void removeValue(String key){
        // On Android, putString with a null value behaves like remove, so the key disappears
        // rather than storing null.
        mEditor.putString(key, null);
        mEditor.commit();
    }

    public boolean getBooleanValue(String key){
        return mSharedPreferences.getBoolean(key,false);
    }

    public void saveBooleanValue(String key,boolean value){
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    public void saveIntValue(String key,int value){
        mEditor.putInt(key, value);
        mEditor.commit();
    }

    public int getIntVaule(String tag){
        // Returns -1 when the key was never saved, which callers can test as "unset".
        return mSharedPreferences.getInt(tag,-1);
    }

    public long getLongVaule(String tag){
        // Returns 0 when the key is absent, so 0 cannot be told apart from an unset value.
        return mSharedPreferences.getLong(tag,0);
    }

    public void saveLongVaule(String tag,long value){
        mEditor.putLong(tag, value);
        mEditor.commit();
    }

    /**
     * 1. 拿gson对每个列表进行解析
     */

    public <T> void saveListVaule(String tag , List<T> datalist){
        // A null list leaves any previously saved value under this tag untouched.
        if (null == datalist){
            return;
        }
        Gson gson = new Gson();
        //转换成json数据，再保存
        String strJson = gson.toJson(datalist);
        // Only this tag is replaced; the other keys in "userSave" are kept.
        mEditor.remove(tag);
        mEditor.putString(tag, strJson);
        mEditor.commit();

    }

    public <T> List<T> getListVaule(String tag , Class<T> cls){
        List<T> datalist = new ArrayList<T>();
        // A missing tag yields an empty list, never null; compare getAudioListBeanVaule, which
        // returns null.
        String strJson = mSharedPreferences.getString(tag, null);
        if (null == strJson){
            return datalist;
        }

        try {
            Gson gson = new Gson();
            // Each element is decoded with cls because the generic type is erased at runtime. For
            // example, a stored "[{..},{..}]" read with cls Foo gives two Foo objects. If the text
            // is not a JSON array or an element fails, the error is logged and the elements added
            // so far are returned.
            JsonArray array = new JsonParser().parse(strJson).getAsJsonArray();
            for (final JsonElement elem : array){
                datalist.add(gson.fromJson(elem, cls));
            }
        } catch (Exception e) {
            Log.e("save","Exception : " + e.getMessage());
        }

        return datalist;
    }

    /**
     * 2. gson自带专门解析的Type 缓存音乐需要
     */

    public static void saveAudioListBeanVaule(Context context , String tag, List<AudioListBean.DataBean.ListBean> datalist){
        SharedPreferences sharedPreferences = context.getSharedPreferences("musicList" , Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        //转换成json数据，再保存
        String strJson = gson.toJson(datalist);
        // clear wipes every tag in "musicList". If you save under "a" and then under "b", reading
        // "a" afterwards returns null.
        editor.clear();
        editor.putString(tag, strJson);
        editor.commit();

    }

    public static List<AudioListBean.DataBean.ListBean> getAudioListBeanVaule(Context context , String tag){
        SharedPreferences sharedPreferences = context.getSharedPreferences("musicList" , Context.MODE_PRIVATE);
        String strJson = sharedPreferences.getString(tag, null);
        if (null == strJson){
            // Returns null, not an empty list, when nothing is stored for this tag.
            return null;
        }

        Gson gson = new Gson();
        // The TypeToken keeps the element type, so Gson builds ListBean objects instead of generic
        // maps.
        List<AudioListBean.DataBean.ListBean> datalist = gson.fromJson(strJson, new TypeToken<List<AudioListBean.DataBean.ListBean>>() {
        }.getType());

        return datalist;
    }


    public static void saveAudioBeanVaule(Context context , String tag, AudioListBean.DataBean.ListBean datalist){
        SharedPreferences sharedPreferences = context.getSharedPreferences("musicBean" , Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        //转换成json数据，再保存
        String strJson = gson.toJson(datalist);
        // As with the list file, clearing "musicBean" leaves only this tag stored.
        editor.clear();
        editor.putString(tag, strJson);
        editor.commit();

    }

    public static AudioListBean.DataBean.ListBean getAudioBeanVaule(Context context , String tag){
        SharedPreferences sharedPreferences = context.getSharedPreferences("musicBean" , Context.MODE_PRIVATE);
        String strJson = sharedPreferences.getString(tag, null);
        if (null == strJson){
            return null;
        }

        Gson gson = new Gson();
        AudioListBean.DataBean.ListBean datalist = gson.fromJson(strJson, new TypeToken<AudioListBean.DataBean.ListBean>() {
        }.getType());

        return datalist;
    }

    public static void saveAudioMessageVaule(Context context , String tag, AudioMessage audioMessage){
        SharedPreferences sharedPreferences = context.getSharedPreferences("musicMessage" , Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        //转换成json数据，再保存
        String strJson = gson.toJson(audioMessage);
        // Clearing "musicMessage" leaves only the most recent tag and message.
        editor.clear();
        editor.putString(tag, strJson);
        editor.commit();

    }

    public static AudioMessage getAudioMessageVaule(Context context , String tag){
        SharedPreferences sharedPreferences = context.getSharedPreferences("musicMessage" , Context.MODE_PRIVATE);
        String strJson = sharedPreferences.getString(tag, null);
        if (null == strJson){
            return null;
        }

        Gson gson = new Gson();
        AudioMessage audioMessage = gson.fromJson(strJson, new TypeToken<AudioMessage>() {
        }.getType());

        return audioMessage;
    }

    public void deleteFile(){
        // Clears only the "userSave" file; the three music files keep their data.
        mEditor.clear();
        mEditor.commit();
    }
    /**
     * 获取版本名称
     */
    public static String getVersionName(Context context){
        //获取包管理者对象
        PackageManager pm = context.getPackageManager();
        try {
            String packageName = context.getPackageName();
            PackageInfo info = pm.getPackageInfo(packageName,0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returns "" when the package lookup fails, so callers always get a non-null string.
            return "";
        }
    }

}

/*
 * Stores JSON arrays as small UTF-8 text files in a CatchManager folder inside the app cache
 * directory. get hands out one shared instance per folder path. put writes a key's value, and
 * getAsJSONArray reads and parses it back, yielding null when the file is missing, unreadable or
 * not valid JSON.
 */
package com.obronex.ysproject.utils.manager;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * 磁盘缓存：每个 key 存成缓存目录下的一个文件（搜索历史等 JSONArray）。
 */
public class CatchManager {
    private static final String CACHE_DIR_NAME = "CatchManager";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Keyed by absolute folder path and guarded by synchronizing on the map itself; entries are
     * never removed.
     */
    private static final Map<String, CatchManager> mInstanceMap = new HashMap<>();

    private final File mCacheDir;

    private CatchManager(File cacheDir) {
        mCacheDir = cacheDir;
        if (!mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }
    }

    public static CatchManager get(Context context) {
        File dir = new File(context.getCacheDir(), CACHE_DIR_NAME);
        synchronized (mInstanceMap) {
            CatchManager manager = mInstanceMap.get(dir.getAbsolutePath());
            if (manager == null) {
                manager = new CatchManager(dir);
                mInstanceMap.put(dir.getAbsolutePath(), manager);
            }
            return manager;
        }
    }

    /**
     * 保存 JSONArray
     */
    public void put(String key, JSONArray value) {
        put(key, value.toString());
    }

    /**
     * 读取 JSONArray，没有缓存时返回 null
     */
    public JSONArray getAsJSONArray(String key) {
        String json = getAsString(key);
        if (json == null) {
            return null;
        }
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 清除全部缓存
     */
    public void clear() {
        // Deletes only the folder's direct children; the folder stays, and a failed delete is
        // ignored.
        File[] files = mCacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private void put(String key, String value) {
        // The folder is recreated before each write because CatchUtils.clearAllCache empties the
        // whole cache directory, this folder included.
        if (!mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }
        Writer writer = null;
        try {
            // FileOutputStream truncates the file, so each put replaces the key's previous value
            // entirely.
            writer = new OutputStreamWriter(new FileOutputStream(newFile(key)), UTF8);
            writer.write(value);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private String getAsString(String key) {
        File file = newFile(key);
        if (!file.exists()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), UTF8));
            StringBuilder builder = new StringBuilder();
            String line;
            // readLine drops line breaks. The stored text comes from JSONArray.toString, which
            // writes none, so joining the lines without separators restores it.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            return builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private File newFile(String key) {
        // The file name is the decimal hashCode of the key. A null key is hashed as the string
        // null, and keys with equal hash codes share one file.
        return new File(mCacheDir, String.valueOf(String.valueOf(key).hashCode()));
    }
}

/*
 * Hands image picking to the system. On first creation it launches either the gallery chooser or
 * the camera. When that returns, onActivityResult copies or checks the image, sets the reply for
 * the caller and finishes. A list config in the intent selects gallery mode; without one the
 * camera runs. The camera file path is kept in the saved state so a recreated instance can still
 * find the photo.
 */
package com.obronex.ysproject.basic.imageSelect;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.obronex.ysproject.basic.imageSelect.config.ISListConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 无界面的中转页：相册模式打开系统选图，把选中的图片复制到缓存目录后返回路径列表；
 * 拍照模式打开系统相机，照片存在缓存目录，返回该路径。结果放在 extra "result"。
 */
public class ImageSelectActivity extends Activity {

    /**
     * The presence of this extra selects gallery mode.
     */
    static final String EXTRA_LIST_CONFIG = "listConfig";
    static final String EXTRA_CAMERA_CONFIG = "cameraConfig";
    private static final String RESULT = "result";
    private static final int REQUEST_PICK = 1;
    private static final int REQUEST_CAMERA = 2;
    /**
     * Bundle key for the camera file path, kept because the fields are lost if the system
     * recreates this activity.
     */
    private static final String STATE_CAMERA_FILE = "cameraFile";

    private ISListConfig mListConfig;
    private File mCameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListConfig = (ISListConfig) getIntent().getSerializableExtra(EXTRA_LIST_CONFIG);
        // On recreation the picker or camera is already open; launching again would start a second
        // one, so only the camera path is restored and the result arrives through
        // onActivityResult.
        if (savedInstanceState != null) {
            // 系统选图/相机返回前本页被回收重建
            String path = savedInstanceState.getString(STATE_CAMERA_FILE);
            mCameraFile = path == null ? null : new File(path);
            return;
        }
        try {
            if (mListConfig != null) {
                openGallery();
            } else {
                openCamera();
            }
        } catch (ActivityNotFoundException | IOException e) {
            Log.e("ImageSelectActivity", "cannot open picker", e);
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // multiSelect true with maxNum 9 allows several picks; maxNum 1 or multiSelect false asks
        // for one. The picker can still return more, which copyPicked trims.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mListConfig.multiSelect && mListConfig.maxNum > 1);
        // The chooser title is the config's allImagesText.
        startActivityForResult(Intent.createChooser(intent, mListConfig.allImagesText), REQUEST_PICK);
    }

    private void openCamera() throws IOException {
        // Named by the current time in milliseconds, inside cache/image_select.
        mCameraFile = new File(imageDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        // The authority must match a FileProvider declared in the manifest whose paths cover the
        // cache image_select folder.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mCameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The grant flags let the camera app write the photo through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCameraFile != null) {
            outState.putString(STATE_CAMERA_FILE, mCameraFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent result = new Intent();
        // The request code tells which launch returned; data is required only for the gallery,
        // since the camera writes straight to mCameraFile.
        if (resultCode == RESULT_OK && requestCode == REQUEST_PICK && data != null) {
            try {
                ArrayList<String> paths = copyPicked(data);
                result.putStringArrayListExtra(RESULT, paths);
                // When no URI can be read from data, the list is empty and the reply is
                // RESULT_CANCELED, though the empty list is still attached.
                setResult(paths.isEmpty() ? RESULT_CANCELED : RESULT_OK, result);
            } catch (IOException e) {
                Log.e("ImageSelectActivity", "cannot read picked image", e);
                setResult(RESULT_CANCELED);
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CAMERA && mCameraFile != null && mCameraFile.length() > 0) {
            result.putExtra(RESULT, mCameraFile.getAbsolutePath());
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * 选中的图片（最多 maxNum 张）复制成缓存目录里的文件，返回它们的路径
     */
    private ArrayList<String> copyPicked(Intent data) throws IOException {
        List<Uri> uris = new ArrayList<>();
        // Multiple selections arrive in ClipData; a single pick may come only through getData.
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        // multiSelect false gives 1 even when maxNum is 9; with multiSelect true and maxNum 3,
        // picking 5 images copies only the first 3.
        int max = mListConfig == null || !mListConfig.multiSelect ? 1 : mListConfig.maxNum;
        ArrayList<String> paths = new ArrayList<>();
        File dir = imageDir();
        for (int i = 0; i < uris.size() && i < max; i++) {
            // The index suffix keeps names distinct when several copies are made in the same
            // millisecond.
            File file = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + i + ".jpg");
            try (InputStream in = getContentResolver().openInputStream(uris.get(i));
                 OutputStream out = new FileOutputStream(file)) {
                // openInputStream can return null, so that case is treated as a read failure.
                if (in == null) {
                    throw new IOException("cannot open " + uris.get(i));
                }
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    private File imageDir() throws IOException {
        File dir = new File(getCacheDir(), "image_select");
        // mkdirs returning false with the folder still missing becomes an IOException, which
        // callers treat as a failed pick or launch.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return dir;
    }
}

/*
 * Asks the server whether a newer app build exists and, from the reply, builds an update dialog
 * that is either forced or can be cancelled. init starts the check, and onSuccess stores the
 * download url in loadUrl, replaces any earlier dialog and shows the new one. Each dialog variant
 * can open the unknown-sources settings screen under request code 10086. onActivityResult answers
 * that code by dismissing the dialog and running checkVersion again, so the flow restarts when the
 * user returns. The USER_WEATHERUPDATE preference is written from several dialog callbacks and
 * once more at the end of every successful check.
 */
package com.obronex.ysproject.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.UpdateAppDialog;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class ForceUpdateActivity extends MyActivity {

    /**
     * Dialog from the latest successful check. It is replaced on every response and dismissed
     * before each re-check and in onDestroy.
     */
    private UpdateAppDialog appDialog;
    /**
     * Download url from the last response. The dialogs' onResult reads it through the outer
     * instance, so a re-check changes the url they use.
     */
    private String loadUrl;
    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        checkVersion();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * 获取服务器上的版本更新信息
     */
    private void checkVersion() {
        // The query carries a fixed platform tag, the device brand and the installed version name.
        Map<String, String> map = new HashMap<>();
        map.put("source","ANDROID");
        map.put("brand", android.os.Build.BRAND);
        map.put("version", UserUtils.getVersionName(this));
        RxNetWorkUtil.checkVersion(this, map, new MyObserver(this,false) {
            @Override
            public void onSuccess(Object o) {
                BaseEntity baseEntity = (BaseEntity) o;
                Log.e("baseEntity",new Gson().toJson(baseEntity));
                loadUrl = baseEntity.data.url;

                // The old dialog is closed before a new one is built, because the field is
                // overwritten below and the old window would otherwise stay on screen with nothing
                // left to dismiss it.
                if (appDialog != null){
                    appDialog.dismiss();
                }
                if (baseEntity.data.update) {
                    // The third constructor argument is the forced flag. The two anonymous
                    // subclasses differ only in it and in how onResult and cancel write
                    // USER_WEATHERUPDATE.
                    if (baseEntity.data.forceUpdate) {
                        //是否禁止返回
                         appDialog = new UpdateAppDialog(ForceUpdateActivity.this, baseEntity,true,loadUrl) {
                            @Override
                            protected void openSettingResult() {
                                Uri packageURI = Uri.parse("package:" + CommonUtils.getPackageName(mContext));
                                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                startActivityForResult(intent, 10086);
                                UserUtils.getInstance(ForceUpdateActivity.this)
                                        .saveBooleanValue("USER_WEATHERUPDATE", true);
                            }

                            @Override
                            protected void installApkO(Context mContext, String savepath) {
                                //兼容8.0兼容
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    // On Android 8.0 and later, installing an APK needs the
                                    // unknown-sources permission. Without it, the settings screen
                                    // for this package opens instead, and the install is not
                                    // retried here; onActivityResult restarts the check instead.
                                    boolean b = mContext.getPackageManager().canRequestPackageInstalls();
                                    if (b) {
                                        CommonUtils.installApk(mContext,savepath);
                                    } else {
                                        //请求安装未知应用来源的权限
                                        Uri packageURI = Uri.parse("package:" + CommonUtils.getPackageName(mContext));
                                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                        startActivityForResult(intent, 10086);
                                    }
                                }else{
                                    CommonUtils.installApk(mContext,savepath);
                                }
                                UserUtils.getInstance(ForceUpdateActivity.this)
                                        .saveBooleanValue("USER_WEATHERUPDATE", false);
                            }

                            @Override
                            public void onResult() {
                               // The url is read from the field when the user acts, not captured
                               // when the dialog was built.
                               CommonUtils.thirdPartUpdate(mContext,ForceUpdateActivity.this.loadUrl);
                                UserUtils.getInstance(ForceUpdateActivity.this).saveBooleanValue("USER_WEATHERUPDATE",true);
                            }

                            // In the forced variant, cancel leaves the preference untouched.
                            @Override
                            public void cancel() {

                            }
                        };

                    } else {
                        appDialog = new UpdateAppDialog(ForceUpdateActivity.this, baseEntity,false,loadUrl) {
                            @Override
                            protected void openSettingResult() {
                                Uri packageURI = Uri.parse("package:" + CommonUtils.getPackageName(mContext));
                                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                startActivityForResult(intent, 10086);
                                UserUtils.getInstance(ForceUpdateActivity.this)
                                        .saveBooleanValue("USER_WEATHERUPDATE", true);
                            }

                            @Override
                            protected void installApkO(Context mContext, String savepath) {
                                //兼容8.0兼容
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    boolean b = mContext.getPackageManager().canRequestPackageInstalls();
                                    if (b) {
                                        CommonUtils.installApk(mContext,savepath);
                                    } else {
                                        //请求安装未知应用来源的权限
                                        Uri packageURI = Uri.parse("package:" + CommonUtils.getPackageName(mContext));
                                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                        startActivityForResult(intent, 10086);
                                    }
                                }else{
                                    CommonUtils.installApk(mContext,savepath);
                                }
                                UserUtils.getInstance(ForceUpdateActivity.this)
                                        .saveBooleanValue("USER_WEATHERUPDATE", false);
                            }
                            // Unlike the forced variant, this one stores false before handing the
                            // url to thirdPartUpdate.
                            @Override
                            public void onResult() {
                                UserUtils.getInstance(ForceUpdateActivity.this)
                                        .saveBooleanValue("USER_WEATHERUPDATE", false);
                                CommonUtils.thirdPartUpdate(mContext,ForceUpdateActivity.this.loadUrl);
                            }
                            @Override
                            public void cancel() {
                                UserUtils.getInstance(ForceUpdateActivity.this)
                                        .saveBooleanValue("USER_WEATHERUPDATE", false);
                            }
                        };

                    }
                }

                //有更新时提示
                if (baseEntity.data.update){
                  // When update is true, one of the branches above has just assigned appDialog, so
                  // it is non-null here.
                  appDialog.show();
                }else{
                    //带参数进来的 可以继续提示
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("opentype"))){
                        if (appDialog != null) {
                            appDialog.show();//弹出对话框
                        }
                    }else{
                        if (appDialog != null) {
                            appDialog.dismiss();
                        }
                    }
                }
                // This runs after every successful check. The dialog callbacks fire later, on user
                // action, and may overwrite the value.
                UserUtils.getInstance(ForceUpdateActivity.this).saveBooleanValue("USER_WEATHERUPDATE",false);
            }

            // Failures are ignored: no dialog is shown and no retry is made.
            @Override
            public void onFailure(Throwable t, String msg) {

            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 设置了允许安装未知来源后重新检查版本
        if (requestCode == 10086) {
            Log.i("aa","设置了安装未知应用后的回调。。。");
            // The re-check starts with no dialog on screen. A freshly granted permission is then
            // picked up by the next install attempt from the new dialog.
            if (appDialog != null){
                appDialog.dismiss();
            }
            checkVersion();
        }
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_force_update;
    }

    @Override
    protected void onDestroy() {
        // The dialog is bound to this activity's context, so it is closed before the activity goes
        // away to avoid leaking its window.
        if (appDialog != null) {
            appDialog.dismiss();
        }
        super.onDestroy();
    }

}

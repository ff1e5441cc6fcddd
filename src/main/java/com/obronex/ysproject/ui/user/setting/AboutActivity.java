/*
 * Shows the app's about screen: the current version, a check for a newer build, account
 * cancellation, access control, and the registration and privacy agreements. init starts two
 * requests. checkVersion keeps its response in baseEntity and sets the update label. getAgreements
 * keeps the privacy and registration records and shows a dot for each unread one. onClick reads
 * those fields, so the update and privacy rows do nothing until their request has succeeded.
 * Opening an unread agreement reports it through saveUserAgreements and hides its dot locally
 * without waiting for the server's reply.
 */
package com.obronex.ysproject.ui.user.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hjq.toast.Toaster;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.UpdateAppDialog;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.DiseaseNamesBean;
import com.obronex.ysproject.ui.user.AllAgreementActivity;
import com.obronex.ysproject.ui.user.setting.logout.PhoneAuthenticationActivity;
import com.obronex.ysproject.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class AboutActivity extends MyActivity {


    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.about_versioncode)
    TextView aboutVersioncode;
    @BindView(R.id.about_cancel)
    LinearLayout aboutCancel;
    @BindView(R.id.about_check_newversion)
    LinearLayout aboutCheckNewversion;
    @BindView(R.id.about_check_newversionTv)
    TextView aboutCheckNewversionTv;
    @BindView(R.id.about_xieyi)
    LinearLayout aboutXieyi;
    @BindView(R.id.about_yinsi)
    LinearLayout aboutYinsi;
    @BindView(R.id.privacy_img)
    ImageView privacyImg;
    @BindView(R.id.registered_img)
    ImageView registeredImg;
    /**
     * Last version-check response; it stays null until checkVersion succeeds, and the update
     * dialogs read their fallback download url from it.
     */
    private BaseEntity baseEntity;
    /**
     * Agreement records from getAgreements. Each stays null if the response has no entry of its
     * type, and its read flag is set locally once the agreement is opened.
     */
    private DiseaseNamesBean.DataBean privacyBean, registeredBean;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        // The title bar is recoloured to match the status bar, and the back icon and title are
        // turned white to show on that background.
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(AboutActivity.this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setText("更多");
        commonTitle.setTextColor(ContextCompat.getColor(AboutActivity.this, R.color.color_white));
        aboutVersioncode.setText("当前版本：V  " + UserUtils.getVersionName(this));
        checkVersion();
        getAgreements();
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_about;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Each id must be listed here for ButterKnife to send its click to onClick; access_control
     * gets a click binding even though it has no bound field.
     */
    @OnClick({R.id.common_back, R.id.about_cancel, R.id.about_check_newversion, R.id.access_control, R.id.about_xieyi, R.id.about_yinsi})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.access_control:
                skipActivity(AccessControlActivity.class);
                break;
            case R.id.about_check_newversion:
                // version info not loaded yet
                if (baseEntity == null) {
                    break;
                }
                // update says a newer build exists. forceUpdate picks the dialog variant: the
                // forced one is built with true and leaves installApkO empty, while the optional
                // one installs a downloaded APK itself.
                if (baseEntity.data.update) {
                    if (baseEntity.data.forceUpdate) {
                        new UpdateAppDialog(this, baseEntity, true, baseEntity.data.url) {
                            @Override
                            protected void openSettingResult() {
                                // Opens the system screen where the user can let this app install
                                // unknown apps, started for a result under request code 10086.
                                Uri packageURI = Uri.parse("package:" + CommonUtils.getPackageName(mContext));
                                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                AboutActivity.this.startActivityForResult(intent, 10086);
                            }

                            @Override
                            protected void installApkO(Context mContext, String savepath) {

                            }

                            @Override
                            public void onResult() {
                                // Saves USER_WEATHERUPDATE as false, then opens the app-store
                                // page. If starting that intent throws, the catch opens the
                                // download url from the version response instead, or does nothing
                                // when that url is empty.
                                UserUtils.getInstance(AboutActivity.this).saveBooleanValue("USER_WEATHERUPDATE", false);
                                try {
                                    Uri uri = Uri.parse("market://details?id=com.obronex.ysproject");
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    AboutActivity.this.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    String url = AboutActivity.this.baseEntity.data.url;
                                    if (!TextUtils.isEmpty(url)) {
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        Uri url_gp = Uri.parse(url);
                                        intent.setData(url_gp);
                                        AboutActivity.this.startActivity(intent);
                                    }
                                }
                            }

                            @Override
                            public void cancel() {

                            }
                        }.show();
                    } else {
                        new UpdateAppDialog(this, baseEntity, false, baseEntity.data.url) {
                            @Override
                            protected void openSettingResult() {
                                Uri packageURI = Uri.parse("package:" + CommonUtils.getPackageName(mContext));
                                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                AboutActivity.this.startActivityForResult(intent, 10086);
                            }

                            @Override
                            protected void installApkO(Context mContext, String savepath) {
                                // From Android O, installing needs the per-app unknown-sources
                                // permission. If it is granted, the file at savepath is installed
                                // at once; if not, the settings screen opens and the install is
                                // not retried here. Older versions install directly.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    boolean haveInstallPermission = mContext.getPackageManager().canRequestPackageInstalls();
                                    if (haveInstallPermission) {
                                        CommonUtils.installApk(mContext, savepath);
                                    } else {
                                        Uri packageURI = Uri.parse("package:" + CommonUtils.getPackageName(mContext));
                                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                        AboutActivity.this.startActivityForResult(intent, 10086);
                                    }
                                } else {
                                    CommonUtils.installApk(mContext, savepath);
                                }
                                // Set true after every path through installApkO, including the one
                                // that only opened settings; onResult sets the same key false.
                                UserUtils.getInstance(AboutActivity.this).saveBooleanValue("USER_WEATHERUPDATE", true);
                            }

                            @Override
                            public void onResult() {
                                UserUtils.getInstance(AboutActivity.this).saveBooleanValue("USER_WEATHERUPDATE", false);
                                try {
                                    Uri uri = Uri.parse("market://details?id=com.obronex.ysproject");
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    AboutActivity.this.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    String url = AboutActivity.this.baseEntity.data.url;
                                    if (!TextUtils.isEmpty(url)) {
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        Uri url_gp = Uri.parse(url);
                                        intent.setData(url_gp);
                                        AboutActivity.this.startActivity(intent);
                                    }
                                }
                            }

                            @Override
                            public void cancel() {

                            }
                        }.show();
                    }
                } else {
                    // Reached only after a successful check that reported no update.
                    Toaster.show("当前是最新版本");
                }
                break;
            case R.id.about_cancel:
                //注销账号
                skipActivity(PhoneAuthenticationActivity.class);
                break;
            case R.id.about_xieyi:
                //注册协议
                if (registeredBean != null && !registeredBean.read) {
                    saveUserAgreements(registeredBean.agreementId);
                    registeredBean.read = true;
                    registeredImg.setVisibility(View.GONE);
                }
                skipActivity(RegistrationAgreemenActivity.class);
                break;
            case R.id.about_yinsi:
                //隐私政策
                if (privacyBean == null) {
                    break;
                }
                //隐私协议点击记录
                policyMethod(privacyBean);
                // Set after policyMethod so that policyMethod still sees the old flag and reports
                // an unread agreement exactly once.
                privacyBean.read = true;
                privacyImg.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Sends the platform, the device brand and the current version name. The response picks the
     * label text and is kept for the click handler. A failure leaves baseEntity null, so the check
     * row stays inert.
     */
    private void checkVersion() {
        Map<String, String> map = new HashMap<>();
        map.put("source", "ANDROID");
        map.put("brand", android.os.Build.BRAND);
        map.put("version", UserUtils.getVersionName(AboutActivity.this));
        RxNetWorkUtil.checkVersion(this, map, new MyObserver(AboutActivity.this, false) {
            @Override
            public void onSuccess(Object entity) {
                baseEntity = (BaseEntity) entity;
                if (baseEntity.data.update) {
                    aboutCheckNewversionTv.setText("前往升级");
                } else {
                    aboutCheckNewversionTv.setText("当前是最新版本");
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * Reports the agreement as read only if it is unread, then opens AllAgreementActivity with its
     * title and web url passed through mBundle.
     */
    private void policyMethod(DiseaseNamesBean.DataBean bean) {
        if (!bean.read) {
            saveUserAgreements(bean.agreementId);
        }
        mBundle = new Bundle();
        mBundle.putString("title", bean.title);
        mBundle.putString("web_url", bean.url);
        skipActivity(AllAgreementActivity.class);
    }

    private void getAgreements() {
        Map<String, String> map = new HashMap<>();
        // Both agreement types are asked for in one call as a comma-separated list; the loop
        // matches each returned record by type and ignores any other type.
        map.put("type", "privacyAgreement,registered");
        RxNetWorkUtil.getAgreements(AboutActivity.this, map, new MyObserver(AboutActivity.this, false) {
            @Override
            public void onSuccess(Object entity) {
                DiseaseNamesBean bean = (DiseaseNamesBean) entity;
                for (DiseaseNamesBean.DataBean databean : bean.data) {
                    if (databean.type.equals("privacyAgreement")) {
                        privacyBean = databean;
                        // The dot's background is cast to GradientDrawable, so the view needs a
                        // shape drawable as its background or this cast throws.
                        if (!privacyBean.read) {
                            privacyImg.setVisibility(View.VISIBLE);
                            GradientDrawable gradientDrawable = (GradientDrawable) privacyImg.getBackground();
                            gradientDrawable.setColor(Color.parseColor("#EF4A02"));
                        }
                    } else if (databean.type.equals("registered")) {
                        registeredBean = databean;
                        if (!registeredBean.read) {
                            registeredImg.setVisibility(View.VISIBLE);
                            GradientDrawable gradientDrawable = (GradientDrawable) registeredImg.getBackground();
                            gradientDrawable.setColor(Color.parseColor("#EF4A02"));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * Success and failure are both ignored, so the local read flag and the hidden dot stay even if
     * the server did not record the agreement.
     */
    private void saveUserAgreements(String agreementId) {
        Map<String, String> map = new HashMap<>();
        map.put("agreementIds", agreementId);
        RxNetWorkUtil.saveUserAgreements(AboutActivity.this, map, new MyObserver(AboutActivity.this, false) {
            @Override
            public void onSuccess(Object entity) {

            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }
}

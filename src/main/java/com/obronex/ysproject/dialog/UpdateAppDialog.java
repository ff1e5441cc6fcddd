/*
 * An app-update prompt that shows the new version and notes from the entity. When the source is
 * "local", it downloads the APK itself and hands the file to the subclass to install. Otherwise
 * the subclass's onResult handles the update. Download progress is sent as a message with what 1
 * and an int "progress" to a Handler made in initViews, which moves the bar and the percentage
 * text. Subclasses supply the settings, install, result and cancel behaviour.
 */
package com.obronex.ysproject.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hjq.toast.Toaster;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;
import com.obronex.ysproject.basic.http.basebean.DownloadInfo;
import com.obronex.ysproject.basic.http.retrofit.loadfile.DownFileCallback;
import com.obronex.ysproject.basic.http.retrofit.loadfile.RxLoadFlieManager;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.utils.AppStoragePath;
import com.obronex.ysproject.utils.CommonUtils;

public abstract class UpdateAppDialog extends BasicDialog{

    @BindView(R.id.dialog_update_msg)
    TextView dialogUpdateMsg;
    @BindView(R.id.dialog_newVersion)
    TextView dialogNewVersion;
    @BindView(R.id.update_progress)
    ProgressBar updateProgress;
    @BindView(R.id.update_total)
    TextView updateTotal;
    @BindView(R.id.update_progress_layout)
    LinearLayout updateProgressLayout;
    @BindView(R.id.dialog_update_app)
    FrameLayout dialogUpdateApp;
    @BindView(R.id.dialog_close)
    ImageView dialogClose;
    @BindView(R.id.content)
    FrameLayout content;
    protected Context mContext;
    private final BaseEntity entity;
    /**
     * When true the close button is always hidden. When false, forceUpdate decides.
     */
    private final boolean mIsUpdata;
    private Handler handler;

    private String loadUrl;     //下载地址


    public UpdateAppDialog(Context context, BaseEntity entity, boolean isUpdata,String loadUrl) {
        super(context, R.style.UniversalDialogStyle);
        mContext = context;
        this.entity = entity;
        mIsUpdata = isUpdata;
        this.loadUrl = loadUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(Gravity.CENTER);
        initViews();
    }

    private void initViews(){
        if (mIsUpdata){
            dialogClose.setVisibility(View.GONE);
            // Both branches show the progress row exactly when the source is "local". They are
            // written as negated and plain forms of the same test.
            updateProgressLayout.setVisibility(!"local".equals(entity.data.source) ? View.GONE : View.VISIBLE);
        }else {
            updateProgressLayout.setVisibility("local".equals(entity.data.source) ? View.VISIBLE : View.GONE);
            if (entity.data.forceUpdate){
                //强制更新
                dialogClose.setVisibility(View.GONE);
            }else {
                //软更新
                dialogClose.setVisibility(View.VISIBLE);
            }
        }
        dialogNewVersion.setText("发现新版本V" + entity.data.version);
        dialogUpdateMsg.setText(entity.data.msg);
        // handleMessage runs on the looper of the thread that ran onCreate, so the view updates
        // happen there whatever thread sends the progress.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only messages with what 1 are acted on. Others go only to the base handler.
                if (msg.what == 1) {
                    Bundle bundle = msg.getData();
                    updateProgress.setProgress(bundle.getInt("progress"));
                    updateTotal.setText("已下载" + bundle.getInt("progress") + "%");
                }
            }
        };
    }


    @Override
    protected int onCreateLayout() {
        return R.layout.item_check_version_layout;
    }

    @OnClick({R.id.dialog_close,R.id.dialog_update_app})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.dialog_close:
                // cancel is abstract here, so what it does beyond the following dismiss is up to
                // the subclass.
                cancel();
                dismiss();
                break;
            case R.id.dialog_update_app:
                // Both values of mIsUpdata lead to the same steps: with a "local" source, download
                // if neetOpenSeting returns true, otherwise call openSettingResult; with any other
                // source, call onResult.
                if (mIsUpdata){
                    if ("local".equals(entity.data.source)){
                        if (CommonUtils.neetOpenSeting(mContext)){
                            localUpdate();
                        }else {
                            openSettingResult();
                        }
                    }else {
                        onResult();
                    }
                }else {
                    if ("local".equals(entity.data.source)){
                        if (CommonUtils.neetOpenSeting(mContext)){
                            localUpdate();
                        }else {
                            openSettingResult();
                        }
                    }else {
                        onResult();
                    }
                }
                break;
        }
    }
    protected abstract void openSettingResult();

    /**
     * Downloads loadUrl into the app cache path. handler must already exist, which holds because
     * this is reached only from a click after onCreate.
     */
    private void localUpdate(){
                RxLoadFlieManager.getInstance()
                        .downloadPath(AppStoragePath.getCachePath(mContext))

                        .download(loadUrl,new DownFileCallback() {

                            @Override
                            public void onSuccess(DownloadInfo down) {
                                Toaster.show("下载完成");
                                // The saved file path goes to the subclass installer, and the
                                // progress row is then reset to 0. Unlike onProgress, this touches
                                // the views directly, not through the handler.
                                installApkO(mContext,down.getSavepath());  //安装应用

                                updateTotal.setText("已下载"+0+"%");
                                updateProgress.setProgress(0);


                            }

                            @Override
                            public void onFail(String error) {
                                Toaster.show(error+"下载失败");
                            }

                            @Override
                            public void onProgress(long total,long current) {

                                Log.e("load","---->>>>> 总共大小"+total+"------->>>已下载大小"+current);
                                // The multiplication is done in long before the cast to int, and a
                                // total of 0 is treated as 1 so the division can't fail. For
                                // example, 500,000 of 2,000,000 bytes gives 25.
                                int numB = (int)(current*100/(total==0?1:total));
                                Message message = new Message();
                                Bundle bundle = new Bundle();
                                bundle.putInt("progress", numB);
                                message.setData(bundle);
                                message.what = 1;
                                handler.sendMessage(message);
                            }

                        });
    }

    protected abstract void installApkO(Context mContext, String path);

    public abstract void onResult();


    /**
     * Redeclared abstract, so every subclass must implement cancel. The close button depends on
     * it.
     */
    @Override
    public abstract void cancel();

}

/*
 * Shows a centered advertisement dialog whose image is loaded from the banner's img field. Tapping
 * the image hands the banner to the abstract advResult and then dismisses. The close button only
 * dismisses, so advResult runs only for image taps.
 */
package com.obronex.ysproject.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;
import com.obronex.ysproject.entity.MainBannerBean;
import com.obronex.ysproject.utils.GlideUtils;

/**
 * <pre>
 *     desc   : 广告弹窗
 * </pre>
 */
@SuppressWarnings("all")
public abstract class MainAdvDialog extends BasicDialog {
    private final Context mContext;
    private final WindowManager windowManager;

    /**
     * Must be non-null: onCreate reads its img field, and the image click passes it to advResult.
     */
    private final MainBannerBean mInfo;
    @BindView(R.id.mainadv_image)
    ImageView mainadvImage;
    @BindView(R.id.mainadv_close)
    FrameLayout mainadvClose;


    public MainAdvDialog(Context context, MainBannerBean info) {
        // Passes no style, so the base dialog's default theme applies.
        super(context);
        this.mContext = context;
        // Casts the context to Activity, so the dialog has to be built from an activity.
        this.windowManager = ((Activity) context).getWindowManager();
        this.mInfo = info;

    }

    @Override
    protected int onCreateLayout() {
        return R.layout.item_main_adv_popu_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置点击外部是否消失
        touchHide(false);
        //设置弹窗位置
        positionType(Gravity.CENTER);

        GlideUtils.loadGifAndImage(mContext, mainadvImage, mInfo.img);
    }


    public abstract void advResult(MainBannerBean info);

    @OnClick(value = {R.id.mainadv_close, R.id.mainadv_image})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mainadv_close:
                dismiss();
                break;
            case R.id.mainadv_image:
                // The callback runs before dismiss, while the dialog is still showing.
                advResult(mInfo);
                dismiss();
                break;
        }
    }
}

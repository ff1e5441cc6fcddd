/*
 * Bottom sheet that asks whether to capture new media or pick existing media, passes each choice
 * to the subclass through takePhoto or choosePicture, and then dismisses. The type argument only
 * changes the label of the capture option. Cancel only dismisses.
 */
package com.obronex.ysproject.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;

public abstract class ChoosePicDialog extends BasicDialog {

    private final Context mContext;
    private final WindowManager windowManager;
    String type;
    @BindView(R.id.pic_choose_photo)
    FrameLayout picChoosePhoto;
    @BindView(R.id.pic_choose_picture)
    FrameLayout picChoosePicture;
    @BindView(R.id.pic_choose_cancel)
    FrameLayout picChooseCancel;
    @BindView(R.id.type_text)
    TextView typeText;

    public ChoosePicDialog(Context context, String type) {
        super(context, R.style.UniversalDialogStyle);
        this.type = type;
        this.mContext = context;
        this.windowManager = ((Activity) context).getWindowManager();
    }


    public abstract void takePhoto();

    public abstract void choosePicture();

    @Override
    protected int onCreateLayout() {
        return R.layout.item_picture_choose_dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(Gravity.BOTTOM);
        // Only the exact string "video" selects the shooting label; any other value gets the photo
        // label, and a null type would throw here.
        if (type.equals("video")) {
            typeText.setText("拍摄上传");
        } else {
            typeText.setText("拍照上传");

        }
    }

    @OnClick({R.id.pic_choose_cancel, R.id.pic_choose_photo, R.id.pic_choose_picture})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pic_choose_cancel:
                dismiss();
                break;
            case R.id.pic_choose_photo:
                // Each callback runs before dismiss, so the subclass acts while the dialog is
                // still showing.
                takePhoto();
                dismiss();
                break;
            case R.id.pic_choose_picture:
                choosePicture();
                dismiss();
                break;
        }
    }

}

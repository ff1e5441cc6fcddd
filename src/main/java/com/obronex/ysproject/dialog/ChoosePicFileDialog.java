/*
 * Bottom sheet with two sources, a file chooser and an image chooser. Each is forwarded to an
 * abstract callback that the caller implements, followed by dismiss, and cancel only dismisses.
 */
package com.obronex.ysproject.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import butterknife.OnClick;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;

public abstract class ChoosePicFileDialog extends BasicDialog {

    private final Context mContext;
    private final WindowManager windowManager;

    public ChoosePicFileDialog(Context context) {
        super(context, R.style.UniversalDialogStyle);
        this.mContext = context;
        this.windowManager = ((Activity) context).getWindowManager();
    }


    public abstract void fileChoose();

    @Override
    protected int onCreateLayout() {
        return R.layout.item_picture_file_choose_dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(Gravity.BOTTOM);
    }

    @OnClick({R.id.pic_choose_cancel, R.id.file_choose, R.id.pic_choose})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pic_choose_cancel:
                dismiss();
                break;
            case R.id.file_choose:
                // The callback runs before dismiss, the same order as the image option.
                fileChoose();
                dismiss();
                break;
            case R.id.pic_choose:
                picChoose();
                dismiss();
                break;
        }
    }

    /**
     * Called for the pic_choose option; as with fileChoose, the subclass does the actual picking.
     */
    public abstract void picChoose();

}

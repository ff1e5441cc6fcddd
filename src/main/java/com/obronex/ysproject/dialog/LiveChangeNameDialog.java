/*
 * Collects a new display name for one live group and saves it on the server before telling the
 * caller. Confirming trims the input and rejects empty text with a toast. Otherwise it sends
 * groupId and userName. Only a successful response calls onResult with the trimmed name and closes
 * the dialog. Subclasses supply onResult. The context must be an RxAppCompatActivity, because the
 * request is bound to it through a cast.
 */
package com.obronex.ysproject.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.hjq.toast.Toaster;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.dialog.BaseDialog;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;

import java.util.HashMap;
import java.util.Map;

/**
* 修改姓名弹框
*/
public abstract class LiveChangeNameDialog extends BaseDialog {

    private final Context mContext;
    private final String mGroupId;

    @BindView(R.id.common_dialog_title)
    TextView commonDialogTitle;
    @BindView(R.id.common_dialog_line)
    View commonDialogLine;
    @BindView(R.id.common_dialog_cancel)
    TextView commonDialogCancel;
    @BindView(R.id.common_dialog_ok)
    TextView commonDialogOk;
    @BindView(R.id.common_dialog_content)
    TextView commonDialogContent;
    @BindView(R.id.common_dialog_et)
    AppCompatEditText commonDialogEt;
    @BindView(R.id.common_dialog_input_lay)
    FrameLayout commonDialogInputLay;

    public LiveChangeNameDialog(Context context, String groupId) {
        super(context);
        this.mContext = context;
        // Sent unchanged with every update to identify the group the name belongs to.
        this.mGroupId = groupId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(Gravity.CENTER);
    }

    @OnClick({R.id.common_dialog_cancel, R.id.common_dialog_ok})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.common_dialog_cancel) {
            dismiss();
        } else if (id == R.id.common_dialog_ok) {

            // Trimming first means input made only of spaces counts as empty. For example, "   "
            // shows the prompt and sends no request.
            if (TextUtils.isEmpty(commonDialogEt.getText().toString().trim())){
                Toaster.show("请输入姓名");
                return;
            }

            // The same trimmed text is sent and later handed to onResult, so the caller sees
            // exactly what the server received.
            updateLiveUserInfo(commonDialogEt.getText().toString().trim());
        }
    }

    /**
     * Runs once per successful update, before the dialog is dismissed, with the trimmed name that
     * was sent.
     */
    public abstract void onResult(String liveUserName);

    private void updateLiveUserInfo(String userName) {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", mGroupId);
        params.put("userName", userName);
        // On failure nothing is done in this observer, so the dialog stays open with the typed
        // name still in the field.
        RxNetWorkUtil.updateLiveUserInfo((RxAppCompatActivity) mContext, params, new MyObserver(mContext, false) {
            @Override
            public void onSuccess(Object entity) {
                LiveChangeNameDialog.this.onResult(userName);
                LiveChangeNameDialog.this.dismiss();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.item_live_change_name_layout;
    }
}

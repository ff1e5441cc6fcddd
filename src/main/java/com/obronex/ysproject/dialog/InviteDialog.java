/*
 * Shows the invite-friends popup, positioned with Gravity.CENTER. Its prompt text is set from HTML
 * so that the two reward amounts render in an accent color. The close button only dismisses the
 * popup. The invite button opens the invite page in WebViewActivity and then dismisses the popup.
 */
package com.obronex.ysproject.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.ui.WebViewActivity;

/**
 * 邀请好友弹框
 */
public class InviteDialog extends BasicDialog {

    private final Context mContext;

    private final WindowManager windowManager;

    @BindView(R.id.point_coupon)
    TextView pointCouponTv;
    @BindView(R.id.dialog_close)
    FrameLayout dialogClose;
    @BindView(R.id.go_invite)
    RelativeLayout goInvite;

    public InviteDialog(Context context) {
        super(context);
        this.mContext = context;
        // The cast requires an Activity context. Any other Context throws ClassCastException here,
        // while the dialog is being constructed.
        this.windowManager = ((Activity) context).getWindowManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(false);
        positionType(Gravity.CENTER);
        // Html.fromHtml turns the font tags into color spans, so only the two amounts show in the
        // accent color.
        pointCouponTv.setText(Html.fromHtml("好友注册可获得：<font color='#FF4E1D'>100</font>元积分+<font color='#FF4E1D'>100</font>元优惠券"));
    }

    @OnClick({R.id.dialog_close,R.id.go_invite})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.dialog_close) {
            dismiss();
        } else if (id == R.id.go_invite) {
            Intent intent = new Intent(mContext, WebViewActivity.class);
            // The page address carries the stored login token and the current time in milliseconds
            // as query parameters.
            intent.putExtra("web_url", "https://www.app-host.example//appH5?token="+UserUtils.getInstance(mContext).getValue("LOGIN_TOKEN")+"&timestamp="+ System.currentTimeMillis()+"&mxt_from=android&#/newZone/inviter");
            mContext.startActivity(intent);
            // The popup is dismissed right after the web activity is started, so it is no longer
            // showing when the user returns.
            dismiss();
        }
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.item_invite_layout;
    }
}

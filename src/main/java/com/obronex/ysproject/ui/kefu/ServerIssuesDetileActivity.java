/*
 * Shows one help entry and lets the user start a chat with customer service from it. init sets the
 * title from the helpTitle extra, reads helpId and calls getData, which fills the title and
 * content views from the response. A tap on the chat button runs getKefu, which asks the server
 * for a service contact and opens C2CRoomActivity with that contact's id and name.
 */
package com.obronex.ysproject.ui.kefu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.ui.tim.C2CRoomActivity;

import java.util.HashMap;
import java.util.Map;

public class ServerIssuesDetileActivity extends MyActivity {

    @BindView(R.id.helper_title)
    TextView helperTitle;
    @BindView(R.id.helper_detile)
    TextView helperDetile;
    @BindView(R.id.server_chat)
    FrameLayout serverChat;
    private String helpId;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setStatusBar(com.obronex.ysproject.R.color.color_02C5BB);
        setBasicTitleColor(com.obronex.ysproject.R.color.color_white);
        setBasicBackColor(com.obronex.ysproject.R.color.color_white);
        // A missing or empty helpTitle extra leaves the title as an empty string.
        setBasicTitle(TextUtils.isEmpty(getIntent().getStringExtra("helpTitle"))?"":getIntent().getStringExtra("helpTitle"));
        helpId = getIntent().getStringExtra("helpId");
        getData();
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        // helpId comes straight from the intent and is null if the extra was not passed.
        map.put("helpId", helpId);
        RxNetWorkUtil.imGetHelpInfo(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object baseEntity) {
                BaseEntity aboutUsBean = (BaseEntity) baseEntity;
                helperTitle.setText(aboutUsBean.data.title);
                helperDetile.setText(aboutUsBean.data.content);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_server_issues_detile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.server_chat)
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;
            case R.id.server_chat:
                getKefu();
                break;
        }
    }

    //获取客服
    private void getKefu() {
        RxNetWorkUtil.timContactCustomer(this, new HashMap<>(), new MyObserver(ServerIssuesDetileActivity.this, false) {
            @Override
            public void onSuccess(Object baseEntity) {
                BaseEntity aboutUsBean = (BaseEntity) baseEntity;
                // The chat opens only when the response carries a non-empty contact id. That id
                // and the userName become friendId and friendName, put into the inherited mBundle
                // before skipActivity is called.
                if (!TextUtils.isEmpty(aboutUsBean.data.id)) {
                    mBundle = new Bundle();
                    mBundle.putString("friendId", aboutUsBean.data.id);
                    mBundle.putString("friendName", aboutUsBean.data.userName);
                    // Request code 10086 is the same value MessageListActivity checks in
                    // onActivityResult to reload its list after a chat.
                    skipActivity(C2CRoomActivity.class, 10086);
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }
}

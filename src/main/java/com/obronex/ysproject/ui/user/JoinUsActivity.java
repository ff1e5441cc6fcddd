/*
 * Shows one of two image pages, chosen by the "type" intent extra: the join page or the
 * official-account page. init sets the title and which footer is visible, requests the images with
 * the matching busType, and builds the list. The response is added to mData and displayed through
 * JoinUsAdapter. The join button opens an application form, and this screen closes when the form
 * returns result code 11002. The copy button puts the displayed text on the clipboard.
 */
package com.obronex.ysproject.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hjq.toast.Toaster;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.JoinUsAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.AllPicBean;
import com.obronex.ysproject.entity.MainBannerBean;
import com.obronex.ysproject.utils.ClipboardUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity for the join page and the follow page, selected by the type extra.
 */
public class JoinUsActivity extends MyActivity {

    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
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
    @BindView(R.id.join_us_list)
    RecyclerView joinUsList;
    @BindView(R.id.join_us_button)
    FrameLayout joinUsButton;
    @BindView(R.id.item_copy_lay)
    LinearLayout itemCopyLay;
    @BindView(R.id.item_copy)
    FrameLayout itemCopy;
    @BindView(R.id.copy_content)
    TextView copyContent;
    /**
     * Page selector from the intent. It is read again in the response handler to pick which list
     * of the reply to use.
     */
    private String mType;
    private JoinUsAdapter mAdapter;
    private List<MainBannerBean> mData = new ArrayList<>();

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_join_us;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setStatusBar(R.color.color_white);
        showStatusView(true);
        hideToolbarView();
        commonLine.setVisibility(View.VISIBLE);
        mType = getIntent().getStringExtra("type");
        // Join mode shows the apply button, hides the copy row and requests busType "joinInPage".
        if ("加盟乙十".equals(mType)) {
            commonTitle.setText("加盟乙十");
            //加盟
            joinUsButton.setVisibility(View.VISIBLE);
            itemCopyLay.setVisibility(View.GONE);
            getJoinUsData("joinInPage");
        } else if ("关注公众号".equals(mType)) {
            commonTitle.setText("关注公众号");
            //公众号
            joinUsButton.setVisibility(View.GONE);
            itemCopyLay.setVisibility(View.VISIBLE);
            getJoinUsData("officialAccountPage");
        }
        // Runs after the request is issued. mAdapter must be set before onSuccess runs, because
        // onSuccess calls notifyDataSetChanged on it.
        initViews();
    }

    private void initViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        joinUsList.setLayoutManager(linearLayoutManager);
        // The adapter holds mData itself, so items added in the response need only a notify to
        // appear.
        joinUsList.setAdapter(mAdapter = new JoinUsAdapter(mData));
    }

    private void getJoinUsData(String busType) {
        Map<String, String> map = new HashMap<>();
        map.put("busType", busType);
        // All pictures come from one endpoint, and the busType value picks which page is returned.
        RxNetWorkUtil.getAllPic(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                AllPicBean bean = (AllPicBean) entity;
                // The same mType test as in init picks the field of the reply, such as joinInPage
                // for the join type. The results are appended to mData.
                if ("加盟乙十".equals(mType)) {
                    mData.addAll(bean.data.joinInPage);
                } else if ("关注公众号".equals(mType)) {
                    mData.addAll(bean.data.officialAccountPage);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    @OnClick({R.id.common_back, R.id.join_us_button,R.id.item_copy})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.join_us_button:
                // Opens the form with request code 11001, which onActivityResult checks for.
                skipActivity(ApplicationFormActivity.class, 11001);
                break;
            case R.id.item_copy:
                // Copies the trimmed text of copyContent to the clipboard, then confirms with a
                // toast.
                ClipboardUtil.clipboardCopyText(this,copyContent.getText().toString().trim());
                Toaster.show("复制成功");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match: a form that returns 11002 for request 11001 closes this page too,
        // and any other result keeps it open.
        if (requestCode == 11001 && resultCode == 11002) {
            finish();
        }
    }
}

/*
 * Displays a store's licences, received as a list of strings in the licenses intent extra, in a
 * vertical list under a white custom title bar. Tapping an image opens ShowBigImageDialog over the
 * same list, and the back area closes the screen. Both taps are dropped while
 * CommonUtils.isOnDoubleClick reports a rapid repeat.
 */
package com.obronex.ysproject.ui.store;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.ShopLicensesAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.dialog.ShowBigImageDialog;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.view.CustomLoadMoreView;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看门店资质证照
 */
public class ShopLicensesActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;

    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;

    @BindView(R.id.user_cert_list)
    RecyclerView userCertList;

    /**
     * Holds the list shown by the adapter and handed to the image dialog.
     */
    private List<String> mData = new ArrayList<>();

    private ShopLicensesAdapter shopLicensesAdapter;
    private View emptyView;
    private ImageView emptyImg;
    private TextView emptyDetile;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.white);
        // The extra must be a serialized List of String. Reading it here, before
        // ShopLicensesAdapter is created, is what puts the passed licences into the adapter,
        // because the adapter takes whichever list mData holds at that moment.
        mData= (List<String>) getIntent().getSerializableExtra("licenses");
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        // The back icon is tinted black so it stays visible on the white title background.
        commonBackIcon.setColorFilter(Color.BLACK);
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.black));
        commonTitle.setText("资质证照");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        userCertList.setLayoutManager(linearLayoutManager);
        shopLicensesAdapter = new ShopLicensesAdapter(mData);
        userCertList.setAdapter(shopLicensesAdapter);
        shopLicensesAdapter.setLoadMoreView(new CustomLoadMoreView());
        shopLicensesAdapter.setOnItemChildClickListener(this);
        userCertList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        //初始化空白布局
        emptyView = LayoutInflater.from(ShopLicensesActivity.this).inflate(R.layout.item_shopcar_empty_layout, null);
        emptyImg = emptyView.findViewById(R.id.empty_icon);
        emptyDetile = emptyView.findViewById(R.id.empty_detile);
        emptyImg.setImageResource(R.mipmap.ic_empty_myfriends_icon);
        emptyDetile.setText("暂无证照");
        shopLicensesAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.common_back)
    @Override
    public void onClick(View view) {
        // The early return drops a tap flagged as a rapid repeat, so finish is not triggered twice
        // by one double tap.
        if (CommonUtils.isOnDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;

        }
    }

    @Override
    public int onCreateLayout() {
        return R.layout.activity_user_cert;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (CommonUtils.isOnDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.cert_image:
                // The dialog receives the tapped position together with the full list, not a
                // single image.
                ShowBigImageDialog imageDialog = new ShowBigImageDialog(ShopLicensesActivity.this, position, mData);
                imageDialog.show();
                break;
        }
    }
}

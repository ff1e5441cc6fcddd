/*
 * Lets the user pick one card from a list passed in and hands the choice back. init styles the
 * title bar with a confirm action on the right and copies the serialized list under "projects"
 * into mData, which ReFillCardCancelAdapter displays. A tap on an item's refill_card_check child
 * makes that item the only checked entry. The confirm action gathers the checked entries into
 * mBundle under "cardsList" and calls finish(1014), while back calls finish() without them.
 */
package com.obronex.ysproject.ui.user.cancelcode;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.ReFillCardCancelAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.entity.BaseListEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 记录卡核销确认页面
 */
public class ReFillCardsListActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener {


    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.refill_cards_list)
    RecyclerView refillCardsList;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_re_fill_cards_list;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * List handed to the adapter. The isCheck flags on its entries are the selection state that
     * the confirm action reads.
     */
    private List<BaseListEntity.DataBean> mData = new ArrayList<>();
    private ReFillCardCancelAdapter cardAdapter;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        commonLine.setVisibility(View.GONE);
        commonTitle.setText("核销确认");
        commonRight.setVisibility(View.VISIBLE);
        commonRightTitle.setText("确定");
        commonRightTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        List<BaseListEntity.DataBean> cardlist = (List<BaseListEntity.DataBean>) getIntent().getSerializableExtra("projects");
        // The intent list is copied into mData, which is the list given to the adapter, changed by
        // taps and scanned on confirm.
        mData.addAll(cardlist);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        refillCardsList.setLayoutManager(layoutManager);
        cardAdapter = new ReFillCardCancelAdapter(mData);
        refillCardsList.setAdapter(cardAdapter);
        cardAdapter.setOnItemChildClickListener(this);
        cardAdapter.notifyDataSetChanged();
    }

    @OnClick({R.id.common_back, R.id.common_right})
    public void onCllick(View view) {
        switch (view.getId()) {
            case R.id.common_right:
                // A new Bundle is built on each confirm, so only the current selection is sent
                // back.
                mBundle = new Bundle();
                List<BaseListEntity.DataBean> dataBeans = new ArrayList<>();
                // Collects every entry whose isCheck is true. After any tap that is exactly one
                // entry; before any tap it depends on the flags the incoming entries carried, and
                // if none is set the list is empty.
                for (BaseListEntity.DataBean bean : mData) {
                    if (bean.isCheck) {
                        dataBeans.add(bean);
                    }
                }
                // dataBeans is an ArrayList, which is Serializable, so the cast holds.
                mBundle.putSerializable("cardsList", (Serializable) dataBeans);
                finish(1014);
                break;
            case R.id.common_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes mData directly, because no header views are added to this adapter to
        // shift it.
        BaseListEntity.DataBean dataBean = mData.get(position);
        if (view.getId() == R.id.refill_card_check) {
            // Clears every flag before setting the tapped one, which keeps the selection single.
            // Tapping item 2 after item 0 leaves only item 2 checked.
            for (BaseListEntity.DataBean bean : mData) {
                bean.isCheck = false;
            }
            dataBean.isCheck = true;
            // A full refresh is used because the previously checked row could be anywhere in the
            // list.
            cardAdapter.notifyDataSetChanged();
        }

    }
}

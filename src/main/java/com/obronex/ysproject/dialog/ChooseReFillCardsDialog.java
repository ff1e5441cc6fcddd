/*
 * Shows a centered list of refill cards from the given data, lets the user pick at most one, and
 * hands the pick to the subclass. onCreate seeds a working list from the earlier selection. Each
 * tap on a card row adds the card to that list or removes it, using hasChild, which matches by
 * cardId. The submit button passes the working list to onResult and then dismisses; the close
 * button dismisses without calling it.
 */
package com.obronex.ysproject.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.toast.Toaster;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.ChooseReFillCardsAdapter;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.SearchBean;

import java.util.ArrayList;
import java.util.List;

public abstract class ChooseReFillCardsDialog extends BasicDialog implements BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.title)
    AppCompatTextView title;
    @BindView(R.id.img1)
    AppCompatImageView img1;
    @BindView(R.id.lay1)
    LinearLayout lay1;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.item_refillcards_line)
    RecyclerView itemRefillcardsLine;
    @BindView(R.id.item_refillcards_colse)
    FrameLayout itemRefillcardsColse;
    @BindView(R.id.item_refillcards_submit)
    FrameLayout itemRefillcardsSubmit;
    private final Context mContext;
    private final WindowManager windowManager;
    private final BaseEntity.DataBean dataBean;
    private ChooseReFillCardsAdapter cardsAdapter;
    private List<SearchBean> mChoosed;
    /**
     * Working selection that onResult receives; onCreate fills it from mChoosed, and a tap adds a
     * card only while it is empty.
     */
    private List<SearchBean> newCheck=new ArrayList<>();

    /**
     * context must be an Activity, because its window manager is read through a cast; afterchoose
     * must be non-null, because onCreate iterates it.
     */
    public ChooseReFillCardsDialog(Context context, BaseEntity.DataBean data, List<SearchBean> afterchoose) {
        super(context, R.style.UniversalDialogStyle);
        this.mContext = context;
        this.windowManager = ((Activity) context).getWindowManager();
        this.dataBean = data;
        this.mChoosed = afterchoose;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(Gravity.CENTER);
        // Copies the references into a separate list, so adding and removing here leaves the
        // caller's list untouched until onResult hands newCheck back.
        for (SearchBean searchBean : mChoosed) {
            newCheck.add(searchBean);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        itemRefillcardsLine.setLayoutManager(layoutManager);
        itemRefillcardsLine.setAdapter(cardsAdapter = new ChooseReFillCardsAdapter(dataBean.cards));
        cardsAdapter.setChooseType(true);
        cardsAdapter.setOnItemChildClickListener(this);
        cardsAdapter.notifyDataSetChanged();

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes dataBean.cards, the same list the adapter was built with, so the tapped
        // row and the item agree.
        SearchBean item = dataBean.cards.get(position);
        switch (view.getId()) {
            case R.id.item_refill_card:
                // Matching by cardId rather than by identity finds cards from the earlier
                // selection even when they are other objects. For example, if newCheck holds a
                // card whose cardId is "A" and the user taps the row for "A", hasChild returns 0,
                // that entry is removed and the row's flag is cleared.
                if (hasChild(item)>=0) {
                    int index = hasChild(item);
                    newCheck.remove(index);
                    item.checked = false;
                } else {
                    // With one card already chosen, tapping another shows a toast and returns
                    // without changing anything, which caps the selection at one.
                    if (newCheck.size() >= 1) {
                        Toaster.show("会员卡只能选择一张");
                        return;
                    }
                    item.checked = !item.checked;
                    newCheck.add(item);
                }
                cardsAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Returns the index of the last entry in newCheck whose cardId equals the card's, or -1 if
     * none does; the card's cardId must be non-null, because equals is called on it.
     */
    public int hasChild(SearchBean check) {
        int index = -1;
        for (int i = 0; i < newCheck.size(); i++) {
            if (check.cardId.equals(newCheck.get(i).cardId)) {
                index = i;
            }
        }
        return index;
    }

    @OnClick({R.id.item_refillcards_colse, R.id.item_refillcards_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_refillcards_colse:
                dismiss();
                break;
            case R.id.item_refillcards_submit:
                // The selection is delivered before dismiss runs, so the callback sees it while
                // the dialog is still showing.
                onResult(newCheck);
                dismiss();
                break;
        }
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.item_choose_refillcards_dialog_layout;
    }

    //回调出去选中的
    public abstract void onResult(List<SearchBean> mCheck);

}

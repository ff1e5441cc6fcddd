/*
 * Binds a questionnaire list. Each QuestionsBean row shows a numbered question, a header with the
 * explain text when isFirst is true, and a nested vertical list of its options. A tap on an
 * option's question_item goes to the SubQuestListener set through subQuesttionClick, passing the
 * question's position and the option's position.
 */
package com.obronex.ysproject.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.entity.QuestionsBean;

import java.util.List;

public class SeleepTestListAdapter extends BasicQuickAdapter<QuestionsBean, BasicViewHolder> {

    /**
     * Replaced on every bind, so it refers only to the nested adapter of the latest row bound.
     */
    private SeleepSubTitleAdapter subAdapter;

    private SubQuestListener mListener;

    public SeleepTestListAdapter(List data) {
        super(R.layout.item_seleep_list_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, QuestionsBean item) {
        super.convert(helper, item);
        helper.setText(R.id.seleep_list_explain, item.explain)
                .setGone(R.id.title_layout, item.isFirst)
                .setText(R.id.seleep_list_title, (helper.getAdapterPosition() + 1) + "、"+item.questionDesc);

        RecyclerView subList = helper.getView(R.id.seleep_list_sublist);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        subList.setLayoutManager(linearLayoutManager);
        subAdapter = new SeleepSubTitleAdapter(item.options);
        subList.setAdapter(subAdapter);
        subAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int childPosition) {
                if(view.getId() == R.id.question_item){
                    if(mListener != null){
                        // The question position is read when the tap happens rather than at bind
                        // time, so it follows the row if the row moves. With no listener set, the
                        // tap is ignored.
                        mListener.subQuestion(helper.getAdapterPosition(),childPosition);
                    }
                }
            }
        });
        subAdapter.notifyDataSetChanged();

    }

    public interface SubQuestListener {
        void subQuestion(int questionPosition,int optionPosition);
    }

    public void subQuesttionClick(SubQuestListener listener) {
        this.mListener = listener;
    }
}

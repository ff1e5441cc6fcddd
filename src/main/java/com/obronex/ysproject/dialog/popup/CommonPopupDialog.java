/*
 * Shows a drop-down list of SortBean rows under an anchor view. Picking a row marks it as the only
 * checked row, reports its title to a listener and closes the popup. getInstance chooses the
 * listener, builds the popup and shows it. The constructor inflates the content first, then
 * configures the window and fills the list, because both steps use that content view.
 */
package com.obronex.ysproject.dialog.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.ItemBloodTypeAdapter;
import com.obronex.ysproject.entity.SortBean;

import java.util.List;

/**
 * 上下拉选择对话框
 */
public class CommonPopupDialog extends PopupWindow implements BaseQuickAdapter.OnItemChildClickListener {

    private final Context mContext;
    private View mView;
    private CommonPopupDialogListener listener;
    private final View mContentView;
    private ItemBloodTypeAdapter mAdapter;
    private List<SortBean> mData;

    /**
     * The activity is used as the listener when it implements CommonPopupDialogListener, and the
     * listener argument is then ignored.
     */
    public static CommonPopupDialog getInstance(AppCompatActivity context, CommonPopupDialogListener listener, List<SortBean> datas, View view) {
        CommonPopupDialogListener mListener = (context instanceof CommonPopupDialogListener) ? (CommonPopupDialogListener) context : listener;
        CommonPopupDialog dialog = new CommonPopupDialog(context, mListener, datas, view);
        // Offsets the popup 0 px horizontally and 62 px below the anchor.
        dialog.showAsDropDown(view, 0, 62);
        dialog.showAtLocation(view, Gravity.CENTER, 0, 0);
        return dialog;
    }

    public CommonPopupDialog(Context context, CommonPopupDialogListener listener, List<SortBean> title, View view) {
        this.mView = view;
        this.listener = listener;
        this.mContext = context;
        this.mData=title;
        // Inflated before setWindow and initView, since both read mContentView.
        this.mContentView = LayoutInflater.from(context).inflate(R.layout.item_choose_blood_type_layout, null);

        setWindow();
        initView();
    }

    private void initView() {
        RecyclerView recyclerView = mContentView.findViewById(R.id.item_blood_list);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        mAdapter = new ItemBloodTypeAdapter(mData);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.notifyDataSetChanged();
    }

    private void setWindow() {
        setContentView(mContentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A transparent background, with the focusable setting above, lets the popup receive focus
        // and outside-touch handling without drawing a frame.
        setBackgroundDrawable(new ColorDrawable(0));
    }


    public interface CommonPopupDialogListener {
        void OnAddItemChoose(String title);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Position indexes mData directly, so the list must be the one the adapter displays.
        SortBean item = mData.get(position);
        if (view.getId() == R.id.item_blood_item) {
            // Clearing every other row first keeps at most one row checked.
            for (SortBean timeBean : mData){
                if (timeBean.isCheck) timeBean.isCheck=false;
            }
            item.isCheck=true;
            // A null listener just skips the callback; the popup still closes.
            if(listener!=null)listener.OnAddItemChoose(item.title);
            dismiss();
        }
    }
}

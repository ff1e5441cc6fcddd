/*
 * A dialog lists package projects that can be given away, lets the user tick items and set a count
 * for each, and shares the selection either as a WeChat mini-program card or through a scan-code
 * dialog. On create, initViews wires the adapter to mData and calls listProj, which loads items by
 * order or by ids and starts each count at 1. Child clicks on a row edit the shared mData in
 * place: they toggle isCheck or step giveNum between 1 and usableNum, then refresh the adapter. A
 * share tap turns the checked rows into a JSON array, posts it, dismisses, and hands the response
 * to the chosen share path.
 */
package com.obronex.ysproject.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.hjq.toast.Toaster;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.GiveProjectAdapter;
import com.obronex.ysproject.basic.baseui.ui.BasicDialog;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.entity.SearchBean;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.view.MaxHeightRecyclerView;
import com.obronex.ysproject.view.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

//套餐 赠送项目
public class GiveProjectDialog extends BasicDialog implements BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.goods_list)
    MaxHeightRecyclerView goodsList;
    /**
     * Kept as a plain Context, but cast to RxAppCompatActivity for requests and to Activity for
     * sharing, so the host must be both.
     */
    private Context mContext;
    private String orderId;
    /**
     * The adapter holds this same list, so every change is made in place and followed by
     * notifyDataSetChanged.
     */
    private List<SearchBean> mData = new ArrayList<>();
    private GiveProjectAdapter giveProjectAdapter;
    /**
     * Used only when orderId is empty.
     */
    private String ids;

    public GiveProjectDialog(Context context, String orderId, String ids) {
        super(context, R.style.UniversalDialogStyle);
        mContext = context;
        this.orderId = orderId;
        this.ids = ids;
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.item_give_project_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touchHide(true);
        positionType(Gravity.CENTER);
        initViews();
    }

    private void listProj() {
        Map<String, String> param = new HashMap<>();
        // A non-empty orderId selects the order query, sending usedState "0" and busType "order"
        // and ignoring ids; otherwise only ids is sent.
        if (!TextUtils.isEmpty(orderId)) {
            param.put("orderId", orderId);
            param.put("usedState", "0");
            param.put("busType", "order");
        } else {
            param.put("ids", ids);
        }

        RxNetWorkUtil.listProj((RxAppCompatActivity) mContext, param, new MyObserver(mContext, false) {
            @Override
            public void onSuccess(Object result) {
                BaseEntity entity = (BaseEntity) result;
                // Every loaded item starts at giveNum 1, the minimum the decrement button allows.
                // addAll appends, and in this class it is reached only once, from initViews.
                for (int i = 0; i < entity.data.list.size(); i++) {
                    entity.data.list.get(i).giveNum = 1;
                }
                GiveProjectDialog.this.mData.addAll(entity.data.list);
                GiveProjectDialog.this.giveProjectAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });

    }

    /**
     * type is "scanCode" or "wechatFrend" and decides what happens with the server's share data.
     */
    private void getShareProjectInfo(String type) {
        Gson gson = new Gson();
        JSONArray jsonarray = new JSONArray();
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).isCheck) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("orderProjectId", mData.get(i).id);
                    // Each checked row becomes {orderProjectId, num}; for example, rows with
                    // counts 2 and 1 give
                    // [{"orderProjectId":a,"num":"2"},{"orderProjectId":b,"num":"1"}].
                    jsonObject.put("num", TextUtils.isEmpty(String.valueOf(mData.get(i).giveNum)) ? "1" : String.valueOf(mData.get(i).giveNum));
                    jsonarray.add(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // With nothing ticked, the user is told to pick a project and no request is made.
        if (jsonarray.size() < 1) {
            Toaster.show("请先选择赠送的项目");
            return;
        }
        String jsonStr = gson.toJson(jsonarray);

        // The selection is sent as a raw JSON body rather than as a form map.
        RequestBody json = RequestBody.create(MediaType.parse("application/json"), jsonStr);

        RxNetWorkUtil.getShareProjectInfo(((RxAppCompatActivity) mContext), json, new MyObserver(mContext, true) {
            @Override
            public void onSuccess(Object result) {
                // Dismissing first means the scan-code dialog or share sheet replaces this dialog
                // instead of stacking over it.
                GiveProjectDialog.this.dismiss();
                BaseEntity entity = (BaseEntity) result;
                if ("wechatFrend".equals(type)) {
                    //友盟分享小程序
                    UMMin umMin = new UMMin(entity.data.shareUrl);
                    umMin.setThumb(new UMImage(GiveProjectDialog.this.mContext, entity.data.miniWxShareImg));
                    umMin.setTitle(entity.data.shareTitle);
                    umMin.setDescription(entity.data.shareContent);
                    umMin.setPath(entity.data.miniWxShareUrl);
                    umMin.setUserName("YOUR_MINI_PROGRAM_ID");
                    new ShareAction((Activity) GiveProjectDialog.this.mContext)
                            .withMedia(umMin)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .share();
                } else if ("scanCode".equals(type)) {
                    new ScanCodeDialog(GiveProjectDialog.this.mContext, entity.data).show();
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    private void initViews() {
        MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        goodsList.setLayoutManager(linearLayoutManager);
        giveProjectAdapter = new GiveProjectAdapter(mData);

        goodsList.setAdapter(giveProjectAdapter);
        giveProjectAdapter.setOnItemChildClickListener(this);

        listProj();

    }

    @OnClick({R.id.ll_scan_code, R.id.ll_wx})
    public void onClick(View view) {
        // Rapid repeat taps are dropped so one tap produces at most one share request.
        if (CommonUtils.isOnDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.ll_scan_code:
                getShareProjectInfo("scanCode");
                break;
            case R.id.ll_wx:
                // WeChat availability is checked before the request so no share data is fetched
                // that cannot be used.
                if (!CommonUtils.isWeixinInstalled(mContext)) {
                    Toaster.show("你尚未安装微信");
                } else {
                    getShareProjectInfo("wechatFrend");

                }
                break;
        }
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // item and mData.get(position) are the same object, so the writes below change the row the
        // adapter shows.
        SearchBean item = mData.get(position);
        switch (view.getId()) {
            case R.id.item_checked_icon:
                mData.get(position).isCheck = !item.isCheck;
                giveProjectAdapter.notifyDataSetChanged();
                break;

            case R.id.ac_add_nums:
                // Equality caps the count; with usableNum 3, taps move giveNum 1→2→3 and the next
                // tap only shows the limit toast.
                if (item.giveNum == item.usableNum) {
                    toast("套餐次数已达上限");
                } else {
                    mData.get(position).giveNum = item.giveNum + 1;
                    giveProjectAdapter.notifyDataSetChanged();
                }

                break;
            case R.id.ac_delete_nums:
                // A count of 1 is the floor, matching the starting value set in listProj.
                if (item.giveNum == 1) {
                    toast("套餐次数不能少于1");
                } else {
                    mData.get(position).giveNum = item.giveNum - 1;
                    giveProjectAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}

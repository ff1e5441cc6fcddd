/*
 * Lets the user rate and review each item of one order, then sends all reviews in one multipart
 * request. init reads orderId, itemType and type from the intent; only when type is empty does
 * prepareData fetch the order's items into mDatas. Each item gets either its existing images or a
 * single placeholder whose path is "2". The adapter reports text edits, star ratings and image
 * taps through the three listener methods, which write into the matching mDatas entry. Image
 * picking goes through ISNav and returns in onActivityResult, which uses the mPosition saved at
 * tap time; submit turns mDatas into file parts plus one json part.
 */
package com.obronex.ysproject.ui.store.evaluate;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.google.gson.Gson;
import com.hjq.toast.Toaster;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.DiscussAdapter;
import com.obronex.ysproject.adapter.StoreProjectEvaluateAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.dialog.LoadingDialog;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.basic.imageSelect.ISNav;
import com.obronex.ysproject.basic.imageSelect.config.ISListConfig;
import com.obronex.ysproject.entity.BaseListEntity;
import com.obronex.ysproject.entity.ImageChooseBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class EvaluateActivity extends MyActivity implements StoreProjectEvaluateAdapter.StoreImageSelectListener, DiscussAdapter.EditTextListener, DiscussAdapter.StarChangeListener {
    @BindView(R.id.store_evaluate_projects_list)
    RecyclerView storeEvaluateProjectsList;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;

    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;

    private StoreProjectEvaluateAdapter mEvaluateAdapter;

    /**
     * One entry per order item; adapter positions index straight into it, and every listener
     * callback relies on that.
     */
    private List<BaseListEntity.DataBean> mDatas = new ArrayList<>();

    private String mOrderId;

    private String itemType;

    /**
     * Per-item image limit, set to 9 only in the image-choose branch. Until then it is 0, so the
     * size checks against it never add a placeholder.
     */
    private int maxImages;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);

        commonTitle.setTextColor(ContextCompat.getColor(this,R.color.color_white));

        mOrderId = getIntent().getStringExtra("orderId");
        itemType = getIntent().getStringExtra("itemType");

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        storeEvaluateProjectsList.setLayoutManager(manager);
        mEvaluateAdapter = new StoreProjectEvaluateAdapter(mDatas);
        storeEvaluateProjectsList.setAdapter(mEvaluateAdapter);
        mEvaluateAdapter.onImageSelect(this);
        mEvaluateAdapter.setOnEditChangeListener(this);
        mEvaluateAdapter.setStarChangeListener(this);

        // Copied onto every loaded item in prepareData.
        mFromType = getIntent().getStringExtra("type");

        // The title is set and items are loaded only when no type extra was passed.
        if (TextUtils.isEmpty(getIntent().getStringExtra("type"))) {
            commonTitle.setText("发表评价");
            prepareData();
        }

    }

    private void prepareData() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("orderId", mOrderId);
        RxNetWorkUtil.getEvaluateData(this, paramsMap, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                BaseListEntity baseListEntity = (BaseListEntity) entity;

                for (BaseListEntity.DataBean datum : baseListEntity.data) {
                    datum.mFromType = mFromType;

                    // An item that already has images shows them. One without images gets just the
                    // placeholder, which onItemImageSelect treats as the slot that opens the
                    // picker.
                    if (datum.imgs != null && datum.imgs.size() > 0) {
                        for (String img : datum.imgs) {
                            datum.imageChooseBean.add(new ImageChooseBean(img));
                        }
                    } else {
                        datum.imageChooseBean.add(new ImageChooseBean("2"));
                    }
                }

                mDatas.addAll(baseListEntity.data);

                mEvaluateAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_evaluate;
    }

    @OnClick({R.id.common_back, R.id.storeevaluate_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.storeevaluate_submit:
                submit();
                break;
        }
    }


    /**
     * Builds one multipart request with a file part for each chosen image and a json part that
     * lists content, both ratings, detailId and orderId for every item. The loading dialog is
     * dismissed in both callbacks, and success finishes the activity with 1008.
     */
    private void submit() {
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        List<Map<String, String>> transferEntityList = new ArrayList<>();
        // IdentityHashMap compares keys by reference, so each concatenated image key stays a
        // separate entry. The literal "json" is the same object every time, so its entry is
        // replaced, not duplicated.
        Map paramsMap = new IdentityHashMap<>();
        Gson gson = new Gson();
        for (BaseListEntity.DataBean datum : mDatas) {
            Map<String, String> map = new HashMap<>();
            for (int i = 0; i < datum.imageChooseBean.size(); i++) {
                // Placeholder entries are not files and are skipped.
                if (!"2".equals(datum.imageChooseBean.get(i).imagePath)) {
                    File file = new File(datum.imageChooseBean.get(i).imagePath);
                    RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                    // The key carries the file name into the part header. Example: detailId 12 and
                    // a.jpg give imgs12"; filename="a.jpg, which ties each image to its item. The
                    // map compares keys by identity, so two images with the same name are both sent.
                    paramsMap.put("imgs" + datum.detailId + "\"; filename=\"" + file.getName(), requestFile);
                }
            }
            map.put("content", datum.testInput);
            // A rating the user never changed is sent as 5.
            map.put("goodStar", datum.testGoodStar == null ? "5" : datum.testGoodStar);
            map.put("courierStar", datum.testCourierStar == null ? "5" : datum.testCourierStar);
            map.put("detailId", datum.detailId);
            map.put("orderId", datum.orderId);

            transferEntityList.add(map);
            // The JSON is rebuilt after each item from the whole list so far, and the put below
            // replaces the earlier json part, so after the loop it covers every item. With no
            // items, no json part is sent.
            String json = gson.toJson(transferEntityList);
            RequestBody json1 = RequestBody.create(MediaType.parse("multipart/form-data"), json);
            paramsMap.put("json", json1);
        }

        RxNetWorkUtil.getEvaluateAdd(this, paramsMap, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                Toaster.show("发布成功");
                dialog.dismiss();
                finish(1008);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                dialog.dismiss();
                Toaster.show(errorMsg);
            }
        });
    }

    private String mFromType;

    /**
     * Request code 0 is the picker started in onItemImageSelect. Placeholders are removed, the
     * picked paths are appended to the item at mPosition, and one placeholder is put back at the
     * end while the item is below maxImages. Example: 2 images plus placeholder with 7 picked
     * gives 9, so no placeholder returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            List<String> path = data.getStringArrayListExtra("result");
            Iterator<ImageChooseBean> iterator = mDatas.get(mPosition).imageChooseBean.iterator();
            while (iterator.hasNext()) {
                ImageChooseBean bean = iterator.next();
                if ("2".equals(bean.imagePath)) {
                    iterator.remove();
                }
            }
            for (String s : path) {
                mDatas.get(mPosition).imageChooseBean.add(new ImageChooseBean(s));
            }
            if (mDatas.get(mPosition).imageChooseBean.size() < maxImages) {
                mDatas.get(mPosition).imageChooseBean.add(new ImageChooseBean("2"));
            }
            mEvaluateAdapter.notifyDataSetChanged();
        } else if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            data.getStringExtra("result");
        }
    }

    /**
     * Item whose image slot was last tapped; onActivityResult gets no position of its own and
     * reads this one.
     */
    private int mPosition;

    @Override
    public void onItemImageSelect(View view, int position, int imagePosition) {
        BaseListEntity.DataBean bean = mDatas.get(position);
        ImageChooseBean childDataItems = bean.imageChooseBean.get(imagePosition);
        switch (view.getId()) {
            case R.id.item_delete_images:
                bean.imageChooseBean.remove(childDataItems);
                // After a delete, every placeholder is stripped and one is added at the end, so
                // the item keeps a single trailing add slot.
                if (bean.imageChooseBean.size() < maxImages) {
                    Iterator<ImageChooseBean> iterator2 = bean.imageChooseBean.iterator();
                    while (iterator2.hasNext()) {
                        ImageChooseBean bean2 = iterator2.next();
                        if ("2".equals(bean2.imagePath)) {
                            iterator2.remove();
                        }
                    }
                    bean.imageChooseBean.add(new ImageChooseBean("2"));
                }
                mEvaluateAdapter.notifyDataSetChanged();
                break;
            case R.id.item_image_choose:
                mPosition = position;

                // Without permission the picker is not opened, though mPosition has already been
                // saved.
                if (!ISNav.ownPermission(this)) {
                    //如果没有权限，
                    return;
                }
                maxImages = 9;
                // Number of images still allowed, counting the placeholder as a free slot.
                // Example: 3 images plus the placeholder is size 4, so 9 - 4 + 1 = 6 more may be
                // picked.
                int nowSize = 9 - bean.imageChooseBean.size() + 1;
                // Only the placeholder opens the picker; a tap on a real image just refreshes the
                // list.
                if ("2".equals(bean.imageChooseBean.get(imagePosition).imagePath)) {
                    ISListConfig config = new ISListConfig.Builder()
                            // 是否多选
                            .multiSelect(true)
                            .rememberSelected(false)
                            // 最大选择图片数量
                            .maxNum(nowSize)
                            // 设置状态栏颜色
                            .statusBarColor(Color.parseColor("#3F51B5"))
                            .build();
                    // Request code 0 is the one onActivityResult matches to add the picked images.
                    ISNav.getInstance().toListActivity(this, config, 0);
                }
                mEvaluateAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void editChange(int index, String content) {
        if (index < 0) {
            return;
        }
        BaseListEntity.DataBean bean = mDatas.get(index);
        bean.testInput = content;
        bean.testInputSize = "" + (100 - content.length());
    }

    @Override
    public void starChange(int index, String type, String score) {
        if (index < 0) {
            return;
        }

        if ("courier".equals(type)) {//物流评分
            mDatas.get(index).testCourierStar = score;
            storeEvaluateProjectsList.post(new Runnable() {
                @Override
                public void run() {
                    mEvaluateAdapter.notifyItemChanged(index);
                }
            });
        } else if ("goods".equals(type)) {
            mDatas.get(index).testGoodStar = score;
            storeEvaluateProjectsList.post(new Runnable() {
                @Override
                public void run() {
                    mEvaluateAdapter.notifyItemChanged(index);
                }
            });
        }
    }
}

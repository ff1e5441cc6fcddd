/*
 * Lets the user edit an existing store evaluation. init reads the order and evaluation ids from
 * the intent, sets up a three-column image grid and fetches the current text and pictures with
 * getData. The shared mImages list backs the grid. It holds photo paths and, while fewer than nine
 * photos are present, one trailing entry whose path is "2" that acts as the add tile. Deleting,
 * picking and loading all rebuild the list around that rule. submit sends local photos as
 * multipart parts and remote ones as a comma list, then closes the screen on success.
 */
package com.obronex.ysproject.ui.store.evaluate;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.hjq.toast.Toaster;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.RefundImageChooseAdapter;
import com.obronex.ysproject.adapter.SimpleImagesAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.dialog.LoadingDialog;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.basic.imageSelect.ISNav;
import com.obronex.ysproject.basic.imageSelect.config.ISListConfig;
import com.obronex.ysproject.entity.BaseListEntity;
import com.obronex.ysproject.entity.ImageChooseBean;
import com.obronex.ysproject.utils.GlideUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 修改用户发表的评论
 */
public class UpDateStoreEvaluateActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener, TextWatcher {
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.myevaluate_goodImg)
    ImageView myevaluateGoodImg;
    @BindView(R.id.myevaluate_goodName)
    TextView myevaluateGoodName;
    @BindView(R.id.myevaluate_skuName)
    TextView myevaluateSkuName;
    @BindView(R.id.updateevaluate_content)
    AppCompatEditText updateevaluateContent;
    @BindView(R.id.updateevaluate_content_size)
    TextView updateevaluateContentSize;
    @BindView(R.id.updateevaluate_images_list)
    RecyclerView updateevaluateImagesList;
    @BindView(R.id.updateevaluate_submit)
    FrameLayout updateevaluateSubmit;
    /**
     * Grid contents: remote URLs, local file paths and at most one "2" add entry, kept last.
     */
    private List<ImageChooseBean> mImages = new ArrayList<ImageChooseBean>();
    private RefundImageChooseAdapter chooseAdapter;
    private SimpleImagesAdapter imagesAdapter;
    /**
     * Upper bound on list entries before the add entry is dropped; with 9 photos no add tile is
     * shown.
     */
    private int maxImages = 9;
    private String mOrderId;
    private String mId;
    /**
     * Created by submit and cancelled in onDestroy so the dialog does not outlive the screen.
     */
    private LoadingDialog loadingDialog;
    private File mFile;
    private String mContent;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_update_evaluate;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitle.setText("修改评价");
        mOrderId = getIntent().getStringExtra("orderId");
        mId = getIntent().getStringExtra("id");
        // The grid starts with only the add tile, so it is usable before getData returns.
        mImages.add(new ImageChooseBean("2"));
        GridLayoutManager manager4 = new GridLayoutManager(this, 3);
        manager4.setOrientation(GridLayoutManager.VERTICAL);
        updateevaluateImagesList.setLayoutManager(manager4);
        updateevaluateImagesList.setAdapter(chooseAdapter = new RefundImageChooseAdapter(mImages));

        chooseAdapter.setOnItemChildClickListener(this);
        // 文本监听
        updateevaluateContent.addTextChangedListener(this);

        getData();
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", mOrderId);
        map.put("id", mId);
        RxNetWorkUtil.evaluateGetData(this, map, new MyObserver<BaseListEntity>(this, true) {
            @Override
            public void onSuccess(BaseListEntity entity) {
                // Only the first record in the response is used. Its content also goes into the
                // editor, which triggers afterTextChanged and refreshes the remaining-character
                // count.
                mContent = entity.data.get(0).content;
                myevaluateGoodName.setText(entity.data.get(0).projectName);
                GlideUtils.loadRoundImageWithCorner(UpDateStoreEvaluateActivity.this, entity.data.get(0).projectImg,
                        myevaluateGoodImg, 4);
                updateevaluateContent.setText(entity.data.get(0).content);
                List<ImageChooseBean> list = new ArrayList<>();
                // When the server sends no image list, the initial add tile stays as is. Otherwise
                // the list is rebuilt: 4 remote images give 4 entries plus the add tile, while 9
                // give 9 entries and no add tile.
                if (entity.data.get(0).imgs != null) {
                    mImages.clear();
                    for (String imgPath : entity.data.get(0).imgs) {
                        list.add(new ImageChooseBean(imgPath));
                    }
                    if (list.size() < maxImages) {
                        mImages.addAll(list);
                        mImages.add(new ImageChooseBean("2"));
                    } else {
                        mImages.addAll(list);
                    }
                    chooseAdapter.notifyDataSetChanged();
                }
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
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The tapped entry is fetched before the switch, so the delete and choose branches both
        // act on the same item.
        ImageChooseBean images = mImages.get(position);
        switch (view.getId()) {
            case R.id.item_delete_images:
                mImages.remove(images);
                // After a removal every "2" entry is stripped and a single one is re-added at the
                // end. For example, 9 photos minus one gives 8 photos plus the add tile, never a
                // duplicate.
                if (mImages.size() < maxImages) {
                    Iterator<ImageChooseBean> iterator = mImages.iterator();
                    while (iterator.hasNext()) {
                        if ("2".equals(iterator.next().imagePath)) {
                            iterator.remove();
                        }
                    }
                    mImages.add(new ImageChooseBean("2"));
                }
                chooseAdapter.notifyDataSetChanged();
                break;
            case R.id.item_image_choose:
                // Only the add tile opens the picker; tapping a photo does nothing here.
                if ("2".equals(images.imagePath)) {
                    // Stops without opening the picker when ISNav.ownPermission returns false.
                    if (!ISNav.ownPermission(this)) {
                        return;
                    }
                    maxImages = 9;
                    // The list still includes the add tile, hence the +1: with 3 photos the size
                    // is 4, so 9 - 4 + 1 = 6 more can be picked, reaching 9.
                    int maxNum = 9 - mImages.size() + 1;
                    // Request code 0, passed to toListActivity below, is the one onActivityResult
                    // handles for picked paths.
                    ISListConfig config = new ISListConfig.Builder()
                            // 是否多选
                            .multiSelect(true)
                            // 是否记住上次选中记录
                            .rememberSelected(false)
                            .maxNum(maxNum)
                            //状态栏颜色
                            .statusBarColor(Color.parseColor("#3F51B5"))
                            .build();
                    // 跳转List
                    ISNav.getInstance().toListActivity(this, config, 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1005 reloads the evaluation from the server.
        if (1005 == requestCode) {
            getData();
        } else if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // Picked paths from the "result" extra are appended after the existing photos.
                    // The add entry is removed first and re-added only if room remains, so 3
                    // photos plus 6 picked gives 9 with no add tile.
                    List<String> pathList = data.getStringArrayListExtra("result");
                    Iterator<ImageChooseBean> iterator = mImages.iterator();
                    while (iterator.hasNext()) {
                        if ("2".equals(iterator.next().imagePath)) {
                            iterator.remove();
                        }
                    }
                    for (String s : pathList) {
                        mImages.add(new ImageChooseBean(s));
                    }
                    if (mImages.size() < maxImages) {
                        mImages.add(new ImageChooseBean("2"));
                    }
                    chooseAdapter.notifyDataSetChanged();
                }
            }

        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    data.getStringExtra("result");
                }
            }
        }
    }

    @OnClick({R.id.common_back, R.id.updateevaluate_submit})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.updateevaluate_submit:
                submit();
                break;
        }
    }

    /**
     * Builds a multipart request. Each local photo becomes its own file part, and remote photos
     * (paths containing "http") are gathered into one comma-separated string. A "json" part
     * carries a one-element list with id, trimmed content and, when any remote photo exists, imgs.
     * The "2" add entry is skipped.
     */
    private void submit() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        Map<String, RequestBody> maps = new IdentityHashMap<>();
        List<Map<String, String>> updateList = new ArrayList<>();
        Map<String, String> mapUp = new HashMap<>();
        Gson gson = new Gson();
        String imgPath = "";
        for (int i = 0; i < mImages.size(); i++) {
            if (!"2".equals(mImages.get(i).imagePath)) {
                if (mImages.get(i).imagePath.contains("http")) {//网络地址
                    imgPath = imgPath + mImages.get(i).imagePath + ",";
                } else {
                    File file = new File(mImages.get(i).imagePath);
                    RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                    // The key carries the file name into the part header. The map compares keys by
                    // identity, so two local files with the same name are both sent.
                    maps.put("files" + "\"; filename=\"" + file.getName(), requestBody);
                }
            }
        }
        // Drops the trailing comma, so "a,b," becomes "a,b". With no remote photo the imgs key is
        // left out entirely.
        if (!TextUtils.isEmpty(imgPath)) {
            mapUp.put("imgs", imgPath.substring(0, imgPath.length() - 1));
        }
        mapUp.put("id", mId);
        mapUp.put("content", updateevaluateContent.getText().toString().trim());
        updateList.add(mapUp);
        String json = new Gson().toJson(updateList);
        maps.put("json", RequestBody.create(MediaType.parse("multipart/form-data"), json));
        RxNetWorkUtil.evaluateUpdate(this, maps, new MyObserver<Object>(this, true) {
            @Override
            public void onSuccess(Object o) {
                // On success the dialog is dismissed and the screen closes through finish(1008).
                Toaster.show("修改成功");
                loadingDialog.dismiss();
                finish(1008);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // On failure the screen stays open and the error message is shown, so the user can
                // submit again.
                loadingDialog.dismiss();
                Toaster.show(errorMsg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Counts down from a 100-character budget; for example, 30 characters show 可输入70字.
        int left = 100 - s.length();
        updateevaluateContentSize.setText("可输入" + left + "字");
    }

}

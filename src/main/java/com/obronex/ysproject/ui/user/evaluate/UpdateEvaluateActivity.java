/*
 * Edits an existing evaluation. It loads the evaluation by detailId and id, shows product info,
 * the text and up to 9 photos in a 3-column grid, then sends the new text and photos as one
 * multipart request. mImages holds photo paths, with an entry whose path is "2" serving as the
 * add-photo tile, kept at the end while there are fewer than maxImages entries. On submit,
 * setmImages fills the shared map with one part per photo: local files are added at once and
 * "http" paths are added on background threads. submit then adds the json part and re-posts itself
 * every 500 ms until map reaches expectedParts or a fetch fails.
 */
package com.obronex.ysproject.ui.user.evaluate;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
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
import com.obronex.ysproject.basic.imageSelect.utils.DisplayUtils;
import com.obronex.ysproject.entity.BaseListEntity;
import com.obronex.ysproject.entity.ImageChooseBean;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.GlideUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class UpdateEvaluateActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener, TextWatcher {

    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.myevaluate_goodImg)
    ImageView myevaluateGoodImg;
    @BindView(R.id.myevaluate_skuName)
    TextView myevaluateSkuName;
    @BindView(R.id.myevaluate_goodName)
    TextView myevaluateGoodName;
    @BindView(R.id.updateevaluate_content)
    AppCompatEditText updateevaluateContent;
    @BindView(R.id.updateevaluate_content_size)
    TextView updateevaluateContentSize;
    @BindView(R.id.updateevaluate_images_list)
    RecyclerView updateevaluateImagesList;
    @BindView(R.id.updateevaluate_submit)
    FrameLayout updateevaluateSubmit;

    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;

    /**
     * mId starts from the intent and is replaced by the id returned by getData; that loaded id is
     * what submit sends.
     */
    private String mContent,mDetailId,mId;
    private LoadingDialog loadingDialog;
    private File mFile;
    private RefundImageChooseAdapter chooseAdapter;
    private SimpleImagesAdapter imagesAdapter;
    /**
     * Photo entries in display order; a path of "2" marks the add-photo tile, not a photo.
     */
    private List<ImageChooseBean> mImages = new ArrayList<>();
    private int maxImages = 9;
    /**
     * Synchronized because download threads put parts while the main thread reads its size in
     * submit. expectedParts and partFailed carry the target count and the failure signal between
     * the two.
     */
    private Map<String, RequestBody> map = Collections.synchronizedMap(new HashMap<>());
    private int expectedParts;
    private volatile boolean partFailed;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_update_evaluate;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setText("修改评价");
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        mDetailId = getIntent().getStringExtra("detailId");
        mId = getIntent().getStringExtra("id");
        // Starts with only the add tile so the grid is usable before the evaluation loads.
        mImages.add(new ImageChooseBean("2"));

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        updateevaluateImagesList.setLayoutManager(gridLayoutManager);
        updateevaluateImagesList.addItemDecoration(new RecyclerView.ItemDecoration() {
            int spacing = DisplayUtils.dip2px(UpdateEvaluateActivity.this, 6.0F);
            // Each side gets half the spacing, so two neighbours together make one full gap. For
            // example, an 18 px spacing gives 9 px per side: 18 px between items and 9 px at the
            // edges.
            int halfSpacing = spacing >> 1;
            @Override
            public void getItemOffsets(Rect outRect, View view, final RecyclerView parent, RecyclerView.State state) {
                outRect.left = halfSpacing;
                outRect.right = halfSpacing;
                outRect.top = halfSpacing;
                outRect.bottom = halfSpacing;
            }
        });
        chooseAdapter = new RefundImageChooseAdapter(mImages);
        updateevaluateImagesList.setAdapter(chooseAdapter);
        chooseAdapter.setOnItemChildClickListener(this);
        //监听编辑框内容变化
        updateevaluateContent.addTextChangedListener(this);
        getData();
    }

    private void getData(){
        Map<String, String> getDetailMap = new HashMap<>();
        getDetailMap.put("detailId",mDetailId);
        getDetailMap.put("id",mId);
        RxNetWorkUtil.getEvaluateGetData(this, getDetailMap, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                BaseListEntity baseEntity = (BaseListEntity) entity;
                // Only the first element is used, so the response must hold at least one entry.
                mId = baseEntity.data.get(0).id;
                mContent = baseEntity.data.get(0).content;
                myevaluateGoodName.setText(baseEntity.data.get(0).goodName);
                myevaluateSkuName.setText(baseEntity.data.get(0).skuName);
                GlideUtils.loadRoundImageWithCorner(UpdateEvaluateActivity.this,
                        baseEntity.data.get(0).goodImg
                        ,myevaluateGoodImg,4);
                updateevaluateContent.setText(baseEntity.data.get(0).content);
                List<ImageChooseBean> imageBeans = new ArrayList<>();
                // With null imgs the current list, at first just the add tile, is kept. Otherwise,
                // for example, 4 photos become 4 entries plus the add tile, and 9 photos fill the
                // grid with no add tile.
                if(baseEntity.data.get(0).imgs!=null){
                    mImages.clear();
                    for(String s:baseEntity.data.get(0).imgs){
                        imageBeans.add(new ImageChooseBean(s));
                    }
                    if(imageBeans.size()<maxImages){
                        mImages.addAll(imageBeans);
                        mImages.add(new ImageChooseBean("2"));
                    }else{
                        mImages.addAll(imageBeans);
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
        ImageChooseBean imageChooseBean = mImages.get(position);
        switch (view.getId()) {
            case R.id.item_image_choose:
                // Only the add tile reacts to this click; clicks on photo tiles fall through to
                // break.
                if ("2".equals(imageChooseBean.imagePath)) {
                    if (!ISNav.ownPermission(UpdateEvaluateActivity.this)) {
                        return;
                    }
                    maxImages = 9;
                    // mImages still holds the add tile, hence the +1. For example, 4 photos plus
                    // the tile give 9 - 5 + 1 = 5 more picks allowed.
                    int size = maxImages - mImages.size() + 1;

                    //修改状态栏背景色
                    ISListConfig config = new ISListConfig.Builder()
                            // 是否多选
                            .multiSelect(true)
                            // 是否记住上次选中记录
                            .rememberSelected(false)
                            // 最大选择图片数量
                            .maxNum(size)
                            .statusBarColor(Color.parseColor("#3F51B5"))
                            .build();
                    // Request code 0 is the one onActivityResult matches for the chosen paths.
                    ISNav.getInstance().toListActivity(this, config, 0);
                }
                break;
            case R.id.item_delete_images:
                mImages.remove(imageChooseBean);
                // Any add tile is removed and one is appended at the end, so after a delete there
                // is exactly one, last. For example, deleting one of 9 photos leaves 8 photos plus
                // the tile.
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
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1005 reloads the evaluation from the server.
        if (1005 == requestCode) {
            getData();
        } else if (requestCode == 0 && resultCode == RESULT_OK) {
            if (data != null) {
                List<String> list = data.getStringArrayListExtra("result");
                // The add tile is taken out before the picked paths are appended, so it stays
                // last. For example, 4 photos plus 5 picks make 9 entries and no tile is re-added.
                Iterator<ImageChooseBean> iterator = mImages.iterator();
                while (iterator.hasNext()) {
                    if ("2".equals(iterator.next().imagePath)) {
                        iterator.remove();
                    }
                }
                for (String s : list) {
                    mImages.add(new ImageChooseBean(s));
                }
                if (mImages.size() < maxImages) {
                    mImages.add(new ImageChooseBean("2"));
                }
                chooseAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {
                data.getStringExtra("result");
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
                // The dialog stays up across all polling rounds and is cancelled on success, on
                // failure or in onDestroy.
                loadingDialog = new LoadingDialog(this);
                loadingDialog.show();
                // Parts are started first; the 500 ms delay gives remote downloads a head start,
                // and submit keeps polling if they are not done.
                setmImages();
                new Handler().postDelayed(() -> {
                    submit();
                }, 500);
                break;
        }
    }

    private void setmImages(){
        map.clear();
        // Starts at 1 for the json part that submit adds; each real photo adds one more.
        expectedParts = 1;
        partFailed = false;
        for(int i=0;i<mImages.size();i++){
            if(!"2".equals(mImages.get(i).imagePath)){
                expectedParts++;
                // Paths containing "http" are turned into files through CommonUtils.getFile on a
                // separate thread so the main thread is not blocked.
                if (mImages.get(i).imagePath.contains("http")) {
                    // Copies the loop index into a local the Runnable can capture.
                    int index = i;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String imgPaths = mImages.get(index).imagePath;
                                RequestBody reImgPaths = RequestBody.create(MediaType.parse("multipart/form-data"), CommonUtils.getFile(imgPaths));
                                // The key ends the part name after files and appends a filename,
                                // so every photo goes under files with its own file name, e.g.
                                // index 3 gives 3.jpeg. Keys differ by position, so no photo
                                // overwrites another and the count can reach expectedParts.
                                map.put("files\"; filename=\"" + index + ".jpeg", reImgPaths);
                                Log.e("image--------", "下载完成");
                            } catch (Exception e) {
                                // A failed download sets this flag, and the next submit round
                                // stops waiting and reports the error.
                                partFailed = true;
                            }
                        }
                    }).start();
                } else {
                    // Local files are added at once, named by position and their own file name.
                    File file = new File(mImages.get(i).imagePath);
                    RequestBody reImgPaths = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                    // The position prefix keeps keys distinct even when two local files share a
                    // name, e.g. 0_a.jpg and 4_a.jpg.
                    map.put("files\"; filename=\"" + i + "_" + file.getName(), reImgPaths);
                }
            }
        }
    }

    private void submit(){
        // The json part is a one-element array holding the evaluation id and the trimmed text.
        List<Map<String, String>> jsonBeans = new ArrayList<>();
        Map<String, String> evaluateJson = new HashMap<>();
        evaluateJson.put("id",mId);
        evaluateJson.put("content", updateevaluateContent.getText().toString().trim());
        jsonBeans.add(evaluateJson);
        String json = new Gson().toJson(jsonBeans);
        //构建body,body的resType类型为multipart
        RequestBody reJson = RequestBody.create(MediaType.parse("multipart/form-data"), json);
        // The same key is reused on every polling round, so the json part replaces itself and
        // counts once.
        map.put("json", reJson);

        // Sends only when map holds every photo plus the json part. For example, 3 photos make
        // map 3 + 1 = 4; 9 photos make map 10. Otherwise it checks again every 500 ms, unless a
        // remote photo could not be fetched.
        if(partFailed){
            loadingDialog.cancel();
            Toaster.show("图片加载失败");
            return;
        }
        if(map.size()==expectedParts){
            RxNetWorkUtil.getEvaluateUpdate(this, map, new MyObserver(this, false) {
                @Override
                public void onSuccess(Object entity) {
                    Toaster.show("修改成功");
                    loadingDialog.cancel();
                    // Closes with result 1004 once the server accepts the update.
                    finish(1004);
                }

                @Override
                public void onFailure(Throwable e, String errorMsg) {
                    loadingDialog.cancel();
                    Toaster.show(errorMsg);
                }
            });
        } else {
            new Handler().postDelayed(() -> {
                submit();
            }, 500);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog may still be showing if the screen closes while a submit is polling or in
        // flight.
        if(loadingDialog!=null){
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
        // Counts down from 100 characters; for example, 30 typed characters show 70 remaining.
        int nums = 100 - s.length();
        updateevaluateContentSize.setText("可输入" + nums + "字");
    }
}

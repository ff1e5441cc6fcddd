/*
 * Collects written feedback plus up to nine picked images and posts them to the server as one
 * multipart request. The image grid is backed by mImages, where an entry whose path is "2" is not
 * a real image: tapping it opens the multi-select picker, submit skips it, and each code path that
 * edits the list leaves one such entry at the end or none. Picker results come back through
 * onActivityResult with request code 0 and replace the whole list, while deletions go through
 * onItemChildClick. submit needs non-blank text and closes the screen once the request succeeds;
 * the header's right button opens FeedBackListActivity.
 */
package com.obronex.ysproject.ui.user.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.toast.Toaster;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.RefundImageChooseAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.basic.imageSelect.ISNav;
import com.obronex.ysproject.basic.imageSelect.config.ISListConfig;
import com.obronex.ysproject.entity.ImageChooseBean;
import com.obronex.ysproject.utils.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FeedbackActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.feed_title)
    TextView feedTitle;
    @BindView(R.id.feed_input)
    AppCompatEditText feedInput;
    @BindView(R.id.feed_image_list)
    RecyclerView feedImageList;
    @BindView(R.id.feed_submit)
    FrameLayout feedSubmit;
    private RefundImageChooseAdapter chooseAdapter;
    /**
     * Picker limit. It stays 0 until the "2" entry is first tapped, which sets it to 9.
     * onActivityResult and the delete branch compare list sizes against it.
     */
    private int maxImages;
    /**
     * Grid contents in display order: picked image paths, then at most one "2" entry. It is handed
     * to the adapter, and each change to it is followed by notifyDataSetChanged.
     */
    private List<ImageChooseBean> mImages = new ArrayList<>();

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        commonBackIcon.setColorFilter(Color.WHITE);
        commonTitle.setText("反馈建议");
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        commonRight.setVisibility(View.VISIBLE);
        commonRightTitle.setText("记录");
        commonRightTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        initViews();
    }

    private void initViews() {
        // The list starts with only the "2" entry, so the first grid cell is the one that opens
        // the picker.
        mImages.add(new ImageChooseBean("2"));
        // Three columns, so nine images fill three rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setOrientation(gridLayoutManager.VERTICAL);
        feedImageList.setLayoutManager(gridLayoutManager);
        chooseAdapter = new RefundImageChooseAdapter(mImages);
        feedImageList.setAdapter(chooseAdapter);
        chooseAdapter.notifyDataSetChanged();
        // Without this registration, taps on the image and delete views inside a cell never reach
        // onItemChildClick.
        chooseAdapter.setOnItemChildClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    @OnClick({R.id.common_back, R.id.common_right, R.id.feed_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.common_right:
                skipActivity(FeedBackListActivity.class);
                break;
            case R.id.feed_submit:
                submit();
                break;
        }
    }

    private void submit() {
        // Blank or whitespace-only text stops the submit before any request is built, so images
        // alone cannot be sent.
        if (TextUtils.isEmpty(feedInput.getText().toString().trim())) {
            Toaster.show("请填写反馈意见");
            return;
        }
        Map<String, RequestBody> stringRequestBodyMap = new IdentityHashMap<>();
        RequestBody requestBody;
        for (int i = 0; i < mImages.size(); i++) {
            // Skips the "2" entry, which has no file behind it. Every other entry's path is opened
            // as a File.
            if (!"2".equals(mImages.get(i).imagePath)) {
                File imgFile = new File(mImages.get(i).imagePath);
                requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), imgFile);
                // The quotes in the key close the part name and append a filename, so each image
                // goes out as a "files" part with its own file name. The map compares keys by
                // identity, so two images with the same file name are both sent.
                stringRequestBodyMap.put("files" + "\"; filename=\"" + imgFile.getName(), requestBody);
            }
        }
        // The text goes in as its own "content" part, added after all the image parts and trimmed
        // the same way as in the check above.
        stringRequestBodyMap.put("content", CommonUtils.toRequest(feedInput.getText().toString().trim()));
        RxNetWorkUtil.feedbackAdd(this, stringRequestBodyMap, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object result) {
                // The screen is closed first; the success toast still shows after it goes.
                finish();
                Toaster.show("提交成功");
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The entry is looked up before the switch because both branches need it: one tests its
        // path, the other removes it.
        ImageChooseBean bean = mImages.get(position);
        switch (view.getId()) {
            case R.id.item_image_choose:
                // Only the "2" entry reacts to a tap on its image. Tapping a picked image does
                // nothing here.
                if ("2".equals(bean.imagePath)) {
                    // If ISNav.ownPermission returns false, the tap is dropped and the picker is
                    // not opened.
                    if (!ISNav.ownPermission(this)) {
                        return;
                    }
                    maxImages = 9;
                    ISListConfig config = new ISListConfig.Builder()
                            // 是否多选
                            .multiSelect(true)
                            // 是否记住上次选中记录
                            .rememberSelected(false)
                            // 使用沉浸式状态栏
                            .statusBarColor(R.color.color_02C5BB)
                            // 最大选择图片数量
                            .maxNum(maxImages)
                            .build();
                    // Request code 0 is the code that onActivityResult checks for the multi-select
                    // result.
                    ISNav.getInstance().toListActivity(this, config, 0);
                }
                break;
            case R.id.item_delete_images:
                // Removes the tapped entry, strips any "2" entries, then appends a single fresh
                // one. For example, with nine images and no "2" entry, deleting one leaves 8,
                // which is at most 9, so nothing else is stripped and a "2" entry is added, giving
                // eight images plus the add cell. With three images plus "2", deleting one image
                // leaves 3, the old "2" is stripped and a new one is appended, so there is still
                // exactly one.
                mImages.remove(bean);
                if (mImages.size() <= maxImages) {
                    Iterator<ImageChooseBean> iterator = mImages.iterator();
                    while (iterator.hasNext()) {
                        if ("2".equals(iterator.next().imagePath)) {
                            iterator.remove();
                        }
                    }
                }
                mImages.add(new ImageChooseBean("2"));
                chooseAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed multi-select result with data is handled. A cancelled pick leaves the
        // current list as it was.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
            //选择结果, 数据类型为ArrayList<String>
            List<String> pathList = data.getStringArrayListExtra("result");
            // Because rememberSelected is false, the returned paths are taken as the complete new
            // selection and the previous entries are dropped.
            mImages.clear();
            for (String str : pathList) {
                mImages.add(new ImageChooseBean(str));
            }
            // The "2" entry is appended only while there is room. For example, 4 paths give 4
            // images plus the add cell, while 9 paths give 9 images and no add cell, so the picker
            // cannot be reopened until one is deleted.
            if (pathList.size() < maxImages) {
                mImages.add(new ImageChooseBean("2"));
            }
            chooseAdapter.notifyDataSetChanged();

        } else if
        (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            //单选的时候直接返回路径
            String path = data.getStringExtra("result");

        }
    }

}

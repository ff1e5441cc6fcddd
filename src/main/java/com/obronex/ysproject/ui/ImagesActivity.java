/*
 * Lets the user pick up to nine images into a three-column grid, and starts a QQ login. The list
 * ends with a marker entry whose imagePath is "2". Tapping the marker opens the image selector
 * with request code 0, and onActivityResult replaces the list with the returned paths plus a new
 * marker. Deleting an entry re-appends the marker. Login outcomes from UmengClient reach
 * onSucceed, onCancel and onError, which only log them.
 */
package com.obronex.ysproject.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.RefundImageChooseAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.imageSelect.ISNav;
import com.obronex.ysproject.basic.imageSelect.config.ISListConfig;
import com.obronex.ysproject.basic.imageSelect.utils.DisplayUtils;
import com.obronex.ysproject.entity.ImageChooseBean;
import com.obronex.ysproject.utils.umeng.Platform;
import com.obronex.ysproject.utils.umeng.UmengClient;
import com.obronex.ysproject.utils.umeng.UmengLogin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImagesActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener, UmengLogin.OnLoginListener {
    @BindView(R.id.images_btnOne)
    Button imagesBtnOne;
    @BindView(R.id.images_btnTwo)
    Button imagesBtnTwo;
    @BindView(R.id.images_btnOne_list)
    RecyclerView imagesBtnOneList;
    @BindView(R.id.images_btnTwo_list)
    RecyclerView imagesBtnTwoList;
    @BindView(R.id.qq_login_btn)
    Button qqLoginBtn;

    private RefundImageChooseAdapter oneAdapter;
    /**
     * Backing list shared with the adapter. It is edited in place, and each edit is followed by
     * notifyDataSetChanged.
     */
    private List<ImageChooseBean> mImages = new ArrayList<>();
    /**
     * Also the bound checked when deleting: if at most this many entries remain, old markers are
     * stripped before one is appended.
     */
    private int maxImages = 9;//上传图片张数
    private ISListConfig config;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        // The list starts with only the marker, so the grid first shows the single tile that opens
        // the picker.
        mImages.add(new ImageChooseBean("2"));
        GridLayoutManager gridLayoutManager3 = new GridLayoutManager(this, 3);
        gridLayoutManager3.setOrientation(OrientationHelper.VERTICAL);
        imagesBtnOneList.setLayoutManager(gridLayoutManager3);
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            int spacing = DisplayUtils.dip2px(ImagesActivity.this, 6f);
            // Each edge gets half the spacing, so neighbouring cells end up one full spacing
            // apart. If dip2px returns 12, each edge gets 6 and the gap between two cells is 12.
            int halfSpacing = spacing >> 1;

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.left = halfSpacing;
                outRect.right = halfSpacing;
                outRect.top = halfSpacing;
                outRect.bottom = halfSpacing;
            }
        };
        imagesBtnOneList.addItemDecoration(itemDecoration);
        oneAdapter = new RefundImageChooseAdapter(mImages);
        imagesBtnOneList.setAdapter(oneAdapter);
        oneAdapter.setOnItemChildClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /*接受选中的图片的结果*/
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //umeng登录
        UmengClient.onActivityResult(this, requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {//图片结果返回
            List<String> pathList = data.getStringArrayListExtra("result");
            // The selector returns the whole selection, so the list is cleared and refilled, then
            // the marker goes back at the end. For example, three paths give four entries.
            mImages.clear();
            for (String imagepath : pathList
                    ) {
                mImages.add(new ImageChooseBean(imagepath));
            }
            mImages.add(new ImageChooseBean("2"));
            oneAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        ImageChooseBean image = mImages.get(position);
        switch (view.getId()) {
            case R.id.item_image_choose:
                if ("2".equals(image.imagePath)){
                    // If ISNav.ownPermission returns false, the tap is dropped and the selector
                    // does not open.
                    if (!ISNav.ownPermission(this)) {//运行时权限申请
                        return;
                    }
                    //选择图片
                    maxImages = 9;//每次可以选择最大的数目
                    config = new ISListConfig.Builder()
                            // 是否多选
                            .multiSelect(true)
                            // 是否记住上次选中记录
                            .rememberSelected(false)
                            // 最大选择图片数量
                            .maxNum(maxImages)
                            .statusBarColor(Color.parseColor("#3F51B5"))
                            .build();

                    // 跳转到图片选择器
                    ISNav.getInstance().toListActivity(this, config, 0);
                }
                break;
            case R.id.item_delete_images:
                mImages.remove(image);
                // Trace: [a, b, "2"] minus a leaves two entries, so the marker is stripped and
                // re-added, giving [b, "2"]. If more than maxImages entries remain, the strip is
                // skipped and the append still runs.
                if (mImages.size() <= maxImages) {
                    Iterator<ImageChooseBean> iterator = mImages.iterator();
                    while (iterator.hasNext()) {
                        if ("2".equals(iterator.next().imagePath)) {
                            iterator.remove();
                        }
                    }
                }
                mImages.add(new ImageChooseBean("2"));
                oneAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (config != null) {
            config = null;
        }
    }

    @Override
    @OnClick({R.id.qq_login_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qq_login_btn:
                /*友盟QQ登录*/
                UmengClient.login(this, Platform.QQ, this);
                break;
        }
    }

    @Override
    public void onSucceed(Platform platform, UmengLogin.LoginData data) {
        Log.e("aa", "------onSucceed------>>>" + platform.name());
    }

    @Override
    public void onCancel(Platform platform) {
        Log.e("aa", "------onCancel------>>>" + platform.name());

    }

    @Override
    public void onError(Platform platform, Throwable t) {
        Log.e("aa", "------onError------>>>" + t.getMessage());
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_images;
    }
}

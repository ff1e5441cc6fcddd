/*
 * Shows four runtime permissions (storage write, camera, phone call, fine location) with whether
 * each is granted, and opens the settings page for a permission when its row is tapped.
 * getAccessControl checks every permission again on each call. Both init and onRestart build a new
 * adapter from it, so the list shows current status when the user comes back from the settings
 * page. The tap handler looks up the row by position in a freshly built list, which works because
 * getAccessControl always adds the four entries in the same order.
 */
package com.obronex.ysproject.ui.user.setting;

import android.Manifest;
import android.content.pm.PackageManager;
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
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.permissions.XXPermissions;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.AccessControlAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.entity.SortBean;

import java.util.ArrayList;
import java.util.List;

public class AccessControlActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_right_title)
    TextView commonRightTitle;
    @BindView(R.id.common_right)
    FrameLayout commonRight;
    @BindView(R.id.product_second_title)
    LinearLayout productSecondTitle;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.control_list)
    RecyclerView controlList;
    /**
     * Replaced with a new instance in init and again on every onRestart.
     */
    private AccessControlAdapter mAdapter;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_access_control;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.color_02C5BB);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5BB));
        // Tints the back icon opaque white so it shows on the coloured title bar set just above.
        commonBackIcon.setColorFilter(0xffffffff);
        commonTitle.setText("权限管理");
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        controlList.setLayoutManager(manager);
        controlList.setAdapter(mAdapter = new AccessControlAdapter(getAccessControl()));
        mAdapter.setOnItemChildClickListener(this);
    }

    /**
     * Returning from the settings page brings the activity back through onRestart, so the adapter
     * is rebuilt here to show any permission the user changed there.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        controlList.setLayoutManager(manager);
        controlList.setAdapter(mAdapter = new AccessControlAdapter(getAccessControl()));
        mAdapter.setOnItemChildClickListener(this);
    }

    /**
     * Queries the permissions through ContextCompat and does not request them; each flag is true
     * only when the permission is currently granted.
     */
    public List<SortBean> getAccessControl() {
        boolean storages = ContextCompat.checkSelfPermission(AccessControlActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean caremes = ContextCompat.checkSelfPermission(AccessControlActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        boolean callphone = ContextCompat.checkSelfPermission(AccessControlActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        boolean location = ContextCompat.checkSelfPermission(AccessControlActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        List<SortBean> data = new ArrayList<>();
        // Row order is storage, camera, phone, location; positions 0 to 3 in onItemChildClick
        // depend on this order.
        data.add(new SortBean(storages, "读写手机存储权限", null, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        data.add(new SortBean(caremes, "相机权限", null, Manifest.permission.CAMERA));
        data.add(new SortBean(callphone, "拨打电话权限", null, Manifest.permission.CALL_PHONE));
        data.add(new SortBean(location, "定位权限", null, Manifest.permission.ACCESS_FINE_LOCATION));
        return data;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the item_control child view reacts; taps on other children are ignored.
        if (view.getId() == R.id.item_control) {
            // Builds the list again and passes the `money` value of the entry at the tapped
            // position as a one-element array; for example, position 1 is the camera entry.
            XXPermissions.startPermissionActivity(this, new String[]{getAccessControl().get(position).money});
        }
    }

    @Override
    @OnClick({R.id.common_back})
    public void onClick(View v) {
        if (v.getId() == R.id.common_back) {
            finish();
        }
    }
}

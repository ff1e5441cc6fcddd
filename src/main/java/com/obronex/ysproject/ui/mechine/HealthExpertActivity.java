/*
 * Lists sleep health expert content fetched once from the server and shows a floating service
 * image that slides aside while the list is dragged. getSleepExpert appends the response data to
 * allPicBean and only then builds the layout manager and adapter, so the list stays empty until
 * the request succeeds. The floating image is shown only when the response has a service entry.
 * Tapping it launches a mini program whose path carries the qiwei value of the first stored entry.
 */
package com.obronex.ysproject.ui.mechine;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.HealthExpertAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.AllPicBean;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.GlideUtils;
import com.obronex.ysproject.view.MyLinearLayoutManager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class HealthExpertActivity extends MyActivity {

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
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.rv_expert)
    RecyclerView rvExpert;
    @BindView(R.id.sleep_expert_service)
    ImageView sleepExpertService;
    private HealthExpertAdapter healthExpertAdapter;
    /**
     * Gets one element per successful fetch. The adapter reads this list, and the mini-program
     * path reads its element 0.
     */
    private final List<AllPicBean.DataBean> allPicBean = new LinkedList<>();

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_health_expert;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.white);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        commonBackIcon.setColorFilter(Color.BLACK);
        commonTitle.setText("示例睡眠健康专家");
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.black));
        getSleepExpert();

        // Two mirror animations move the service image 170 px right and back over 500 ms with
        // deceleration. fillAfter holds the image at the end position between them, because view
        // animations do not move the view's real layout position.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 170, 0, 0);
        TranslateAnimation translateAnimation2 = new TranslateAnimation(170, 0, 0, 0);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(500);
        translateAnimation.setInterpolator(new DecelerateInterpolator());
        translateAnimation2.setDuration(500);
        translateAnimation2.setFillAfter(true);
        translateAnimation2.setInterpolator(new DecelerateInterpolator());
        rvExpert.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging slides the image out and idle brings it back. Settling is not handled,
                // so after a fling the image stays out until scrolling stops.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        sleepExpertService.startAnimation(translateAnimation2);
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        sleepExpertService.startAnimation(translateAnimation);
                        break;
                }
            }
        });
    }

    private void getSleepExpert() {
        RxNetWorkUtil.sleepExpert(this, new HashMap<>(), new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                AllPicBean bean = (AllPicBean) entity;
                // The whole response data object becomes a single row of the list.
                allPicBean.add(bean.data);
                // Only the first service entry's image is loaded; a null or empty service list
                // hides the image.
                if (bean.data.sleepExpertService != null && bean.data.sleepExpertService.size() > 0) {
                    sleepExpertService.setVisibility(View.VISIBLE);
                    GlideUtils.loadImage(getApplicationContext(), bean.data.sleepExpertService.get(0).img, sleepExpertService);
                } else {
                    sleepExpertService.setVisibility(View.GONE);
                }
                // The layout manager and adapter are created here, after the data arrives, instead
                // of in init.
                MyLinearLayoutManager manager = new MyLinearLayoutManager(getApplicationContext());
                manager.setOrientation(LinearLayoutManager.VERTICAL);
                rvExpert.setLayoutManager(manager);
                healthExpertAdapter = new HealthExpertAdapter(allPicBean);
                rvExpert.setAdapter(healthExpertAdapter);
                healthExpertAdapter.notifyDataSetChanged();
            }

            // Failure leaves the list without an adapter and the service image in its layout
            // state.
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
    @OnClick({R.id.common_back, R.id.sleep_expert_service})
    public void onClick(View v) {
        // The double-tap guard applies to both buttons, so a quick second tap on back is ignored
        // too.
        if (CommonUtils.isOnDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.sleep_expert_service:
                IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ORIGINAL_ID"; // 填小程序原始id
                // Reads element 0, which is filled by getSleepExpert's success; that same callback
                // is what makes the service image visible when it has data.
                req.path = "/subPackage/sleep/sleepMaster/sleepMaster?qiwei=" + allPicBean.get(0).qiwei;
                req.miniprogramType = 0;
                iwxapi.sendReq(req);
                break;
            default:
                break;
        }
    }
}

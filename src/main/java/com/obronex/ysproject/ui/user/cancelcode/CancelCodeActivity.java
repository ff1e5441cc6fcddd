/*
 * Requests a QR code payload from the server and shows it as a bitmap, together with a logo, a
 * title and a remark. init styles the shared white title bar and reads busId, qrCodeType and
 * subType from the launching intent into fields. It then calls getData, which builds the request
 * map from those fields, and the success callback fills the bound views from the response. getData
 * relies on the three fields already holding the intent values.
 */
package com.obronex.ysproject.ui.user.cancelcode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.utils.GlideUtils;
import com.obronex.ysproject.utils.QrGeneration;

import java.util.HashMap;
import java.util.Map;

public class CancelCodeActivity extends MyActivity {
    /**
     * Sent as qrCodeType. The constructor sets it, and init then overwrites it with the launching
     * intent's extra of the same name.
     */
    private String qrCodeType;
    private String busId;
    private String subType;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.common_line)
    View commonLine;
    @BindView(R.id.qr_image)
    ImageView qrImage;
    @BindView(R.id.ic_logo)
    ImageView icLogo;
    @BindView(R.id.tv_msg)
    AppCompatTextView tvMsg;
    @BindView(R.id.tv_msg1)
    AppCompatTextView tvMsg1;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_cancel_code;
    }

    public CancelCodeActivity() {
        qrCodeType = "projectDestroyCode";
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        hideToolbarView();
        setStatusBar(R.color.white);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this,R.color.white));
        commonBackIcon.setColorFilter(Color.BLACK);
        commonTitle.setTextColor(ContextCompat.getColor(this,R.color.black));
        commonTitle.setText("核销码");
        commonLine.setVisibility(View.GONE);
        busId = getIntent().getStringExtra("busId");
        // Replaces the constructor value with whatever the launching intent carries under this
        // key.
        qrCodeType = getIntent().getStringExtra("qrCodeType");
        subType = getIntent().getStringExtra("subType");
        getData();
    }

    private void getData() {
        // qrCodeType is put on every call. busId and subType are added only when non-empty, so
        // busId "" with subType "2" sends just qrCodeType and subType.
        Map<String, String> map = new HashMap<>();
        map.put("qrCodeType", qrCodeType);
        if (!TextUtils.isEmpty(busId)) {
            map.put("busId", busId);
        }
        if (!TextUtils.isEmpty(subType)) {
            map.put("subType", subType);
        }
        RxNetWorkUtil.getContent(this, map, new MyObserver(this, true) {
            @Override
            public void onSuccess(Object entity) {
                BaseEntity baseEntity = (BaseEntity) entity;
                // The response's data.content is the text turned into the QR bitmap shown in
                // qrImage.
                Bitmap mBitmap = QrGeneration.strTo2DCode(baseEntity.data.content, 850, 850);
                qrImage.setImageBitmap(mBitmap);
                GlideUtils.loadRoundImageNew(getApplicationContext(), baseEntity.data.logo,icLogo);
                // Overwrites the fixed title set in init with the server's title, which is also
                // reused below as the suffix of tvMsg1.
                commonTitle.setText(baseEntity.data.title);
                tvMsg.setText(baseEntity.data.remark);
                tvMsg1.setText("示例品牌"+baseEntity.data.title);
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

    @OnClick({R.id.common_back})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

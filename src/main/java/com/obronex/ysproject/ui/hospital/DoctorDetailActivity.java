/*
 * Builds a doctor profile page from a doctor id read off the launching intent. init sets up two
 * title bars and three lists, then starts two independent requests: one for the profile and its
 * consult options, one for a short review preview. The profile fills the header, the two
 * expandable texts and a three-column consult grid. The selected consult, held in consultBean,
 * drives the detail panel, the pointer triangle and the bottom button. Tapping that button fetches
 * agreements; when any exist they must be accepted and saved before the consult form opens,
 * otherwise the form opens at once.
 */
package com.obronex.ysproject.ui.hospital;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obronex.ysproject.R;
import com.obronex.ysproject.adapter.DoctorConsultsAdapter;
import com.obronex.ysproject.adapter.DoctorTagsAdapter;
import com.obronex.ysproject.adapter.PatientsDiscussAdapter;
import com.obronex.ysproject.basic.baseui.ui.MyActivity;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.AgreeInformDialog;
import com.obronex.ysproject.entity.DiseaseNamesBean;
import com.obronex.ysproject.entity.DoctorBean;
import com.obronex.ysproject.entity.StoreAllDiscuessBean;
import com.obronex.ysproject.entity.StoreDetileBean;
import com.obronex.ysproject.ui.store.StoreAllEvaluateActivity;
import com.obronex.ysproject.utils.CommonUtils;
import com.obronex.ysproject.utils.GlideUtils;
import com.obronex.ysproject.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoctorDetailActivity extends MyActivity implements BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;
    @BindView(R.id.rl_content)
    RelativeLayout rlContent;
    @BindView(R.id.common_back)
    FrameLayout commonBack;
    @BindView(R.id.common_back_icon)
    ImageView commonBackIcon;
    @BindView(R.id.common_title)
    TextView commonTitle;
    @BindView(R.id.common_title_bg)
    FrameLayout commonTitleBg;
    @BindView(R.id.doctor_back)
    FrameLayout doctorBack;
    @BindView(R.id.doctor_back_icon)
    ImageView doctorBackIcon;
    @BindView(R.id.doctor_title)
    TextView doctorTitle;
    @BindView(R.id.doctor_title_bg)
    FrameLayout doctorTitleBg;
    @BindView(R.id.doctor_image)
    ImageView doctorImage;
    @BindView(R.id.doctor_name)
    TextView doctorName;
    @BindView(R.id.hospital_department)
    TextView hospitalDepartment;
    @BindView(R.id.doctor_good_ratings)
    TextView doctorGoodRatings;
    @BindView(R.id.doctor_good_ratings_tv)
    TextView doctorGoodRatingsTv;
    @BindView(R.id.img_famous_doctor)
    ImageView imgFamousDoctor;
    @BindView(R.id.doctor_number_of_visits)
    TextView doctorNumberOfVisits;
    @BindView(R.id.doctor_number_text)
    TextView doctorNumberText;

    @BindView(R.id.scroll_view)
    NestedScrollView scrollView;
    @BindView(R.id.doctor_be_good_at)
    TextView doctorBeGood;
    @BindView(R.id.doctor_introduction)
    TextView doctorIntroduction;
    @BindView(R.id.doctor_tags_list)
    RecyclerView doctorTagsList;
    @BindView(R.id.consults_list)
    RecyclerView consultsList;
    @BindView(R.id.iv_triangle)
    ImageView ivTriangle;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_consult_type)
    TextView tvConsultType;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.patients_discuss_list)
    RecyclerView patientsDiscussList;

    @BindView(R.id.doctor_more)
    LinearLayout doctorMore;
    @BindView(R.id.ll_consultation)
    LinearLayout llConsultation;
    @BindView(R.id.iv_load_more)
    ImageView ivMore;
    @BindView(R.id.tv_load_more)
    TextView tvMore;

    @BindView(R.id.ll_detile_all)
    LinearLayout detileAllLay;
    @BindView(R.id.rl_bottom_box)
    RelativeLayout rlBottomBox;
    @BindView(R.id.discuss_total)
    TextView discussTotal;

    /**
     * Backing list of the tags adapter, filled once from the profile response and then redrawn
     * through doctorTagsAdapter.
     */
    private List<String> mTags = new ArrayList<>();
    /**
     * Agreements from the latest getAgreements response, cleared and refilled on each call;
     * saveUserAgreements builds its id list from this, so it must be filled before the dialog
     * reports acceptance.
     */
    private List<DiseaseNamesBean.DataBean> mAgreementsBean = new ArrayList<>();
    /**
     * Backing list of the consult grid; indexes here are the adapter positions that
     * onItemChildClick receives, which keeps the check flags and the selection in step.
     */
    private List<DoctorBean.DataBean.ConsultsBean> mConsults = new ArrayList<>();
    /**
     * Backing list of the review adapter, appended to by getDemon.
     */
    private List<StoreAllDiscuessBean> mDemon = new ArrayList<>();
    private DoctorTagsAdapter doctorTagsAdapter;
    private PatientsDiscussAdapter patientsDiscussAdapter;
    private DoctorConsultsAdapter doctorConsultsAdapter;
    private String doctorId;
    /**
     * Profile response; stays null until getData succeeds, and both paths that open the consult
     * form read mData.data.
     */
    private DoctorBean mData;
    private StoreDetileBean allEvaluateBean;
    /**
     * Item view last measured to place the triangle under a consult card.
     */
    private LinearLayout couponsItem;
    private ImageView emptyImg;
    private TextView emptyDetile;
    /**
     * Empty-state view inflated once in init and added as the review list header only when no
     * reviews come back.
     */
    private View emptyView;
    /**
     * Currently selected consult, shown in the detail panel and passed to the consult form; null
     * until the profile holds at least one consult, and the bottom button ignores taps while it is
     * null.
     */
    private DoctorBean.DataBean.ConsultsBean consultBean;

    @Override
    public int onCreateLayout() {
        return R.layout.activity_doctor_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Two title bars are styled with the same text and icon tint, one transparent over the
        // header and one solid, so the scroll listener can swap them without the title moving.
        hideToolbarView();
        setStatusBar(R.color.color_02C5AC);
        commonTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_00000000));
        commonBackIcon.setColorFilter(0xFFFFFFFF);
        commonTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        commonTitle.setText("医生详情");
        doctorTitleBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_02C5AC));
        doctorBackIcon.setColorFilter(0xFFFFFFFF);
        doctorTitle.setTextColor(ContextCompat.getColor(this, R.color.color_white));
        doctorTitle.setText("医生详情");
        // Inflated without a parent because it only gets attached later, as an adapter header
        // view.
        emptyView = LayoutInflater.from(this).inflate(R.layout.item_shopcar_empty_layout, null);
        emptyImg = emptyView.findViewById(R.id.empty_icon);
        emptyDetile = emptyView.findViewById(R.id.empty_detile);

        // Tags run in one horizontally scrolling row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        doctorTagsList.setLayoutManager(linearLayoutManager);
        doctorTagsList.setAdapter(doctorTagsAdapter = new DoctorTagsAdapter(mTags));
        doctorTagsList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The column count of 3 is also used by the triangle math in onItemChildClick, so both
        // must change together.
        GridLayoutManager gridlayoutManager = new GridLayoutManager(this, 3);
        gridlayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        consultsList.setLayoutManager(gridlayoutManager);
        consultsList.setAdapter(doctorConsultsAdapter = new DoctorConsultsAdapter(mConsults));
        // Child clicks inside consult cards come back to onItemChildClick.
        doctorConsultsAdapter.setOnItemChildClickListener(this);
        consultsList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        LinearLayoutManager linearOutLayoutManager = new LinearLayoutManager(getBaseContext());
        linearOutLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        patientsDiscussList.setLayoutManager(linearOutLayoutManager);
        patientsDiscussList.setAdapter(patientsDiscussAdapter = new PatientsDiscussAdapter(mDemon));
        patientsDiscussList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Read before getData and getDemon because both put this id into their request maps.
        doctorId = getIntent().getStringExtra("doctorId");

        getData();
        getDemon();
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Any downward offset shows the solid bar; only at the very top (0) does the
                // transparent bar return, with the solid one set to GONE.
                if (scrollY > 0) {
                    doctorTitleBg.setVisibility(View.VISIBLE);
                    commonTitleBg.setVisibility(View.INVISIBLE);
                } else {
                    commonTitleBg.setVisibility(View.VISIBLE);
                    doctorTitleBg.setVisibility(View.GONE);
                }
            }
        });
    }

    @OnClick({2131296719, 2131296977, 2131296988, 2131297538, 2131297504, 2131298295})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back:
            case R.id.doctor_back:
                finish();
                break;
            case R.id.doctor_more:
                // The label text itself serves as the expanded or collapsed state, so these two
                // strings must match the ones set here and in the non-consult branch of getData.
                if ("查看更多".equals(tvMore.getText().toString())) {
                    doctorBeGood.setMaxLines(Integer.MAX_VALUE);
                    doctorIntroduction.setMaxLines(Integer.MAX_VALUE);
                    tvMore.setText("收起");
                    ivMore.setRotation(180);
                } else if ("收起".equals(tvMore.getText().toString())) {
                    // Two collapsed lines match the two-line threshold in setDoctorDetail that
                    // decides whether this toggle is shown.
                    doctorBeGood.setMaxLines(2);
                    doctorIntroduction.setMaxLines(2);
                    tvMore.setText("查看更多");
                    ivMore.setRotation(0);
                }
                break;
            case R.id.ll_detile_all:
                // Repeated fast taps are ignored so the review screen opens only once.
                if (CommonUtils.isOnDoubleClick()) {
                    return;
                }
                // Extras for the all-reviews screen: this doctor's id plus the consult type used
                // by getDemon.
                mBundle = new Bundle();
                mBundle.putString("doctorId", doctorId);
                mBundle.putString("fromType", "store");
                mBundle.putString("type", "consult");

                skipActivity(StoreAllEvaluateActivity.class);
                break;
            case R.id.rl_bottom_box:
                if (CommonUtils.isOnDoubleClick()) {
                    return;
                }
                // A missing or closed consult cannot be booked, so the tap does nothing.
                if (consultBean == null || !consultBean.isOpen) {
                    return;
                }
                getAgreements();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.ll_coupons_item:
                // Looks up the tapped card as a direct child of the grid at the adapter position
                // and measures its inner view for the triangle.
                LinearLayout couponsItemChild = (LinearLayout) consultsList.getChildAt(position);
                couponsItem = couponsItemChild.findViewById(R.id.ll_coupons);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivTriangle.getLayoutParams();
                // Places the triangle under the tapped item from its column in the three-column grid
                // and the tapped item's width, e.g. width 300 at position 2 gives 300 * 2 + 150 - 45 = 705.
                layoutParams.setMargins(couponsItem.getWidth() * (position % 3) + couponsItem.getWidth() / 2 - 45, 0, 0, 0);
                ivTriangle.setLayoutParams(layoutParams);
                // Exactly one consult ends up checked, the tapped one, which also becomes
                // consultBean and refills the title, content and type texts.
                for (int i = 0; i < mConsults.size(); i++) {
                    if (i == position) {
                        mConsults.get(i).isCheck = true;
                        consultBean = mConsults.get(i);
                        tvTitle.setText(consultBean.introduce);
                        tvContent.setText(consultBean.content);
                        tvConsultType.setText(consultBean.consultTypeDes + " " + consultBean.unit);
                    } else {
                        mConsults.get(i).isCheck = false;
                    }
                }
                // Open consults get white text and the active background; closed ones get grey
                // text and the inactive one, matching the first-consult styling in getData.
                if (mConsults.get(position).isOpen) {
                    tvConsultType.setTextColor(Color.parseColor("#FFFFFF"));
                    rlBottomBox.setBackgroundResource(R.drawable.bg_round_60_02c5bb);
                } else {
                    tvConsultType.setTextColor(Color.parseColor("#BCBBBB"));
                    rlBottomBox.setBackgroundResource(R.drawable.bg_doctor_time_false);
                }
                // A full refresh is needed because two cards change state: the newly checked one
                // and the one that lost its check.
                doctorConsultsAdapter.notifyDataSetChanged();
                break;
        }
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("doctorId", doctorId);
        // Loads the profile; failures are swallowed, leaving the page with its layout defaults.
        RxNetWorkUtil.getDoctor(this, map, new MyObserver(this, false) {

            @Override
            public void onSuccess(Object entity) {
                mData = (DoctorBean) entity;
                GlideUtils.loadRoundDocrotImage(DoctorDetailActivity.this.getBaseContext(), mData.data.avatar, doctorImage);
                doctorName.setText(mData.data.name);
                // The consult flag controls both the consult section and the bottom bar, so a
                // doctor without consults shows neither.
                imgFamousDoctor.setVisibility(mData.data.isFamous ? View.VISIBLE : View.GONE);
                llConsultation.setVisibility(mData.data.isConsult ? View.VISIBLE : View.GONE);
                rlBottom.setVisibility(mData.data.isConsult ? View.VISIBLE : View.GONE);
                if (mData.data.tags != null) {
                    mTags.addAll(mData.data.tags);
                }
                hospitalDepartment.setVisibility(TextUtils.isEmpty(mData.data.hospitalName) ? View.GONE : View.VISIBLE);
                // The text is set even when the view is hidden, so an empty hospital name only
                // ever sits in a GONE view.
                hospitalDepartment.setText("|   " + mData.data.hospitalName);

                // An empty rate hides both rating views; otherwise a rate of 98 is shown as 98%.
                doctorGoodRatings.setVisibility(TextUtils.isEmpty(mData.data.rate) ? View.GONE : View.VISIBLE);
                doctorGoodRatingsTv.setVisibility(TextUtils.isEmpty(mData.data.rate) ? View.GONE : View.VISIBLE);
                doctorGoodRatings.setText(mData.data.rate + "%");

                // An empty service count hides the count and its caption; otherwise the count is
                // shown as received.
                if (TextUtils.isEmpty(mData.data.serviceNum)) {
                    doctorNumberText.setVisibility(View.GONE);
                    doctorNumberOfVisits.setVisibility(View.GONE);
                } else {
                    doctorNumberOfVisits.setText(mData.data.serviceNum);
                }

                // Both prefixes are exactly five characters, which is what setDoctorDetail's 0 to
                // 5 span ranges rely on.
                setDoctorDetail("专业擅长：" + mData.data.goodAt, "医生简介：" + mData.data.introduce);

                doctorTagsAdapter.notifyDataSetChanged();
                // The first consult is preselected, so consultBean is set whenever the list is
                // non-empty; with no consults the detail panel keeps its defaults and the bottom
                // tap stays inert.
                if (mData.data.consults != null && !mData.data.consults.isEmpty()) {
                    mData.data.consults.get(0).isCheck = true;
                    mConsults.addAll(mData.data.consults);
                    doctorConsultsAdapter.notifyDataSetChanged();

                    consultBean = mData.data.consults.get(0);
                    tvTitle.setText(consultBean.introduce);
                    tvContent.setText(consultBean.content);
                    tvConsultType.setText(consultBean.consultTypeDes + " " + consultBean.unit);
                    if (mData.data.consults.get(0).isOpen) {
                        tvConsultType.setTextColor(Color.parseColor("#FFFFFF"));
                        rlBottomBox.setBackgroundResource(R.drawable.bg_round_60_02c5bb);
                    } else {
                        tvConsultType.setTextColor(Color.parseColor("#BCBBBB"));
                        rlBottomBox.setBackgroundResource(R.drawable.bg_doctor_time_false);
                    }
                }
                if (mData.data.isConsult) {
                    // Waits for the grid to be laid out so its first child exists and has a
                    // measured width.
                    consultsList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener is never removed, but checking for a GONE rlContent
                            // means the body runs only on the first layout after consults arrive,
                            // since it makes rlContent visible.
                            if (mConsults != null && !mConsults.isEmpty() && rlContent.getVisibility() == View.GONE) {
                                rlContent.setVisibility(View.VISIBLE);
                                LinearLayout itemView = (LinearLayout) consultsList.getChildAt(0);
                                couponsItem = itemView.findViewById(R.id.ll_coupons);
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivTriangle.getLayoutParams();
                                // Points the triangle at the first column, for example a card
                                // width of 300 gives 150 - 40 = 110.
                                layoutParams.setMargins(couponsItem.getWidth() / 2 - 40, 0, 0, 0);
                                ivTriangle.setLayoutParams(layoutParams);
                            }
                        }
                    });
                } else {
                    // Without a consult section the two texts start fully expanded, with the
                    // toggle set to its collapse label so the next tap shrinks them.
                    doctorBeGood.setMaxLines(Integer.MAX_VALUE);
                    doctorIntroduction.setMaxLines(Integer.MAX_VALUE);
                    tvMore.setText("收起");
                    ivMore.setRotation(180);
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * 获取协议
     */
    private void getAgreements() {
        // Asks for the agreements tied to the consult type.
        Map<String, String> map = new HashMap<>();
        map.put("type", "consult");
        RxNetWorkUtil.getAgreements(this, map, new MyObserver(this, false) {

            @Override
            public void onSuccess(Object entity) {
                DiseaseNamesBean bean = (DiseaseNamesBean) entity;
                // When agreements exist they are kept for saveUserAgreements and shown in a dialog
                // whose acceptance triggers the save; a null or empty list means nothing to
                // accept, so the consult form opens directly with the doctor and selected consult.
                if (bean.data != null && bean.data.size() > 0) {
                    mAgreementsBean.clear();
                    mAgreementsBean.addAll(bean.data);
                    new AgreeInformDialog(DoctorDetailActivity.this, bean.data) {
                        @Override
                        public void onResult() {
                            saveUserAgreements();
                        }

                    }.show();
                } else {
                    mBundle = new Bundle();
                    mBundle.putSerializable("doctorBean", mData.data);
                    mBundle.putSerializable("consultBean", consultBean);
                    skipActivity(ConsultsInformationActivity.class);
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }
    /**
     * 保存用户接受协议
     */
    private void saveUserAgreements() {
        Map<String, String> map = new HashMap<>();
        // Joins agreement ids with commas and no trailing comma, for example ids 3, 7 and 9 give
        // "3,7,9"; an empty list sends an empty string.
        String ids = "";
        for (int j = 0; j < mAgreementsBean.size(); j++) {
            if (j == mAgreementsBean.size() - 1) {
                ids += mAgreementsBean.get(j).agreementId;
            } else {
                ids += mAgreementsBean.get(j).agreementId+",";
            }
        }
        map.put("agreementIds", ids);
        RxNetWorkUtil.saveUserAgreements(this, map, new MyObserver(this, false) {

            @Override
            public void onSuccess(Object entity) {
                // The form opens only after the save succeeds; on failure the user stays on this
                // page.
                mBundle = new Bundle();
                mBundle.putSerializable("doctorBean", mData.data);
                mBundle.putSerializable("consultBean", consultBean);
                skipActivity(ConsultsInformationActivity.class);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }


    /**
     * Fetches a preview of at most two reviews for this doctor, using the doctor id as the goods
     * id under the consult type.
     */
    private void getDemon() {
        Map<String, String> map = new HashMap<>();
        map.put("pageSize", "2");
        map.put("goodId", doctorId);
        map.put("type", "consult");
        RxNetWorkUtil.storeStoreEvaluate(this, map, new MyObserver(this, false) {
            @Override
            public void onSuccess(Object entity) {
                allEvaluateBean = (StoreDetileBean) entity;
                // Shows the server's total review count in parentheses, for example 15 gives
                // "(15)", regardless of how many rows the preview holds.
                discussTotal.setText("(" + allEvaluateBean.data.rowCount + ")");
                mDemon.addAll(allEvaluateBean.data.list);
                if (mDemon.size() > 0) {
                    patientsDiscussAdapter.notifyDataSetChanged();
                } else {
                    // With no reviews the view-all row is hidden and the shared empty view becomes
                    // the list header with the no-reviews icon and text.
                    detileAllLay.setVisibility(View.GONE);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) emptyDetile.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, 30);
                    // Headers are cleared first so the single emptyView instance is never added
                    // twice.
                    patientsDiscussAdapter.removeAllHeaderView();
                    patientsDiscussAdapter.addHeaderView(emptyView);
                    emptyImg.setImageResource(R.mipmap.ic_evaluate_empty_icon);
                    emptyDetile.setText("暂无评价");
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    private void setDoctorDetail(String doctorBeGoodText, String doctorIntroductionText) {
        // Measures each full string on one line to estimate how many lines it would wrap to.
        float doctorBeGoodTextWidth = doctorBeGood.getPaint().measureText(doctorBeGoodText);
        float doctorIntroductionTextWidth = doctorBeGood.getPaint().measureText(doctorIntroductionText);
        // Usable text width is taken as the screen width minus 144 pixels, for example 1080 gives
        // 936.
        float screenWidth = ScreenUtil.getScreenWidth(doctorBeGood.getContext()) - 144;
        // A ratio above 2 means more than the two collapsed lines, for example width 2000 on 936
        // gives about 2.14, so the toggle appears; INVISIBLE keeps its space in the layout.
        if (doctorIntroductionTextWidth / screenWidth > 2 || doctorBeGoodTextWidth / screenWidth > 2) {
            doctorMore.setVisibility(View.VISIBLE);
        } else {
            doctorMore.setVisibility(View.INVISIBLE);
        }
        // Styles the first five characters, the label prefix added in getData, as bold dark grey
        // while the rest keeps the view's own style.
        SpannableString spannableString = new SpannableString(doctorBeGoodText);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD); //粗体
        spannableString.setSpan(styleSpan, 0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
        spannableString.setSpan(colorSpan, 0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        doctorBeGood.setText(spannableString);
        // Same prefix styling for the introduction text, also covering characters 0 to 5.
        SpannableString spannableString1 = new SpannableString(doctorIntroductionText);
        StyleSpan styleSpan1 = new StyleSpan(Typeface.BOLD); //粗体
        spannableString1.setSpan(styleSpan1, 0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.parseColor("#333333"));
        spannableString1.setSpan(colorSpan1, 0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        doctorIntroduction.setText(spannableString1);
    }
}

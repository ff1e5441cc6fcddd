/*
 * Binds each doctor list entry to a card row. The row gets a background and badge from the famous
 * flag, a horizontal nested list of tag strings, the name and hospital, rating and visit counts,
 * specialty text, a consult button and a family-doctor sign button. mType is set through the
 * two-argument constructor or setType, and the values "expert", "sleepMedicine" and
 * "sleepTechnologist" change the consult button's visibility, text, colour and click registration.
 * The item's own position field also affects styling. Tapping the sign button opens
 * WebViewActivity with a page address built from the item's button parameters and the stored login
 * token.
 */
package com.obronex.ysproject.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.Toaster;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.entity.DoctorBean;
import com.obronex.ysproject.ui.WebViewActivity;
import com.obronex.ysproject.utils.GlideUtils;
import com.obronex.ysproject.utils.ScreenUtil;

import java.util.List;

public class DoctorAdapter extends BasicQuickAdapter<DoctorBean.DataBean.ListBean, BasicViewHolder> {
    /**
     * Page type that drives the consult-button and sign-button styling. convert calls
     * mType.equals, so it must stay non-null; the empty default covers the one-argument
     * constructor.
     */
    private String mType="";



    public DoctorAdapter(List data) {
        super(R.layout.item_doctor_layout, data);
    }

    public DoctorAdapter(List data,String type) {
        super(R.layout.item_doctor_layout, data);
        mType=type;
    }

    /**
     * Changing the type only affects rows bound afterwards, since nothing here asks the list to
     * rebind rows already on screen.
     */
    public void setType(String type){
        mType=type;
    }


    /**
     * Each bind creates a new LinearLayoutManager and a new DoctorTagsAdapter over item.tags for
     * the nested tag list.
     */
    @Override
    protected void convert(BasicViewHolder helper, DoctorBean.DataBean.ListBean item) {
        super.convert(helper, item);
        // Marks the holder as not recyclable, so RecyclerView does not reuse this row view for
        // another position.
        helper.setIsRecyclable(false);
        RelativeLayout mRlFamousDoctor=helper.getView(R.id.rl_doctor_image);
        // mutate() gives this view its own copy of the background state, so the colour set below
        // does not spread to other rows sharing that drawable state. The cast requires the layout
        // background to be a GradientDrawable.
        GradientDrawable mGdFamousDoctor = (GradientDrawable)mRlFamousDoctor.getBackground().mutate();
        ImageView mImgFamousDoctor=helper.getView(R.id.img_famous_doctor);
        // Famous doctors get the "#FFCAB2" fill and a visible badge, others a white fill with the
        // badge gone. Both branches set both values, so nothing is left over from an earlier item.
        if(item.isFamous){
            mGdFamousDoctor.setColor(Color.parseColor("#FFCAB2"));
            mImgFamousDoctor.setVisibility(View.VISIBLE);
        }else{
            mGdFamousDoctor.setColor(Color.parseColor("#FFFFFF"));
            mImgFamousDoctor.setVisibility(View.GONE);
        }

        LinearLayoutManager manager = new LinearLayoutManager(getRecyclerView().getContext());

        //设置为横向滑动
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        RecyclerView rv_list = helper.itemView.findViewById(R.id.doctor_tags_list);
        rv_list.setLayoutManager(manager);
        DoctorTagsAdapter doctorTagsAdapter=new DoctorTagsAdapter(item.tags);
        rv_list.setAdapter(doctorTagsAdapter);
        rv_list.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        // A row counts as a sleep technologist if the adapter is in "sleepTechnologist" mode or
        // the item's position is "sleep_technologist". Such rows drop the consult button, show
        // goodAt without the "擅长：" prefix, and get the outlined sign-button style.
        boolean  isSleepTechnologist= "sleepTechnologist".equals(mType) || "sleep_technologist".equals(item.position);
        // Consult text on "expert" pages is always "免费咨询". On "sleepMedicine" pages, an item with
        // isOrder false reads "未排班" on the grey background; every other case reads "预约". Example:
        // type "sleepMedicine", isOrder false, isConsult false, not a technologist, so the
        // button's visibility condition holds and it reads "未排班" on grey. The rating text is
        // item.rate plus "%", so a rate of "98" displays "98%".
        helper.addOnClickListener(R.id.doctor_item)
                .setText(R.id.doctor_name,item.name)
                .setGone(R.id.view,!TextUtils.isEmpty(item.hospitalName))
                .setText(R.id.hospital_department,item.hospitalName)
                .setGone(R.id.hospital_department,!TextUtils.isEmpty(item.hospitalName))
                .setGone(R.id.tv_consult,!isSleepTechnologist && (item.isConsult
                        || mType.equals("expert") ||mType.equals("sleepMedicine")))  //专家咨询页面展示
                .setText(R.id.tv_consult,mType.equals("expert")?"免费咨询":
                        (mType.equals("sleepMedicine") && !item.isOrder?"未排班":"预约"))  //专家咨询页面展示
                .setBackgroundRes(R.id.tv_consult,mType.equals("sleepMedicine") && !item.isOrder?R.drawable.bg_round_18_999999:R.drawable.bg_round_18_02c5bb)  //专家咨询页面展示
                .setGone(R.id.tv_identity,!item.isConsult)
                .setText(R.id.tv_identity,item.identityTag)
                .setGone(R.id.doctor_tags_list,item.tags!=null && !item.tags.isEmpty())
                .setGone(R.id.ll_ratings,!TextUtils.isEmpty(item.rate) || !TextUtils.isEmpty(item.serviceNum))
                .setText(R.id.doctor_good_ratings,item.rate+"%")
                .setGone(R.id.doctor_good_ratings_tv,!TextUtils.isEmpty(item.rate))
                .setGone(R.id.doctor_good_ratings,!TextUtils.isEmpty(item.rate))
                .setGone(R.id.doctor_number_text,!TextUtils.isEmpty(item.serviceNum))
                .setGone(R.id.doctor_number_of_visits,!TextUtils.isEmpty(item.serviceNum))
                .setText(R.id.doctor_number_of_visits,item.serviceNum)
                .setGone(R.id.doctor_be_good_at,!TextUtils.isEmpty(item.goodAt))
                .setText(R.id.doctor_be_good_at,isSleepTechnologist?item.goodAt:"擅长："+item.goodAt)
                .setGone(R.id.tv_sign_family_doctor,item.inquiryServiceBtn!=null)
                .setText(R.id.tv_sign_family_doctor,item.inquiryServiceBtn!=null && !TextUtils.isEmpty(item.inquiryServiceBtn.btnText)?item.inquiryServiceBtn.btnText:"签署睡眠家庭医生");
        // The sign button style is only set when inquiryServiceBtn exists. Technologist rows get
        // the outlined teal style and "#02C5BB" text, others the orange gradient with white text.
        if(item.inquiryServiceBtn!=null){
            if(isSleepTechnologist){
                helper.setBackgroundRes(R.id.tv_sign_family_doctor,R.drawable.bg_round_48_eefffe_line_02c5bb);
                helper.setTextColor(R.id.tv_sign_family_doctor, Color.parseColor("#02C5BB"));
            }else{
                helper.setBackgroundRes(R.id.tv_sign_family_doctor,R.drawable.bg_round_48_f79632_to_ef6d20);
                helper.setTextColor(R.id.tv_sign_family_doctor, Color.WHITE);
            }
        }

        // Only "expert" pages register the consult button as a child click target, so on other
        // pages this bind does not route its taps to the adapter's child-click listener.
        if(mType.equals("expert"))        //专家咨询页面展示
            helper.addOnClickListener(R.id.tv_consult);           //  咨询按钮展示
        // The sign button handles its own click instead of going through the adapter listener. The
        // listener captures item, so it acts on the item bound at this time.
        helper.setOnClickListener(R.id.tv_sign_family_doctor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 处理点击事件
                if(item.inquiryServiceBtn==null){
                    return;
                }

                // When click is false, the tips text is toasted if present and nothing opens.
                if(!item.inquiryServiceBtn.click){
                    if(!TextUtils.isEmpty(item.inquiryServiceBtn.tips)){
                        Toaster.show(item.inquiryServiceBtn.tips);
                    }
                    return;
                }

                // Without btnParams there is no goodId to put in the address, so the tap does
                // nothing.
                if(TextUtils.isEmpty(item.inquiryServiceBtn.btnParams)){
                    return;
                }

                Intent mIntent=new Intent(mContext, WebViewActivity.class);
                // The address carries btnParams as goodId, the LOGIN_TOKEN value from UserUtils,
                // the current time in milliseconds as timestamp, and a fixed fragment route. It is
                // passed under the "web_url" extra.
                mIntent.putExtra("web_url","https://www.host.example//appH5?isshare=1&goodId=" + item.inquiryServiceBtn.btnParams + "&token="+UserUtils.getInstance(mContext).getValue("LOGIN_TOKEN")+"&timestamp=" + System.currentTimeMillis() + "&mxt_from=android&os=user#/sleepManager/details");
                mContext.startActivity(mIntent);

            }
        });

                //加载头像
        ImageView imageView=helper.getView(R.id.doctor_image);
        GlideUtils.loadRoundDocrotImage(mContext,item.avatar, imageView);


    }

    /**
     * Truncates text when it would fill more than two widths, where the width is the screen width
     * minus 262 pixels. It then shows imageView, and tapping it restores the full text and hides
     * it again. textWidth is the measured text width divided by that width, so it is the number of
     * widths the text fills.
     */
    private void setTextView(TextView textView,ImageView imageView, String text){

        // 获取 TextView 的宽度
        int width = ScreenUtil.getScreenWidth(textView.getContext()) - 262;

        // 获取文本的宽度
        float textWidth = textView.getPaint().measureText(text)/width;

        // 判断文本是否超过两行（大于 2）
        if (textWidth > 2) {
            // Keeps characters in proportion to 1.8 widths. Example: a 300-character text
            // measuring 2.5 widths gives mw = 300 / 2.5 * 1.8 = 216. mw stays below text.length()
            // because textWidth exceeds 2 here.
            int mw=(int)(text.length()/textWidth*1.8);
            textView.setText(text.substring(0,mw)+".......");

            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageView.setVisibility(View.GONE);
                    textView.setText(text);

                }

            });
        } else {
            // Text of two widths or less is shown whole, and imageView's visibility is left as it
            // was.
            textView.setText(text);
        }
    }

}

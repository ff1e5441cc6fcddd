/*
 * Binds each chat history entry of a consultation into one shared row layout by choosing which of
 * many pre-built blocks is visible. convert first splits on the entry's flow ("in" or "out"), then
 * on msgType, and for custom messages on the customBody's busType; each branch hides every sibling
 * block so that a reused row never keeps a block left over from an earlier entry. Taps open detail
 * screens, a full-size image dialog or an external video player, or are passed as child clicks to
 * whatever listener the host sets on this adapter. Only the quick-reply options block calls the
 * server: tapping an option marks the message as answered on the data item, and
 * sendDoctorQuickReplyOptionMsg clears that mark again for the same msgId if the request fails.
 */
package com.obronex.ysproject.adapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.obronex.ysproject.MyApp;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.ShowBigImageDialog;
import com.obronex.ysproject.entity.ImageChooseBean;
import com.obronex.ysproject.entity.SortBean;
import com.obronex.ysproject.entity.TIMHisBean;
import com.obronex.ysproject.ui.drugs.DrugsDetailActivity;
import com.obronex.ysproject.ui.hospital.UpdateProofActivity;
import com.obronex.ysproject.ui.order.ConfirmOrderActivity;
import com.obronex.ysproject.ui.sort.ProductDetileActivity;
import com.obronex.ysproject.ui.store.project.StoreProductDetileActivity;
import com.obronex.ysproject.utils.GlideUtils;
import com.obronex.ysproject.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 问诊消息
 */
public class MeetingMsgAdapter extends BasicQuickAdapter<TIMHisBean.DataBean, BasicViewHolder> {
    /**
     * Icon table for face messages, built once per adapter instance. A face entry's
     * msgContent.Index is used directly as a position in this list, on both the incoming and
     * outgoing sides, so it must lie between 0 and the list size minus one.
     */
    private List<SortBean> expressionData = SortBean.getExpressionData();
    /**
     * Nested adapter for drug rows. Every bind that shows a drugs list, incoming or outgoing,
     * builds a new one and overwrites this field, so it only refers to the most recently bound
     * drugs row.
     */
    private DrugsMsgListAdapter drugsMsgListAdapter;
    /**
     * Nested adapter for the goods in an incoming orderGoods card. Like the drugs field, each such
     * bind replaces it, so it tracks only the latest bound card.
     */
    private GoodsMsgListAdapter goodsMsgListAdapter;
    /**
     * Shared by all four image grids (incoming and outgoing consultation cards, the incoming
     * supplementary card and the outgoing recipeDrugs card). Each grid bind overwrites it, so it
     * points at whichever grid was bound last.
     */
    private ConsultImagesAdapter imagesAdapter;
    /**
     * Replaced on every quickReply_options bind, including the bind for an answered message, which
     * stores an adapter built with null data.
     */
    private QuickReplyOptionsAdapter quickReplyOptionsAdapter;
    private UpdateMsgListener updateMsgListener;
    /**
     * Set once in the constructor and read on every outgoing bind to decide whether the read
     * labels appear.
     */
    private boolean showRead;//是否显示已读

    /**
     * Every row, incoming or outgoing and of any type, inflates the same item_meeting_message
     * layout. The list is passed untyped but must hold TIMHisBean.DataBean entries, because
     * convert receives each element as that type.
     */
    public MeetingMsgAdapter(List data, boolean showRead) {
        super(R.layout.item_meeting_message, data);
        this.showRead = showRead;
    }

    /**
     * Called for each visible position. The steps run in order: the time header is set first, then
     * the side (in or out) is chosen, then the message type. Each branch sets the visibility of
     * every block on its side because rows are reused; without that, a block shown for an earlier
     * entry would stay on screen. An entry whose flow is neither "in" nor "out" gets only the time
     * header.
     */
    @Override
    protected void convert(BasicViewHolder helper, TIMHisBean.DataBean item) {
        // Runs the base adapter's own binding first, so that the visibility and text set below are
        // applied after whatever the base does.
        super.convert(helper, item);
        // The header is visible only when the entry's isShowTime flag is set, but its text is
        // formatted from msgTime and filled in either way.
        helper.setGone(R.id.message_time, item.isShowTime)
                .setText(R.id.message_time, TimeUtils.getDateToString(item.msgTime));

        // flow is compared by calling equals on the field itself, so every entry must carry a
        // non-null flow. An "in" entry shows the left-hand block and the sender name and hides the
        // right-hand block and name.
        if (item.flow.equals("in")) {//收到的消息
            helper.setGone(R.id.in_lay, true)
                    .setGone(R.id.out_lay, false)
                    .setGone(R.id.message_in_name, true)
                    .setGone(R.id.message_out_name, false)
                    .setText(R.id.message_in_name, item.fromName);
            // Incoming text is read from msgBody, whereas outgoing text further down is read from
            // msgContent.Text. In this branch the text block is the only one left visible, and the
            // notice line message_update is hidden again in case a state-update entry set it on
            // this reused row.
            if (item.msgType.equals("TIMTextElem")) {//文本
                helper.setGone(R.id.message_in_picture, false)
                        .setGone(R.id.message_in_video_lay, false)
                        .setGone(R.id.message_in_consult, false)
                        .setGone(R.id.message_in_normal_good, false)
                        .setGone(R.id.message_in_recipe_drugs, false)
                        .setGone(R.id.message_in_recipe, false)
                        .setGone(R.id.message_in_text_lay, true)
                        .setGone(R.id.message_update, false)
                        .setGone(R.id.message_in_order_goods, false)
                        .setGone(R.id.message_in_update_consult, false)
                        .setGone(R.id.message_in_quick_reply_options_lay, false)
                        .setGone(R.id.message_in_file, false)
                        .setGone(R.id.message_in_face, false)
                        .setText(R.id.message_in_text, item.msgBody);
            } else if (item.msgType.equals("TIMImageElem")) {//图片
                // Hides every incoming block except the picture, so a text, video, card or file
                // block left from an earlier bind of this row disappears.
                helper.setGone(R.id.message_in_text_lay, false)
                        .setGone(R.id.message_in_video_lay, false)
                        .setGone(R.id.message_in_consult, false)
                        .setGone(R.id.message_in_normal_good, false)
                        .setGone(R.id.message_in_recipe_drugs, false)
                        .setGone(R.id.message_in_recipe, false)
                        .setGone(R.id.message_in_picture, true)
                        .setGone(R.id.message_update, false)
                        .setGone(R.id.message_in_order_goods, false)
                        .setGone(R.id.message_in_quick_reply_options_lay, false)
                        .setGone(R.id.message_in_file, false)
                        .setGone(R.id.message_in_face, false)
                        .setGone(R.id.message_in_update_consult, false);
                // The URL is chosen in priority order. A non-empty customBody.url wins; otherwise
                // the first entry of msgContent.ImageInfoArray is used; when that array is null,
                // the first entry of the lower-case imageInfoArray is read through getUrl. For
                // example, a customBody whose url is "" falls through to the arrays. The array on
                // the path taken must hold at least one entry.
                String imgUrl;
                if (item.customBody != null && !item.customBody.url.isEmpty()) {
                    imgUrl = item.customBody.url;
                } else {
                    if (item.msgContent.ImageInfoArray == null) {
                        imgUrl = item.msgContent.imageInfoArray.get(0).getUrl();
                    } else {
                        imgUrl = item.msgContent.ImageInfoArray.get(0).URL;
                    }
                }
                // Loads the chosen URL into the picture view, passing 15 as the last argument of
                // GlideUtils.loadImage, the same value the video thumbnails use.
                GlideUtils.loadImage(mContext, imgUrl, helper.getView(R.id.message_in_picture), 15);
                // A new listener replaces any earlier one on this reused view. It captures imgUrl,
                // so the dialog shows exactly the image bound here, as a one-item list opened at
                // index 0.
                helper.itemView.<ImageView>findViewById(R.id.message_in_picture).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<String> showImage = new ArrayList<>();
                        showImage.add(imgUrl);
                        ShowBigImageDialog bigImageDialog = new ShowBigImageDialog(mContext, 0, showImage);
                        bigImageDialog.show();
                    }
                });
            } else if (item.msgType.equals("TIMVideoFileElem")) {//视频
                // Only the video block stays visible. The thumbnail is loaded from ThumbUrl, while
                // the playable file comes from VideoUrl when the user taps.
                helper.setGone(R.id.message_in_text_lay, false)
                        .setGone(R.id.message_in_consult, false)
                        .setGone(R.id.message_in_normal_good, false)
                        .setGone(R.id.message_in_picture, false)
                        .setGone(R.id.message_in_recipe_drugs, false)
                        .setGone(R.id.message_in_recipe, false)
                        .setGone(R.id.message_in_video_lay, true)
                        .setGone(R.id.message_update, false)
                        .setGone(R.id.message_in_order_goods, false)
                        .setGone(R.id.message_in_update_consult, false)
                        .setGone(R.id.message_in_quick_reply_options_lay, false)
                        .setGone(R.id.message_in_file, false)
                        .setGone(R.id.message_in_face, false);
                GlideUtils.loadImage(mContext, item.msgContent.ThumbUrl, helper.getView(R.id.message_in_video), 15);
                // Tapping the thumbnail hands the video to another installed app through an
                // ACTION_VIEW intent; it is not played inside the row.
                helper.itemView.<ImageView>findViewById(R.id.message_in_video).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri videoUri = Uri.parse(item.msgContent.VideoUrl);
                        // The MIME type is built from VideoFormat, with mp4 as the default. A null
                        // format gives "video/mp4", and a format of "mov" gives "video/mov".
                        String format = (item.msgContent.VideoFormat == null) ? "mp4" : item.msgContent.VideoFormat;
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(videoUri, "video/" + format);
                        // If no installed app handles that type, startActivity throws
                        // ActivityNotFoundException. Catching it keeps the tap from crashing the
                        // screen, and the user sees nothing happen.
                        try {
                            mContext.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                        }
                    }
                });
            } else if (item.msgType.equals("TIMFaceElem")) {//表情
                // Face messages show a bundled drawable chosen from expressionData instead of
                // loading anything from the network.
                helper.setGone(R.id.message_in_text_lay, false)
                        .setGone(R.id.message_in_consult, false)
                        .setGone(R.id.message_in_normal_good, false)
                        .setGone(R.id.message_in_picture, false)
                        .setGone(R.id.message_in_recipe_drugs, false)
                        .setGone(R.id.message_in_recipe, false)
                        .setGone(R.id.message_in_video_lay, false)
                        .setGone(R.id.message_update, false)
                        .setGone(R.id.message_in_order_goods, false)
                        .setGone(R.id.message_in_update_consult, false)
                        .setGone(R.id.message_in_quick_reply_options_lay, false)
                        .setGone(R.id.message_in_file, false)
                        .setGone(R.id.message_in_face, true);
                // Looks up the icon by msgContent.Index. For example, Index 0 shows the first icon
                // in the table, and an index at or past the table size throws.
                helper.setImageResource(R.id.message_in_face, expressionData.get(item.msgContent.Index).icons);
            } else if (item.msgType.equals("TIMCustomElem")) {//自定义 问诊
                if (item.customBody != null && item.customBody.subType.equals("normal") && item.customBody.busType.equals("consultMedical")) {
                    // Initial consultation card. The diagnoses row is hidden when diagnoses is
                    // null or empty. The patient line joins name, sex and age with two spaces
                    // between each and appends 岁, so an age of 30 makes the line end in "  30岁".
                    // message_in_mobile is registered as a child-click view, so its tap reaches
                    // the host's item-child listener together with this row's position.
                    helper.setGone(R.id.message_in_text_lay, false)
                            .setGone(R.id.message_in_normal_good, false)
                            .setGone(R.id.message_in_picture, false)
                            .setGone(R.id.message_in_video_lay, false)
                            .setGone(R.id.message_in_recipe_drugs, false)
                            .setGone(R.id.message_in_recipe, false)
                            .setGone(R.id.message_in_consult, true)
                            .setGone(R.id.message_update, false)
                            .setGone(R.id.message_in_order_goods, false)
                            .setGone(R.id.message_in_update_consult, false)
                            .setGone(R.id.message_in_quick_reply_options_lay, false)
                            .setGone(R.id.message_in_file, false)
                            .setGone(R.id.message_in_face, false)
                            .addOnClickListener(R.id.message_in_mobile)
                            .setGone(R.id.in_diagnoses_lay, !TextUtils.isEmpty(item.customBody.diagnoses))
                            .setText(R.id.tv_in_consult_title, item.customBody.title)
                            .setText(R.id.tv_in_patient, item.customBody.patientName + "  " + item.customBody.patientSex + "  " + item.customBody.patientAge + "岁")
                            .setText(R.id.tv_in_medical_desc, item.customBody.medicalDesc)
                            .setText(R.id.tv_in_diagnoses, item.customBody.diagnoses);
                    // The image grid appears only for a non-empty offlineHospitalImgs list.
                    // Otherwise its container is hidden, so a reused row does not keep a grid from
                    // an earlier entry.
                    if (item.customBody.offlineHospitalImgs != null && item.customBody.offlineHospitalImgs.size() > 0) {//有图片
                        helper.setGone(R.id.in_images_lay, true);
                        // Two parallel lists are built from the same URLs in the same order:
                        // ImageChooseBean items feed the grid, and the plain strings are what the
                        // full-size dialog pages through.
                        List<ImageChooseBean> data = new ArrayList<>();
                        List<String> showImage = new ArrayList<>();
                        for (String url : item.customBody.offlineHospitalImgs) {
                            ImageChooseBean chooseBean = new ImageChooseBean(url);
                            data.add(chooseBean);
                            showImage.add(url);
                        }
                        RecyclerView listView = helper.getView(R.id.medical_in_images_list);
                        // Three columns, laid out vertically. For example, five images fill one
                        // full line and two cells of a second line.
                        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
                        layoutManager.setOrientation(RecyclerView.VERTICAL);
                        listView.setLayoutManager(layoutManager);
                        // A fresh adapter is created on every bind and also stored in the shared
                        // imagesAdapter field.
                        imagesAdapter = new ConsultImagesAdapter(data);
                        listView.setAdapter(imagesAdapter);
                        // Only taps on the consult_image child open the dialog. The tapped cell's
                        // position becomes the starting page, so the third thumbnail opens the
                        // dialog at index 2 of showImage, which lines up because both lists follow
                        // the URL order.
                        imagesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                            @Override
                            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                if (view.getId() == R.id.consult_image) {
                                    ShowBigImageDialog bigImageDialog = new ShowBigImageDialog(mContext, position, showImage);
                                    bigImageDialog.show();
                                }
                            }
                        });
                        imagesAdapter.notifyDataSetChanged();
                    } else {//没有图片
                        helper.setGone(R.id.in_images_lay, false);
                    }
                } else if (item.customBody != null && item.customBody.subType.equals("normal") && item.customBody.busType.equals("quickReply_updateConsult")) {//自定义消息 补充问诊
                    // Supplementary consultation card. It has the same title, description and
                    // diagnoses fields as the first card but no patient line, and it uses its own
                    // image grid ids. The diagnoses row is again hidden when diagnoses is empty.
                    helper.setGone(R.id.message_in_text_lay, false)
                            .setGone(R.id.message_in_normal_good, false)
                            .setGone(R.id.message_in_picture, false)
                            .setGone(R.id.message_in_video_lay, false)
                            .setGone(R.id.message_in_recipe_drugs, false)
                            .setGone(R.id.message_in_recipe, false)
                            .setGone(R.id.message_in_consult, false)
                            .setGone(R.id.message_update, false)
                            .setGone(R.id.message_in_order_goods, false)
                            .setGone(R.id.message_in_quick_reply_options_lay, false)
                            .setGone(R.id.message_in_file, false)
                            .setGone(R.id.message_in_face, false)
                            .setGone(R.id.message_in_update_consult, true)
                            .setGone(R.id.in_update_diagnoses_lay, !TextUtils.isEmpty(item.customBody.diagnoses))
                            .setText(R.id.tv_in_update_consult_title, item.customBody.title)
                            .setText(R.id.tv_in_update_medical_desc, item.customBody.medicalDesc)
                            .setText(R.id.tv_in_update_diagnoses, item.customBody.diagnoses);
                    // Builds the grid the same way as the consultation card, against the in_update
                    // ids, and again replaces the shared imagesAdapter field.
                    if (item.customBody.offlineHospitalImgs != null && item.customBody.offlineHospitalImgs.size() > 0) {//有图片
                        helper.setGone(R.id.in_update_images_lay, true);
                        List<ImageChooseBean> data = new ArrayList<>();
                        List<String> showImage = new ArrayList<>();
                        for (String url : item.customBody.offlineHospitalImgs) {
                            ImageChooseBean chooseBean = new ImageChooseBean(url);
                            data.add(chooseBean);
                            showImage.add(url);
                        }
                        RecyclerView listView = helper.getView(R.id.medical_in_update_images_list);
                        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
                        layoutManager.setOrientation(RecyclerView.VERTICAL);
                        listView.setLayoutManager(layoutManager);
                        imagesAdapter = new ConsultImagesAdapter(data);
                        listView.setAdapter(imagesAdapter);
                        imagesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                            @Override
                            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                if (view.getId() == R.id.consult_image) {
                                    ShowBigImageDialog bigImageDialog = new ShowBigImageDialog(mContext, position, showImage);
                                    bigImageDialog.show();
                                }
                            }
                        });
                        imagesAdapter.notifyDataSetChanged();
                    } else {//没有图片
                        helper.setGone(R.id.in_update_images_lay, false);
                    }
                    // Tapping the supplementary card opens UpdateProofActivity with the whole
                    // customBody as an extra. The putExtra overload in use requires that object to
                    // be Serializable or Parcelable. The intent is built against the application
                    // instance but started from the row's own context, without the new-task flag.
                    FrameLayout updateLay = helper.getView(R.id.message_in_update_lay);
                    updateLay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MyApp.getInstance(), UpdateProofActivity.class);
                            intent.putExtra("customBody", item.customBody);
                            mContext.startActivity(intent);
                        }
                    });
                } else if (item.customBody != null && item.customBody.subType.equals("normal") && item.customBody.busType.equals("good")) {//自定义消息 商品类型
                    // Product card showing name, image and price. The price is platPrice placed
                    // after a ￥ sign, so a platPrice of 99 shows as "￥99".
                    helper.setGone(R.id.message_in_text_lay, false)
                            .setGone(R.id.message_in_picture, false)
                            .setGone(R.id.message_in_video_lay, false)
                            .setGone(R.id.message_in_consult, false)
                            .setGone(R.id.message_in_recipe_drugs, false)
                            .setGone(R.id.message_in_recipe, false)
                            .setGone(R.id.message_in_normal_good, true)
                            .setGone(R.id.message_update, false)
                            .setGone(R.id.message_in_order_goods, false)
                            .setGone(R.id.message_in_update_consult, false)
                            .setGone(R.id.message_in_quick_reply_options_lay, false)
                            .setGone(R.id.message_in_file, false)
                            .setGone(R.id.message_in_face, false)
                            .setText(R.id.message_in_good_title, item.customBody.goodName)
                            .setText(R.id.message_in_good_price, "￥" + item.customBody.platPrice);
                    // Loads the product image without the trailing 15 that the picture and video
                    // bubbles pass.
                    GlideUtils.loadImage(mContext, item.customBody.goodImg, helper.getView(R.id.message_in_good_image));

                    // The whole card is the tap target, and the screen it opens depends on
                    // goodType.
                    RelativeLayout normalGood = helper.itemView.findViewById(R.id.message_in_normal_good);
                    normalGood.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent;
                            // Putting the constant first keeps a null goodType from throwing; such
                            // a value falls to the final else. For example, "project" opens the
                            // store project screen with shopId and projectId, "drug" opens the
                            // drug screen with goodId, and null or any other value opens the
                            // product screen with the id under the key foodsId.
                            if ("project".equals(item.customBody.goodType)) {//项目
                                intent = new Intent(MyApp.getInstance(), StoreProductDetileActivity.class);
                                // A null or empty shopId is sent as an empty string, so the
                                // receiving screen never gets a null shopId extra.
                                intent.putExtra("shopId", TextUtils.isEmpty(item.customBody.shopId) ? "" : item.customBody.shopId);
                                intent.putExtra("projectId", item.customBody.goodId);
                            } else if ("drug".equals(item.customBody.goodType)) {// 处方药
                                intent = new Intent(MyApp.getInstance(), DrugsDetailActivity.class);
                                intent.putExtra("goodId", item.customBody.goodId);
                            } else {//跳转商品
                                intent = new Intent(MyApp.getInstance(), ProductDetileActivity.class);
                                intent.putExtra("foodsId", item.customBody.goodId);
                            }
                            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started
                            // from a context that is not an Activity. Setting it here lets the tap
                            // work whichever context the adapter holds.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    });
                } else if (item.customBody != null && item.customBody.subType.equals("normal") && item.customBody.busType.equals("recipeDrugs")) {//自定义消息 处方药
                    // Prescription drug card. It shows the title and, when drugs has entries, a
                    // list of them.
                    helper.setGone(R.id.message_in_text_lay, false)
                            .setGone(R.id.message_in_normal_good, false)
                            .setGone(R.id.message_in_picture, false)
                            .setGone(R.id.message_in_video_lay, false)
                            .setGone(R.id.message_in_consult, false)
                            .setGone(R.id.message_in_recipe, false)
                            .setGone(R.id.message_in_recipe_drugs, true)
                            .setGone(R.id.message_update, false)
                            .setGone(R.id.message_in_order_goods, false)
                            .setGone(R.id.message_in_update_consult, false)
                            .setGone(R.id.message_in_quick_reply_options_lay, false)
                            .setGone(R.id.message_in_file, false)
                            .setGone(R.id.message_in_face, false)
                            .setText(R.id.tv_in_recipe_drugs_title, item.customBody.title);
                    if (item.customBody.drugs != null && item.customBody.drugs.size() > 0) {
                        RecyclerView drugsList = helper.getView(R.id.in_drugs_list);
                        // A one-column grid lays the drugs out as a plain vertical list, one per
                        // line.
                        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 1);
                        layoutManager.setOrientation(RecyclerView.VERTICAL);
                        drugsList.setLayoutManager(layoutManager);
                        drugsMsgListAdapter = new DrugsMsgListAdapter(item.customBody.drugs);
                        drugsList.setAdapter(drugsMsgListAdapter);
                        drugsMsgListAdapter.notifyDataSetChanged();
                    }
                } else if (item.customBody != null && item.customBody.subType.equals("normal") && item.customBody.busType.equals("recipe")) {//自定义消息 在线开方
                    // Online prescription card, showing only the diagnoses text. ll_in_details is
                    // registered as a child-click view, so opening the details is left to the
                    // host's item-child listener.
                    helper.setGone(R.id.message_in_text_lay, false)
                            .setGone(R.id.message_in_normal_good, false)
                            .setGone(R.id.message_in_picture, false)
                            .setGone(R.id.message_in_video_lay, false)
                            .setGone(R.id.message_in_consult, false)
                            .setGone(R.id.message_in_recipe_drugs, false)
                            .setGone(R.id.message_in_recipe, true)
                            .setGone(R.id.message_update, false)
                            .setGone(R.id.message_in_order_goods, false)
                            .setGone(R.id.message_in_update_consult, false)
                            .setGone(R.id.message_in_quick_reply_options_lay, false)
                            .setGone(R.id.message_in_file, false)
                            .setGone(R.id.message_in_face, false)
                            .setText(R.id.tv_in_recipe, item.customBody.diagnoses)
                            .addOnClickListener(R.id.ll_in_details);
                } else if (item.customBody != null && item.customBody.subType.equals("normal") && item.customBody.busType.equals("orderGoods")) {//自定义消息 开处方商品
                    // Prescribed goods card. It fills the same tv_in_recipe text and registers the
                    // same ll_in_details child click as the prescription card, and adds a goods
                    // list and pay button when goods has entries.
                    helper.setGone(R.id.message_in_text_lay, false)
                            .setGone(R.id.message_in_normal_good, false)
                            .setGone(R.id.message_in_picture, false)
                            .setGone(R.id.message_in_video_lay, false)
                            .setGone(R.id.message_in_consult, false)
                            .setGone(R.id.message_in_recipe_drugs, false)
                            .setGone(R.id.message_in_recipe, false)
                            .setGone(R.id.message_update, false)
                            .setGone(R.id.message_in_update_consult, false)
                            .setGone(R.id.message_in_quick_reply_options_lay, false)
                            .setGone(R.id.message_in_file, false)
                            .setGone(R.id.message_in_face, false)
                            .setGone(R.id.message_in_order_goods, true)
                            .setText(R.id.tv_in_recipe, item.customBody.diagnoses)
                            .addOnClickListener(R.id.ll_in_details);
                    // The goods list and the pay button's listener are set up only when goods
                    // holds at least one entry.
                    if (item.customBody.goods != null && item.customBody.goods.size() > 0) {
                        RecyclerView goodsList = helper.getView(R.id.in_goods_list);
                        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 1);
                        layoutManager.setOrientation(RecyclerView.VERTICAL);
                        goodsList.setLayoutManager(layoutManager);
                        goodsMsgListAdapter = new GoodsMsgListAdapter(item.customBody.goods);
                        goodsList.setAdapter(goodsMsgListAdapter);
                        goodsMsgListAdapter.notifyDataSetChanged();
                        TextView pay = helper.itemView.findViewById(R.id.goods_pay);
                        // Pay turns the goods in this message into an order request and hands it
                        // to the order confirmation screen as JSON.
                        pay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The payload holds one order with one details entry per good. For
                                // example, two goods produce
                                // {"orders":[{"details":[{...},{...}]}]}, and each detail carries
                                // goodId, buyNum, skuId, goodType and subType.
                                List<Map> details = new ArrayList<>();
                                List<Map> orders = new ArrayList<>();
                                Map orderMap = new HashMap();
                                for (TIMHisBean.DataBean.CustomBody.GoodBody good : item.customBody.goods) {
                                    Map goodsMap = new HashMap();
                                    goodsMap.put("goodId", good.goodId);
                                    goodsMap.put("buyNum", good.buyNum);
                                    // A null or empty skuId is written as an empty string, so that
                                    // key is always present. With Gson's default settings, a map
                                    // entry whose value is null is left out of the JSON, so a null
                                    // goodId, buyNum, goodType or subType would be missing from
                                    // its detail.
                                    goodsMap.put("skuId", (good.skuId == null || good.skuId.isEmpty()) ? "" : good.skuId);
                                    goodsMap.put("goodType", good.goodType);
                                    goodsMap.put("subType", good.subType);
                                    details.add(goodsMap);
                                }
                                orderMap.put("details", details);
                                orders.add(orderMap);
                                Map params = new HashMap();
                                params.put("orders", orders);
                                String json = new Gson().toJson(params);
                                Intent intent = new Intent(mContext, ConfirmOrderActivity.class);
                                // The receiving screen gets the marker "detile" under the key from
                                // and the JSON under the key map.
                                intent.putExtra("from", "detile");
                                intent.putExtra("map", json);
                                mContext.startActivity(intent);
                            }
                        });
                    }
                } else if (item.customBody != null && item.customBody.subType.equals("normal") && item.customBody.busType.equals("consultStateUpdate")) {//自定义消息 问诊状态更新
                    // State-update notice shown as a single line. The sender name is hidden and
                    // message_update shows customBody.body. The incoming header re-shows the name
                    // on the next bind, and the other incoming branches hide message_update, so
                    // the notice does not carry over to a reused row.
                    helper.setGone(R.id.message_in_text_lay, false)
                            .setGone(R.id.message_in_normal_good, false)
                            .setGone(R.id.message_in_picture, false)
                            .setGone(R.id.message_in_video_lay, false)
                            .setGone(R.id.message_in_consult, false)
                            .setGone(R.id.message_in_recipe_drugs, false)
                            .setGone(R.id.message_in_recipe, false)
                            .setGone(R.id.message_in_name, false)
                            .setGone(R.id.message_in_order_goods, false)
                            .setGone(R.id.message_in_update_consult, false)
                            .setGone(R.id.message_in_quick_reply_options_lay, false)
                            .setGone(R.id.message_in_file, false)
                            .setGone(R.id.message_in_face, false)
                            .setGone(R.id.message_update, true)
                            .setText(R.id.message_update, item.customBody.body);
                } else if (item.customBody != null && item.customBody.subType.equals("normal") && item.customBody.busType.equals("quickReply_options")) {//医生发送多选选项
                    // Option prompt. customBody.body is shown as the question and, until an option
                    // is sent, a one-column list of tappable options appears below it.
                    helper.setGone(R.id.message_in_text_lay, false)
                            .setGone(R.id.message_in_normal_good, false)
                            .setGone(R.id.message_in_picture, false)
                            .setGone(R.id.message_in_video_lay, false)
                            .setGone(R.id.message_in_consult, false)
                            .setGone(R.id.message_in_recipe_drugs, false)
                            .setGone(R.id.message_in_recipe, false)
                            .setGone(R.id.message_in_order_goods, false)
                            .setGone(R.id.message_in_update_consult, false)
                            .setGone(R.id.message_update, false)
                            .setGone(R.id.message_in_file, false)
                            .setGone(R.id.message_in_face, false)
                            .setGone(R.id.message_in_quick_reply_options_lay, true)
                            .setText(R.id.message_in_quick_reply_options_text, item.customBody.body);
                    RecyclerView quickReplyOptionList = helper.getView(R.id.in_quick_reply_options_list);
                    GridLayoutManager layoutManager = new GridLayoutManager(mContext, 1);
                    layoutManager.setOrientation(RecyclerView.VERTICAL);
                    quickReplyOptionList.setLayoutManager(layoutManager);
                    // isSelect on the customBody records that an option has been sent. It lives on
                    // the data item rather than the view, so the answered state holds when the row
                    // scrolls away and is bound again.
                    if (!item.customBody.isSelect) {
                        quickReplyOptionsAdapter = new QuickReplyOptionsAdapter(item.customBody.options);
                        quickReplyOptionList.setAdapter(quickReplyOptionsAdapter);
                        // message_in_view1 is visible only while options can still be chosen, and
                        // it is hidden in the answered case below.
                        helper.setGone(R.id.message_in_view1, true);
                        quickReplyOptionsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                            @Override
                            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                // A tap sends the tapped option's key together with consultId and
                                // msgId, then marks the message answered at once. Nothing here
                                // refreshes the row, so the options stay on screen until the row
                                // is next bound, and a failed request clears the mark again.
                                if (view.getId() == R.id.quick_reply_options) {
                                    sendDoctorQuickReplyOptionMsg(item.customBody.consultId, item.customBody.msgId, item.customBody.options.get(position).key);
                                    item.customBody.isSelect = true;
                                }
                            }
                        });
                        quickReplyOptionsAdapter.notifyDataSetChanged();
                    } else {
                        // An answered message gets an adapter built with null data in place of the
                        // options adapter, and the view1 marker is hidden.
                        quickReplyOptionsAdapter = new QuickReplyOptionsAdapter(null);
                        quickReplyOptionList.setAdapter(quickReplyOptionsAdapter);
                        helper.setGone(R.id.message_in_view1, false);
                    }
                } else if (item.customBody != null && item.customBody.subType.equals("normal") && item.customBody.busType.equals("file")) {//自定义消息 文件
                    // File card. It shows the file name, registers the whole file block as a
                    // child-click view for the host, and picks an icon from the type value.
                    helper.setGone(R.id.message_in_text_lay, false)
                            .setGone(R.id.message_in_normal_good, false)
                            .setGone(R.id.message_in_picture, false)
                            .setGone(R.id.message_in_video_lay, false)
                            .setGone(R.id.message_in_consult, false)
                            .setGone(R.id.message_in_recipe_drugs, false)
                            .setGone(R.id.message_in_recipe, false)
                            .setGone(R.id.message_update, false)
                            .setGone(R.id.message_in_order_goods, false)
                            .setGone(R.id.message_in_update_consult, false)
                            .setGone(R.id.message_in_quick_reply_options_lay, false)
                            .setGone(R.id.message_in_file, true)
                            .setGone(R.id.message_in_face, false)
                            .setText(R.id.message_in_file_name, item.customBody.name)
                            .addOnClickListener(R.id.message_in_file);
                    AppCompatImageView in_file_img = helper.itemView.findViewById(R.id.message_in_file_img);
                    // The icon choice is the last step of convert, so returning here on a null
                    // type only skips choosing an icon.
                    if (item.customBody.type == null) return;
                    // Matching is exact and case-sensitive. "pdf", "doc" or "docx", and "xls" or
                    // "xlsx" each get an icon, while any other value, such as "PDF" or "txt",
                    // leaves the image view as it was.
                    if (item.customBody.type.equals("pdf")) {
                        in_file_img.setImageResource(R.mipmap.ic_live_document_pdf);
                    } else if (item.customBody.type.equals("doc") || item.customBody.type.equals("docx")) {
                        in_file_img.setImageResource(R.mipmap.ic_live_document_doc);
                    } else if (item.customBody.type.equals("xls") || item.customBody.type.equals("xlsx")) {
                        in_file_img.setImageResource(R.mipmap.ic_live_document_xls);
                    }
                } else if (item.customBody != null && item.customBody.subType.equals("normal") && item.customBody.busType.equals("file")) {//自定义消息 文件
                    helper.setGone(R.id.message_in_text_lay, false)
                            .setGone(R.id.message_in_normal_good, false)
                            .setGone(R.id.message_in_picture, false)
                            .setGone(R.id.message_in_video_lay, false)
                            .setGone(R.id.message_in_consult, false)
                            .setGone(R.id.message_in_recipe_drugs, false)
                            .setGone(R.id.message_in_recipe, false)
                            .setGone(R.id.message_update, false)
                            .setGone(R.id.message_in_order_goods, false)
                            .setGone(R.id.message_in_update_consult, false)
                            .setGone(R.id.message_in_quick_reply_options_lay, false)
                            .setGone(R.id.message_in_file, true)
                            .setGone(R.id.message_in_face, false)
                            .setText(R.id.message_in_file_name, item.customBody.name)
                            .addOnClickListener(R.id.message_in_file);
                    AppCompatImageView in_file_img = helper.itemView.findViewById(R.id.message_in_file_img);
                    if (item.customBody.type == null) return;
                    if (item.customBody.type.equals("pdf")) {
                        in_file_img.setImageResource(R.mipmap.ic_live_document_pdf);
                    } else if (item.customBody.type.equals("doc") || item.customBody.type.equals("docx")) {
                        in_file_img.setImageResource(R.mipmap.ic_live_document_doc);
                    } else if (item.customBody.type.equals("xls") || item.customBody.type.equals("xlsx")) {
                        in_file_img.setImageResource(R.mipmap.ic_live_document_xls);
                    }
                }
            }
        } else if (item.flow.equals("out")) {//发送的消息
            // An outgoing entry switches to the right-hand block and name and always hides the
            // notice line. The general read label follows showRead and reads "已读" when isRead is
            // true and "未读" otherwise.
            helper.setGone(R.id.in_lay, false)
                    .setGone(R.id.out_lay, true)
                    .setGone(R.id.message_in_name, false)
                    .setGone(R.id.message_out_name, true)
                    .setGone(R.id.message_update, false)
                    .setGone(R.id.tv_out_read, showRead)
                    .setText(R.id.message_out_name, item.fromName)
                    .setText(R.id.tv_out_read, item.isRead ? "已读" : "未读");
            // Text messages hide that general read label and show tv_out_read_text inside the text
            // block instead, using the same showRead and isRead rules. The text comes from
            // msgContent.Text, unlike incoming text, which comes from msgBody.
            if (item.msgType.equals("TIMTextElem")) {//文本
                helper.setGone(R.id.message_out_picture, false)
                        .setGone(R.id.message_out_video_lay, false)
                        .setGone(R.id.message_out_face, false)
                        .setGone(R.id.message_out_consult, false)
                        .setGone(R.id.message_out_normal_good, false)
                        .setGone(R.id.tv_out_read, false)
                        .setGone(R.id.message_out_recipe_drugs, false)
                        .setGone(R.id.message_out_recipe, false)
                        .setGone(R.id.message_out_file, false)
                        .setGone(R.id.message_out_update_consult, false)
                        .setGone(R.id.message_out_text_lay, true)
                        .setGone(R.id.tv_out_read_text, showRead)
                        .setText(R.id.tv_out_read_text, item.isRead ? "已读" : "未读")
                        .setText(R.id.message_out_text, item.msgContent.Text);
            } else if (item.msgType.equals("TIMImageElem")) {//图片
                // Outgoing picture bubble. It hides every other outgoing block, as the incoming
                // side does against its own ids.
                helper.setGone(R.id.message_out_text_lay, false)
                        .setGone(R.id.message_out_video_lay, false)
                        .setGone(R.id.message_out_face, false)
                        .setGone(R.id.message_out_consult, false)
                        .setGone(R.id.message_out_update_consult, false)
                        .setGone(R.id.message_out_normal_good, false)
                        .setGone(R.id.message_out_recipe_drugs, false)
                        .setGone(R.id.message_out_recipe, false)
                        .setGone(R.id.message_out_file, false)
                        .setGone(R.id.message_out_picture, true);
                // Same URL priority as incoming pictures: a non-empty customBody.url first, then
                // the first URL in ImageInfoArray, then the first getUrl of imageInfoArray when
                // ImageInfoArray is null.
                String imgUrl;
                if (item.customBody != null && !item.customBody.url.isEmpty()) {
                    imgUrl = item.customBody.url;
                } else {
                    if (item.msgContent.ImageInfoArray == null) {
                        imgUrl = item.msgContent.imageInfoArray.get(0).getUrl();
                    } else {
                        imgUrl = item.msgContent.ImageInfoArray.get(0).URL;
                    }
                }
                GlideUtils.loadImage(mContext, imgUrl, helper.getView(R.id.message_out_picture), 15);
                // The tap listener captures this bind's imgUrl and opens the dialog on a one-item
                // list at index 0.
                helper.itemView.<ImageView>findViewById(R.id.message_out_picture).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<String> showImage = new ArrayList<>();
                        showImage.add(imgUrl);
                        ShowBigImageDialog bigImageDialog = new ShowBigImageDialog(mContext, 0, showImage);
                        bigImageDialog.show();
                    }
                });
            } else if (item.msgType.equals("TIMVideoFileElem")) {//视频
                // Outgoing video bubble. The thumbnail comes from ThumbUrl and playback from
                // VideoUrl, as on the incoming side.
                helper.setGone(R.id.message_out_text_lay, false)
                        .setGone(R.id.message_out_consult, false)
                        .setGone(R.id.message_out_update_consult, false)
                        .setGone(R.id.message_out_normal_good, false)
                        .setGone(R.id.message_out_picture, false)
                        .setGone(R.id.message_out_recipe_drugs, false)
                        .setGone(R.id.message_out_recipe, false)
                        .setGone(R.id.message_out_file, false)
                        .setGone(R.id.message_out_face, false)
                        .setGone(R.id.message_out_video_lay, true);
                GlideUtils.loadImage(mContext, item.msgContent.ThumbUrl, helper.getView(R.id.message_out_video), 15);
                // Playback again goes through an ACTION_VIEW intent with the type "video/" plus
                // VideoFormat, defaulting to mp4. A device with no matching player leaves the tap
                // without effect.
                helper.itemView.<ImageView>findViewById(R.id.message_out_video).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri videoUri = Uri.parse(item.msgContent.VideoUrl);
                        String format = (item.msgContent.VideoFormat == null) ? "mp4" : item.msgContent.VideoFormat;
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(videoUri, "video/" + format);
                        try {
                            mContext.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                        }
                    }
                });
            } else if (item.msgType.equals("TIMFaceElem")) {//表情
                // Outgoing face icon, drawn from the same bundled table.
                helper.setGone(R.id.message_out_text_lay, false)
                        .setGone(R.id.message_out_consult, false)
                        .setGone(R.id.message_out_update_consult, false)
                        .setGone(R.id.message_out_normal_good, false)
                        .setGone(R.id.message_out_picture, false)
                        .setGone(R.id.message_out_recipe_drugs, false)
                        .setGone(R.id.message_out_recipe, false)
                        .setGone(R.id.message_out_file, false)
                        .setGone(R.id.message_out_video_lay, false)
                        .setGone(R.id.message_out_face, true);
                // Uses the same expressionData table, so the same index range applies to outgoing
                // faces.
                helper.setImageResource(R.id.message_out_face, expressionData.get(item.msgContent.Index).icons);
            } else if (item.msgType.equals("TIMCustomElem")) {//自定义 问诊
                if (item.customBody != null && item.customBody.subType.equals("normal") && item.customBody.busType.equals("consultMedical")) {
                    // Outgoing consultation card. It fills the same fields as the incoming one
                    // against the out ids, including the patient line format and the
                    // message_out_mobile child click.
                    helper.setGone(R.id.message_out_text_lay, false)
                            .setGone(R.id.message_out_normal_good, false)
                            .setGone(R.id.message_out_picture, false)
                            .setGone(R.id.message_out_video_lay, false)
                            .setGone(R.id.message_out_face, false)
                            .setGone(R.id.message_out_recipe_drugs, false)
                            .setGone(R.id.message_out_recipe, false)
                            .setGone(R.id.message_out_file, false)
                            .setGone(R.id.message_out_consult, true)
                            .setGone(R.id.message_out_update_consult, false)
                            .addOnClickListener(R.id.message_out_mobile)
                            .setGone(R.id.out_diagnoses_lay, !TextUtils.isEmpty(item.customBody.diagnoses))
                            .setText(R.id.tv_out_consult_title, item.customBody.title)
                            .setText(R.id.tv_out_patient, item.customBody.patientName + "  " + item.customBody.patientSex + "  " + item.customBody.patientAge + "岁")
                            .setText(R.id.tv_out_medical_desc, item.customBody.medicalDesc)
                            .setText(R.id.tv_out_diagnoses, item.customBody.diagnoses);
                    // The image grid is built as in the incoming card, and this bind also replaces
                    // the shared imagesAdapter field.
                    if (item.customBody.offlineHospitalImgs != null && item.customBody.offlineHospitalImgs.size() > 0) {//有图片
                        helper.setGone(R.id.out_images_lay, true);
                        List<ImageChooseBean> data = new ArrayList<>();
                        List<String> showImage = new ArrayList<>();
                        for (String url : item.customBody.offlineHospitalImgs) {
                            ImageChooseBean chooseBean = new ImageChooseBean(url);
                            data.add(chooseBean);
                            showImage.add(url);
                        }
                        RecyclerView listView = helper.getView(R.id.medical_out_images_list);
                        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
                        layoutManager.setOrientation(RecyclerView.VERTICAL);
                        listView.setLayoutManager(layoutManager);
                        imagesAdapter = new ConsultImagesAdapter(data);
                        listView.setAdapter(imagesAdapter);
                        imagesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                            @Override
                            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                if (view.getId() == R.id.consult_image) {
                                    ShowBigImageDialog bigImageDialog = new ShowBigImageDialog(mContext, position, showImage);
                                    bigImageDialog.show();
                                }
                            }
                        });
                        imagesAdapter.notifyDataSetChanged();
                    } else {//没有图片
                        helper.setGone(R.id.out_images_lay, false);
                    }
                } else if (item.customBody != null && item.customBody.subType.equals("normal") && item.customBody.busType.equals("quickReply_updateConsult")) {//自定义消息 补充问诊
                    // Outgoing supplementary card. message_out_update_consult is first set hidden
                    // in this chain and then shown by a later call; the last call for an id wins,
                    // so the card ends up visible.
                    helper.setGone(R.id.message_out_text_lay, false)
                            .setGone(R.id.message_out_picture, false)
                            .setGone(R.id.message_out_video_lay, false)
                            .setGone(R.id.message_out_face, false)
                            .setGone(R.id.message_out_consult, false)
                            .setGone(R.id.message_out_update_consult, false)
                            .setGone(R.id.message_out_recipe_drugs, false)
                            .setGone(R.id.message_out_recipe, false)
                            .setGone(R.id.message_out_file, false)
                            .setGone(R.id.message_out_normal_good, false)
                            .setGone(R.id.message_out_update_consult, true)
                            .setGone(R.id.out_update_diagnoses_lay, !TextUtils.isEmpty(item.customBody.diagnoses))
                            .setText(R.id.tv_out_update_consult_title, item.customBody.title)
                            .setText(R.id.tv_out_update_medical_desc, item.customBody.medicalDesc)
                            .setText(R.id.tv_out_update_diagnoses, item.customBody.diagnoses);
                    // The grid is built against the medical_out_update ids, and tapping a cell
                    // opens the dialog at that cell's position.
                    if (item.customBody.offlineHospitalImgs != null && item.customBody.offlineHospitalImgs.size() > 0) {//有图片
                        helper.setGone(R.id.out_update_images_lay, true);
                        List<ImageChooseBean> data = new ArrayList<>();
                        List<String> showImage = new ArrayList<>();
                        for (String url : item.customBody.offlineHospitalImgs) {
                            ImageChooseBean chooseBean = new ImageChooseBean(url);
                            data.add(chooseBean);
                            showImage.add(url);
                        }
                        RecyclerView listView = helper.getView(R.id.medical_out_update_images_list);
                        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
                        layoutManager.setOrientation(RecyclerView.VERTICAL);
                        listView.setLayoutManager(layoutManager);
                        imagesAdapter = new ConsultImagesAdapter(data);
                        listView.setAdapter(imagesAdapter);
                        imagesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                            @Override
                            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                if (view.getId() == R.id.consult_image) {
                                    ShowBigImageDialog bigImageDialog = new ShowBigImageDialog(mContext, position, showImage);
                                    bigImageDialog.show();
                                }
                            }
                        });
                        imagesAdapter.notifyDataSetChanged();
                    } else {//没有图片
                        helper.setGone(R.id.out_update_images_lay, false);
                    }
                    // Opens UpdateProofActivity with customBody, as the incoming card does,
                    // without the new-task flag.
                    FrameLayout updateLay = helper.getView(R.id.message_out_update_lay);
                    updateLay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MyApp.getInstance(), UpdateProofActivity.class);
                            intent.putExtra("customBody", item.customBody);
                            mContext.startActivity(intent);
                        }
                    });
                } else if (item.customBody != null && item.customBody.subType.equals("normal") && item.customBody.busType.equals("good")) {//自定义消息 商品类型
                    // Outgoing product card, with the same ￥ price format and goodType routing as
                    // the incoming one.
                    helper.setGone(R.id.message_out_text_lay, false)
                            .setGone(R.id.message_out_picture, false)
                            .setGone(R.id.message_out_video_lay, false)
                            .setGone(R.id.message_out_face, false)
                            .setGone(R.id.message_out_consult, false)
                            .setGone(R.id.message_out_update_consult, false)
                            .setGone(R.id.message_out_recipe_drugs, false)
                            .setGone(R.id.message_out_recipe, false)
                            .setGone(R.id.message_out_file, false)
                            .setGone(R.id.message_out_normal_good, true)
                            .setText(R.id.message_out_good_title, item.customBody.goodName)
                            .setText(R.id.message_out_good_price, "￥" + item.customBody.platPrice);
                    GlideUtils.loadImage(mContext, item.customBody.goodImg, helper.getView(R.id.message_out_good_image));

                    RelativeLayout normalGood = helper.itemView.findViewById(R.id.message_out_normal_good);
                    normalGood.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent;
                            // Same routing as the incoming card: "project", then "drug", then
                            // anything else including null.
                            if ("project".equals(item.customBody.goodType)) {//项目
                                intent = new Intent(MyApp.getInstance(), StoreProductDetileActivity.class);
                                intent.putExtra("shopId", TextUtils.isEmpty(item.customBody.shopId) ? "" : item.customBody.shopId);
                                intent.putExtra("projectId", item.customBody.goodId);
                            } else if ("drug".equals(item.customBody.goodType)) {// 处方药
                                intent = new Intent(MyApp.getInstance(), DrugsDetailActivity.class);
                                intent.putExtra("goodId", item.customBody.goodId);
                            } else {//跳转商品
                                intent = new Intent(MyApp.getInstance(), ProductDetileActivity.class);
                                intent.putExtra("foodsId", item.customBody.goodId);
                            }
                            // The new-task flag is set here too, so the start works with any
                            // context.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    });
                } else if (item.customBody != null && item.customBody.subType.equals("normal") && item.customBody.busType.equals("recipeDrugs")) {//自定义消息 处方药
                    // The outgoing prescription drug card shows more than the incoming one. It
                    // adds the patient line, the medical description, a diagnoses row hidden when
                    // empty, an image grid and the drugs list.
                    helper.setGone(R.id.message_out_text_lay, false)
                            .setGone(R.id.message_out_picture, false)
                            .setGone(R.id.message_out_video_lay, false)
                            .setGone(R.id.message_out_face, false)
                            .setGone(R.id.message_out_consult, false)
                            .setGone(R.id.message_out_update_consult, false)
                            .setGone(R.id.message_out_normal_good, false)
                            .setGone(R.id.message_out_recipe, false)
                            .setGone(R.id.message_out_file, false)
                            .setGone(R.id.message_out_recipe_drugs, true)
                            .setGone(R.id.out_recipe_diagnoses_lay, !TextUtils.isEmpty(item.customBody.diagnoses))
                            .setText(R.id.tv_out_recipe_drugs_title, item.customBody.title)
                            .setText(R.id.tv_out_recipe_patient, item.customBody.patientName + "  " + item.customBody.patientSex + "  " + item.customBody.patientAge + "岁")
                            .setText(R.id.tv_out_recipe_medical_desc, item.customBody.medicalDesc)
                            .setText(R.id.tv_out_recipe_diagnoses, item.customBody.diagnoses);
                    // Image grid for this card, built like the consultation grids, and again
                    // stored in the shared imagesAdapter field.
                    if (item.customBody.offlineHospitalImgs != null && item.customBody.offlineHospitalImgs.size() > 0) {//有图片
                        helper.setGone(R.id.out_recipe_images_lay, true);
                        List<ImageChooseBean> data = new ArrayList<>();
                        List<String> showImage = new ArrayList<>();
                        for (String url : item.customBody.offlineHospitalImgs) {
                            ImageChooseBean chooseBean = new ImageChooseBean(url);
                            data.add(chooseBean);
                            showImage.add(url);
                        }
                        RecyclerView listView = helper.getView(R.id.medical_out_recipe_images_list);
                        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
                        layoutManager.setOrientation(RecyclerView.VERTICAL);
                        listView.setLayoutManager(layoutManager);
                        imagesAdapter = new ConsultImagesAdapter(data);
                        listView.setAdapter(imagesAdapter);
                        imagesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                            @Override
                            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                if (view.getId() == R.id.consult_image) {
                                    ShowBigImageDialog bigImageDialog = new ShowBigImageDialog(mContext, position, showImage);
                                    bigImageDialog.show();
                                }
                            }
                        });
                        imagesAdapter.notifyDataSetChanged();
                    } else {//没有图片
                        helper.setGone(R.id.out_recipe_images_lay, false);
                    }
                    // The drugs list is set up only when drugs has entries, using the shared
                    // drugsMsgListAdapter field as the incoming prescription drug card does.
                    if (item.customBody.drugs != null && item.customBody.drugs.size() > 0) {
                        RecyclerView drugsList = helper.getView(R.id.out_drugs_list);
                        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 1);
                        layoutManager.setOrientation(RecyclerView.VERTICAL);
                        drugsList.setLayoutManager(layoutManager);
                        drugsMsgListAdapter = new DrugsMsgListAdapter(item.customBody.drugs);
                        drugsList.setAdapter(drugsMsgListAdapter);
                        drugsMsgListAdapter.notifyDataSetChanged();
                    }
                } else if (item.customBody != null && item.customBody.subType.equals("normal") && item.customBody.busType.equals("recipe")) {//自定义消息 在线开方
                    // Outgoing prescription card. It shows the diagnoses and routes ll_out_details
                    // taps to the host's item-child listener.
                    helper.setGone(R.id.message_out_text_lay, false)
                            .setGone(R.id.message_out_normal_good, false)
                            .setGone(R.id.message_out_picture, false)
                            .setGone(R.id.message_out_video_lay, false)
                            .setGone(R.id.message_out_face, false)
                            .setGone(R.id.message_out_consult, false)
                            .setGone(R.id.message_out_update_consult, false)
                            .setGone(R.id.message_out_recipe_drugs, false)
                            .setGone(R.id.message_out_file, false)
                            .setGone(R.id.message_out_recipe, true)
                            .setText(R.id.tv_out_recipe, item.customBody.diagnoses)
                            .addOnClickListener(R.id.ll_out_details);
                } else if (item.customBody != null && item.customBody.subType.equals("normal") && item.customBody.busType.equals("file")) {//自定义消息 文件
                    // Outgoing file card, following the incoming rules: name, child click on the
                    // whole block, and an icon chosen by exact type match.
                    helper.setGone(R.id.message_out_text_lay, false)
                            .setGone(R.id.message_out_normal_good, false)
                            .setGone(R.id.message_out_picture, false)
                            .setGone(R.id.message_out_video_lay, false)
                            .setGone(R.id.message_out_face, false)
                            .setGone(R.id.message_out_consult, false)
                            .setGone(R.id.message_out_update_consult, false)
                            .setGone(R.id.message_out_recipe_drugs, false)
                            .setGone(R.id.message_out_recipe, false)
                            .setGone(R.id.message_out_file, true)
                            .setText(R.id.message_out_file_name, item.customBody.name)
                            .addOnClickListener(R.id.message_out_file);
                    AppCompatImageView in_file_img = helper.itemView.findViewById(R.id.message_out_file_img);
                    // Again the last step of the bind, so returning on a null type only skips
                    // choosing the icon.
                    if (item.customBody.type == null) return;
                    if (item.customBody.type.equals("pdf")) {
                        in_file_img.setImageResource(R.mipmap.ic_live_document_pdf);
                    } else if (item.customBody.type.equals("doc") || item.customBody.type.equals("docx")) {
                        in_file_img.setImageResource(R.mipmap.ic_live_document_doc);
                    } else if (item.customBody.type.equals("xls") || item.customBody.type.equals("xlsx")) {
                        in_file_img.setImageResource(R.mipmap.ic_live_document_xls);
                    }
                }
            }
        }
    }

    //发送医生多选选项消息
    public void sendDoctorQuickReplyOptionMsg(final String consultId, final String msgId, final String key) {
        // Posts the chosen option to the server as a map with three keys. mContext is cast to
        // RxAppCompatActivity, so the adapter must be built with such an activity as its context
        // or this call throws ClassCastException. onSuccess does nothing because the option tap
        // has already set isSelect.
        Map mMap = new HashMap();
        mMap.put("consultId", consultId);
        mMap.put("msgId", msgId);
        mMap.put("key", key);
        RxNetWorkUtil.sendDoctorQuickReplyOptionMsg((RxAppCompatActivity) mContext, mMap, new MyObserver<Object>(mContext, true) {
            @Override
            public void onSuccess(Object entity) {
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // On failure, every loaded entry whose customBody.msgId equals msgId has isSelect
                // cleared, so its options show again the next time the row is bound.
                // TextUtils.equals treats two nulls as equal, so a null msgId matches every entry
                // whose msgId is also null. No notify call is made here.
                for (TIMHisBean.DataBean data : getData()) {
                    if (data.customBody != null && TextUtils.equals(data.customBody.msgId, msgId)) {
                        data.customBody.isSelect = false;
                    }
                }
            }
        });
    }

    /**
     * Callback contract that receives a row position.
     */
    public interface UpdateMsgListener {
        void updateMsg(int position);
    }

}

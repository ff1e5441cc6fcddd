/*
 * Binds chat history entries for a consultation screen into one shared row layout. That layout
 * holds an incoming and an outgoing version of most message blocks, and each bind shows the blocks
 * for the current message by toggling visibility. convert checks first for a revoked message
 * (state 11), then branches on flow ("in" or "out"), then on msgType, and for custom messages on
 * customBody.busType when subType is "normal". Image grids, drug lists, goods lists and
 * quick-reply options are nested RecyclerViews, and each bind gives them a freshly built adapter.
 * The static state field is shared by all instances and read during binding to decide whether
 * update and option controls appear. Choosing a quick-reply option sets the item's isSelect flag
 * and posts the key through sendDoctorQuickReplyOptionMsg, which clears the flag and rebinds all
 * rows if the request fails.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.obronex.ysproject.MyApp;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.ShowBigImageDialog;
import com.obronex.ysproject.entity.ImageChooseBean;
import com.obronex.ysproject.entity.TIMHisBean;
import com.obronex.ysproject.ui.drugs.DrugsDetailActivity;
import com.obronex.ysproject.ui.hospital.UpdateProofActivity;
import com.obronex.ysproject.ui.order.ConfirmOrderActivity;
import com.obronex.ysproject.ui.sort.ProductDetileActivity;
import com.obronex.ysproject.ui.store.project.StoreProductDetileActivity;
import com.obronex.ysproject.utils.FileUtil;
import com.obronex.ysproject.utils.GlideUtils;
import com.obronex.ysproject.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows are TIMHisBean.DataBean entries bound into R.layout.item_consults_message through
 * BasicViewHolder. The base adapter calls convert for each position as rows scroll into view or
 * the data changes, so one row view is reused for many different message kinds over its life.
 */
public class ConsultsMsgAdapter extends BasicQuickAdapter<TIMHisBean.DataBean, BasicViewHolder> {

    /**
     * Static, so one value is seen by every instance of this adapter. Only the value "process" is
     * checked here: it shows the update-proof link on quickReply_updateConsult rows and the option
     * list on quickReply_options rows. It is only read while binding, so a new value takes effect
     * on rows as they are next bound.
     */
    static public String state = "";
    private UpdateMsgListener updateMsgListener;

    /**
     * Each of these holds the nested adapter most recently built by convert. Every bind that needs
     * one creates a new instance and overwrites the field, so after several rows are bound the
     * field refers only to the list of the last row that needed it.
     */
    private ConsultImagesAdapter imagesAdapter;
    private DrugsMsgListAdapter drugsMsgListAdapter;
    private GoodsMsgListAdapter goodsMsgListAdapter;
    private QuickReplyOptionsAdapter quickReplyOptionsAdapter;
    /**
     * Set once in the constructor. When true, outgoing rows show a read label built from
     * item.isRead ("已读" when read, "未读" otherwise); when false the label views are gone on every
     * outgoing row.
     */
    private boolean showRead;

    /**
     * The list is handed to the base adapter, which keeps it as the data that convert later
     * receives item by item; showRead applies to every row this adapter binds.
     */
    public ConsultsMsgAdapter(List<TIMHisBean.DataBean> data,boolean showRead) {
        super(R.layout.item_consults_message, data);
        this.showRead = showRead;
    }

    /**
     * Rebinds one row view, which may last have shown any other message kind, direction or the
     * revoked notice. That is why each branch hides the sibling blocks explicitly before showing
     * its own, and why click listeners are set again on every bind so they capture the current
     * item rather than the one the view last showed.
     */
    @Override
    protected void convert(BasicViewHolder helper, TIMHisBean.DataBean item) {
        // The base binding runs first, so every visibility and text change below is applied after
        // it and takes precedence.
        super.convert(helper, item);
        // The header is visible only when item.isShowTime is true, but its text is formatted from
        // msgTime on every bind anyway, so the view never keeps a time left over from the message
        // it showed before.
        helper.setGone(R.id.message_time, item.isShowTime)
                .setText(R.id.message_time, TimeUtils.getDateToString(item.msgTime));
        // state 11 marks a revoked message. Both sides, both avatars and every content block are
        // hidden and only message_revoke is shown with a fixed notice, so none of the revoked
        // message's content, sender icon or read label is bound.
        if (item.state == 11) {
            helper.setGone(R.id.in_lay, false)
                    .setGone(R.id.out_lay, false)
                    .setGone(R.id.message_in_icon, false)
                    .setGone(R.id.message_out_icon, false)
                    .setGone(R.id.message_in_picture, false)
                    .setGone(R.id.message_in_video_lay, false)
                    .setGone(R.id.message_in_consult, false)
                    .setGone(R.id.message_in_normal_good, false)
                    .setGone(R.id.message_in_recipe_drugs, false)
                    .setGone(R.id.message_in_recipe, false)
                    .setGone(R.id.message_in_text_lay, false)
                    .setGone(R.id.message_update, false)
                    .setGone(R.id.message_in_order_goods, false)
                    .setGone(R.id.message_in_update_consult, false)
                    .setGone(R.id.message_in_quick_reply_options_lay, false)
                    .setGone(R.id.message_in_file, false)
                    .setGone(R.id.in_lay, false)
                    .setGone(R.id.out_lay, false)
                    .setGone(R.id.message_in_icon, false)
                    .setGone(R.id.message_out_icon, false)
                    .setGone(R.id.message_update, false)
                    .setGone(R.id.message_out_picture, false)
                    .setGone(R.id.message_out_video_lay, false)
                    .setGone(R.id.message_out_consult, false)
                    .setGone(R.id.message_out_normal_good, false)
                    .setGone(R.id.tv_out_read, false)
                    .setGone(R.id.message_out_recipe_drugs, false)
                    .setGone(R.id.message_out_file, false)
                    .setGone(R.id.message_out_recipe, false)
                    .setGone(R.id.message_out_update_consult, false)
                    .setGone(R.id.message_out_text_lay, false)
                    .setGone(R.id.message_revoke, true)
                    .setText(R.id.message_revoke, "此消息已撤回");
        } else {
            // Any non-revoked row hides the revoke notice first, because a recycled view may come
            // from a revoked row where it was visible.
            helper.setGone(R.id.message_revoke, false);
            // flow selects the side. "in" shows in_lay and the sender icon and hides the outgoing
            // side; "out" does the reverse. Inside each side, msgType chooses which single content
            // block is made visible.
            if (item.flow.equals("in")) {
                helper.setGone(R.id.in_lay, true)
                        .setGone(R.id.out_lay, false)
                        .setGone(R.id.message_in_icon, true)
                        .setGone(R.id.message_out_icon, false);
                // Incoming rows take the avatar from the message's own fromIcon, loaded through
                // GlideUtils' rounded loader into the left-hand icon view.
                GlideUtils.loadRoundDocrotImage(mContext, item.fromIcon, helper.getView(R.id.message_in_icon));
                // Plain text: every other incoming block is hidden and the bubble's text is set
                // from msgContent.Text. The option-list container and update notice are hidden
                // too, since a recycled row may have shown them.
                if (item.msgType.equals("TIMTextElem")) {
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
                            .setText(R.id.message_in_text, item.msgContent.Text);
                } else if (item.msgType.equals("TIMImageElem")) {
                    // Image message: only the picture view stays visible on the incoming side; the
                    // remaining blocks, including the file and option containers, are hidden so a
                    // recycled row cannot show stale content beside the image.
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
                            .setGone(R.id.message_in_update_consult, false);
                    String imgUrl;
                    // The URL prefers customBody.url when a customBody exists and its url is
                    // non-empty. Otherwise it comes from the first entry of the message's image
                    // list.
                    if (item.customBody != null && !item.customBody.url.isEmpty()) {
                        imgUrl = item.customBody.url;
                    } else {
                        // The bean exposes the image list under two spellings: ImageInfoArray is
                        // used when it is non-null, else imageInfoArray. Whichever list is used
                        // must hold at least one entry, because get(0) on an empty list throws
                        // IndexOutOfBoundsException.
                        imgUrl = item.msgContent.ImageInfoArray == null ? item.msgContent.imageInfoArray.get(0).getUrl() : item.msgContent.ImageInfoArray.get(0).URL;
                    }
                    GlideUtils.loadImage(mContext, imgUrl, helper.getView(R.id.message_in_picture), 15);
                    // imgUrl is assigned in two branches, so it is not effectively final and
                    // cannot be captured by the anonymous listener; this final copy is what the
                    // click handler uses.
                    String finalImgUrl = imgUrl;
                    // Tapping the picture opens ShowBigImageDialog with a one-element list and
                    // start index 0. The listener is replaced on every bind, so it always opens
                    // the image of the item currently shown.
                    helper.itemView.findViewById(R.id.message_in_picture).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            List<String> chatImages = new ArrayList();
                            chatImages.add(finalImgUrl);
                            ShowBigImageDialog dialog = new ShowBigImageDialog(mContext, 0, chatImages);
                            dialog.show();
                        }
                    });
                } else if (item.msgType.equals("TIMVideoFileElem")) {
                    // Video message: the video container is the only incoming content block left
                    // visible; its thumbnail view doubles as the tap target that launches
                    // playback.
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
                            .setGone(R.id.message_in_file, false);
                    // Only the thumbnail from msgContent.ThumbUrl is loaded into the row; the
                    // video itself is never downloaded by the adapter and is opened by URL when
                    // tapped.
                    GlideUtils.loadImage(mContext, item.msgContent.ThumbUrl, helper.getView(R.id.message_in_video), 15);
                    helper.itemView.findViewById(R.id.message_in_video).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The video is handed to an external player by URI. The MIME type is
                            // "video/" plus VideoFormat, falling back to "mp4" when VideoFormat is
                            // null; for example a null format gives "video/mp4" and "3gp" gives
                            // "video/3gp".
                            Uri videoUri = Uri.parse(item.msgContent.VideoUrl);
                            String type = item.msgContent.VideoFormat != null ? item.msgContent.VideoFormat : "mp4";
                            //调用系统自带的播放器
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(videoUri, "video/" + type);
                            // ACTION_VIEW is resolved by whatever installed app claims the MIME
                            // type. If none does, the ActivityNotFoundException is caught and the
                            // tap does nothing.
                            try {
                                mContext.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                            }
                        }
                    });
                } else if (item.msgType.equals("TIMFileElem")) {
                    // Incoming file rows also hide the sender avatar. It is shown again when this
                    // view is next bound as an incoming row, because the in_lay step above always
                    // sets message_in_icon visible first. Name and size are filled from
                    // msgContent, with the byte count passed through FileUtil.fileFormatBytes for
                    // display.
                    helper.setGone(R.id.message_in_text_lay, false)
                            .setGone(R.id.message_in_normal_good, false)
                            .setGone(R.id.message_in_picture, false)
                            .setGone(R.id.message_in_video_lay, false)
                            .setGone(R.id.message_in_consult, false)
                            .setGone(R.id.message_in_recipe_drugs, false)
                            .setGone(R.id.message_in_recipe, false)
                            .setGone(R.id.message_in_icon, false)
                            .setGone(R.id.message_in_order_goods, false)
                            .setGone(R.id.message_in_update_consult, false)
                            .setGone(R.id.message_in_quick_reply_options_lay, false)
                            .setGone(R.id.message_update, false)
                            .setGone(R.id.message_in_file, true)
                            .setText(R.id.message_in_file_name, item.msgContent.FileName)
                            .setText(R.id.message_in_file_size, FileUtil.fileFormatBytes(item.msgContent.FileSize))
                            .addOnClickListener(R.id.message_in_file);
                } else if (item.msgType.equals("TIMCustomElem")) {
                    // Custom messages are dispatched on customBody.busType and only when subType
                    // is "normal". consultMedical shows the medical request card; the phone view's
                    // tap goes to the item-child click listener.
                    if (item.customBody != null && item.customBody.subType.equals("normal") && item.customBody.busType.equals("consultMedical")) {
                        //发起线下医疗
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
                                .addOnClickListener(R.id.message_in_mobile)
                                .setGone(R.id.in_diagnoses_lay, !TextUtils.isEmpty(item.customBody.diagnoses))
                                .setText(R.id.tv_in_consult_title, item.customBody.title)
                                .setText(R.id.tv_in_patient, item.customBody.patientName + "  " + item.customBody.patientSex + "  " + item.customBody.patientAge + "岁")
                                .setText(R.id.tv_in_medical_desc, item.customBody.medicalDesc)
                                .setText(R.id.tv_in_diagnoses, item.customBody.diagnoses);
                        // The image grid is shown only for a non-null, non-empty list. Each URL
                        // goes both into an ImageChooseBean for the grid and into a plain string
                        // list for the viewer, in the same order, so a tapped grid position is
                        // also the right index into showImage.
                        if (item.customBody.offlineHospitalImgs != null && item.customBody.offlineHospitalImgs.size() > 0) {
                            helper.setGone(R.id.in_images_lay, true);
                            List<ImageChooseBean> chooseBeans = new ArrayList<>();
                            List<String> showImage = new ArrayList<>();
                            for (String s : item.customBody.offlineHospitalImgs) {
                                chooseBeans.add(new ImageChooseBean(s));
                                showImage.add(s);
                            }
                            RecyclerView listView = helper.getView(R.id.medical_in_images_list);
                            // Three columns, filled row by row: five images lay out as a row of
                            // three and a row of two.
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
                            gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
                            listView.setLayoutManager(gridLayoutManager);
                            // A new adapter is built on every bind, so the grid always reflects
                            // this item's images, and the shared imagesAdapter field now points at
                            // this row's grid.
                            imagesAdapter = new ConsultImagesAdapter(chooseBeans);
                            listView.setAdapter(imagesAdapter);
                            // Only taps on the consult_image child react; the dialog opens on the
                            // list of all of this message's images starting at the tapped
                            // position, so the user can page through the rest.
                            imagesAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                                @Override
                                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                    switch (view.getId()) {
                                        case R.id.consult_image:
                                            ShowBigImageDialog dialog = new ShowBigImageDialog(mContext, position, showImage);
                                            dialog.show();
                                            break;
                                    }
                                }
                            });
                            imagesAdapter.notifyDataSetChanged();
                        } else {
                            // Without images the whole section is hidden, which also hides any
                            // grid a recycled row left populated.
                            helper.setGone(R.id.in_images_lay, false);
                        }
                    } else if (item.customBody != null && item.customBody.subType.equals("normal") && item.customBody.busType.equals("quickReply_updateConsult")) {
                        //快捷回复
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
                                .setGone(R.id.message_in_update_consult, true)
                                .setGone(R.id.in_update_diagnoses_lay, !TextUtils.isEmpty(item.customBody.diagnoses))
                                .setGone(R.id.message_in_update_lay, state.equals("process"))
                                .setText(R.id.tv_in_update_consult_title, item.customBody.title)
                                .setText(R.id.tv_in_update_medical_desc, item.customBody.medicalDesc)
                                .setText(R.id.tv_in_update_diagnoses, item.customBody.diagnoses);
                        // Same grid setup as the medical card, but bound to the update-consult
                        // block's own image list and container views.
                        if (item.customBody.offlineHospitalImgs != null && item.customBody.offlineHospitalImgs.size() > 0) {
                            helper.setGone(R.id.in_update_images_lay, true);
                            List<ImageChooseBean> chooseBeans = new ArrayList<>();
                            List<String> showImage = new ArrayList<>();
                            for (String s : item.customBody.offlineHospitalImgs) {
                                chooseBeans.add(new ImageChooseBean(s));
                                showImage.add(s);
                            }
                            RecyclerView listView = helper.getView(R.id.medical_in_update_images_list);
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
                            gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
                            listView.setLayoutManager(gridLayoutManager);
                            imagesAdapter = new ConsultImagesAdapter(chooseBeans);
                            listView.setAdapter(imagesAdapter);
                            imagesAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                                @Override
                                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                    switch (view.getId()) {
                                        case R.id.consult_image:
                                            ShowBigImageDialog dialog = new ShowBigImageDialog(mContext, position, showImage);
                                            dialog.show();
                                            break;
                                    }
                                }
                            });
                            imagesAdapter.notifyDataSetChanged();
                        } else {
                            helper.setGone(R.id.in_update_images_lay, false);
                        }
                        // The listener is attached even when the link is hidden, but it can only
                        // fire while the link is visible. customBody is passed whole as an extra,
                        // which requires its type to be Serializable or Parcelable for putExtra to
                        // accept it.
                        helper.getView(R.id.message_in_update_lay).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(MyApp.getInstance(), UpdateProofActivity.class);
                                intent.putExtra("customBody", item.customBody);
                                mContext.startActivity(intent);
                            }
                        });
                    } else if (item.customBody != null && item.customBody.subType.equals("normal") && item.customBody.busType.equals("good")) {
                        // Product card: title from goodName, and the price text is "￥" followed by
                        // platPrice exactly as stored, so platPrice 12.5 shows "￥12.5".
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
                                .setText(R.id.message_in_good_title, item.customBody.goodName)
                                .setText(R.id.message_in_good_price, "￥" + item.customBody.platPrice);
                        // The product image is loaded without the extra argument that the chat
                        // picture and video loads pass.
                        GlideUtils.loadImage(mContext, item.customBody.goodImg, helper.getView(R.id.message_in_good_image));
                        helper.itemView.findViewById(R.id.message_in_normal_good).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = null;
                                // The detail screen depends on goodType. "project" opens the store
                                // project screen with shopId (an empty string when blank) and
                                // projectId. "drug" opens the drug screen with goodId. Any other
                                // value, null included, opens the general product screen with
                                // foodsId. Comparing from the literal side keeps a null goodType
                                // from throwing.
                                if ("project".equals(item.customBody.goodType)) {
                                    intent = new Intent(MyApp.getInstance(), StoreProductDetileActivity.class);
                                    intent.putExtra("shopId", TextUtils.isEmpty(item.customBody.shopId) ? "" : item.customBody.shopId);
                                    intent.putExtra("projectId", item.customBody.goodId);
                                } else if ("drug".equals(item.customBody.goodType)) {
                                    intent = new Intent(MyApp.getInstance(), DrugsDetailActivity.class);
                                    intent.putExtra("goodId", item.customBody.goodId);
                                } else {
                                    intent = new Intent(MyApp.getInstance(), ProductDetileActivity.class);
                                    intent.putExtra("foodsId", item.customBody.goodId);
                                }
                                // The flag is set on the intent before it is started from the
                                // row's context.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                            }
                        });
                    } else if (item.customBody != null && item.customBody.subType.equals("normal") && item.customBody.busType.equals("recipeDrugs")) {
                        // Incoming prescription-drug card: only its title and drug list are bound,
                        // with no patient summary or images.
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
                                .setText(R.id.tv_in_recipe_drugs_title, item.customBody.title);
                        // Drugs are listed one per row. When the list is null or empty the adapter
                        // is removed, so a recycled row cannot keep showing another message's
                        // drugs.
                        if (item.customBody.drugs != null && item.customBody.drugs.size() > 0) {
                            RecyclerView listView = helper.getView(R.id.in_drugs_list);
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
                            gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
                            listView.setLayoutManager(gridLayoutManager);
                            drugsMsgListAdapter = new DrugsMsgListAdapter(item.customBody.drugs);
                            listView.setAdapter(drugsMsgListAdapter);
                            drugsMsgListAdapter.notifyDataSetChanged();
                        } else {
                            RecyclerView listView = helper.getView(R.id.in_drugs_list);
                            listView.setAdapter(null);
                        }
                    } else if (item.customBody != null && item.customBody.subType.equals("normal") && item.customBody.busType.equals("recipe")) {
                        // Prescription card: its text comes from diagnoses, and the details tap is
                        // routed to the item-child click listener under ll_in_details.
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
                                .setText(R.id.tv_in_recipe, item.customBody.diagnoses)
                                .addOnClickListener(R.id.ll_in_details);
                    } else if (item.customBody != null && item.customBody.subType.equals("normal") && item.customBody.busType.equals("orderGoods")) {
                        // 订单确认自定义消息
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
                                .setGone(R.id.message_in_order_goods, true)
                                .setText(R.id.tv_in_recipe, item.customBody.diagnoses)
                                .addOnClickListener(R.id.ll_in_details);
                        // With goods present they are listed one per row and the pay button gets a
                        // listener that builds the order from this item's goods.
                        if (item.customBody.goods != null && item.customBody.goods.size() > 0) {
                            RecyclerView listView = helper.getView(R.id.in_goods_list);
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
                            gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
                            listView.setLayoutManager(gridLayoutManager);
                            goodsMsgListAdapter = new GoodsMsgListAdapter(item.customBody.goods);
                            listView.setAdapter(goodsMsgListAdapter);
                            goodsMsgListAdapter.notifyDataSetChanged();
                            helper.itemView.findViewById(R.id.goods_pay).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // All goods become a single order. For two goods the payload
                                    // is {"orders":[{"details":[{...},{...}]}]}, each detail map
                                    // holding goodId, buyNum, skuId, goodType and subType.
                                    List<Map<String, String>> details = new ArrayList<>();
                                    List<Map<String, Object>> orders = new ArrayList<>();
                                    Map<String, Object> order = new HashMap<>();
                                    for (TIMHisBean.DataBean.CustomBody.GoodBody goodBody : item.customBody.goods) {
                                        Map<String, String> goods = new HashMap<>();
                                        goods.put("goodId", goodBody.goodId);
                                        goods.put("buyNum", goodBody.buyNum);
                                        // A null or empty skuId is sent as an empty string, so
                                        // every detail map carries the skuId key.
                                        goods.put("skuId", goodBody.skuId == null || goodBody.skuId.isEmpty() ? "" : goodBody.skuId);
                                        goods.put("goodType", goodBody.goodType);
                                        goods.put("subType", goodBody.subType);
                                        details.add(goods);
                                    }
                                    order.put("details", details);
                                    orders.add(order);
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("orders", orders);
                                    // The payload is serialized with Gson and passed as the "map"
                                    // string extra together with from="detile"; the confirm screen
                                    // receives JSON text, not a map object.
                                    String dataString = new Gson().toJson(map);
                                    Intent intent = new Intent(mContext, ConfirmOrderActivity.class);
                                    intent.putExtra("from", "detile");
                                    intent.putExtra("map", dataString);
                                    mContext.startActivity(intent);
                                }
                            });
                        } else {
                            // With no goods the list adapter is removed and the pay listener
                            // cleared, so a recycled view cannot submit another message's order.
                            RecyclerView listView = helper.getView(R.id.in_goods_list);
                            listView.setAdapter(null);
                            helper.itemView.findViewById(R.id.goods_pay).setOnClickListener(null);
                        }
                    } else if (item.customBody != null && item.customBody.subType.equals("normal") && item.customBody.busType.equals("consultStateUpdate")) {
                        // 咨询状态更新
                        helper.setGone(R.id.message_in_text_lay, false)
                                .setGone(R.id.message_in_normal_good, false)
                                .setGone(R.id.message_in_picture, false)
                                .setGone(R.id.message_in_video_lay, false)
                                .setGone(R.id.message_in_consult, false)
                                .setGone(R.id.message_in_recipe_drugs, false)
                                .setGone(R.id.message_in_recipe, false)
                                .setGone(R.id.message_in_icon, false)
                                .setGone(R.id.message_in_order_goods, false)
                                .setGone(R.id.message_in_update_consult, false)
                                .setGone(R.id.message_in_quick_reply_options_lay, false)
                                .setGone(R.id.message_in_file, false)
                                .setGone(R.id.message_update, true)
                                .setText(R.id.message_update, item.customBody.body);
                    } else if (item.customBody != null && item.customBody.subType.equals("normal") && item.customBody.busType.equals("quickReply_options")) {
                        // 快捷型消息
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
                                .setGone(R.id.message_in_quick_reply_options_lay, true)
                                .setGone(R.id.in_quick_reply_options_list, state.equals("process"))
                                .setText(R.id.message_in_quick_reply_options_text, item.customBody.body);

                        // The one-column layout manager is installed before either branch, so the
                        // list keeps a layout whether or not options are shown. The list itself is
                        // visible only when state equals "process".
                        RecyclerView listView = helper.getView(R.id.in_quick_reply_options_list);
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
                        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
                        listView.setLayoutManager(gridLayoutManager);
                        // isSelect false means no option has been chosen yet: the divider view is
                        // shown and the options are listed from customBody.options.
                        if (!item.customBody.isSelect) {
                            helper.setGone(R.id.message_in_view1, true);
                            quickReplyOptionsAdapter = new QuickReplyOptionsAdapter(item.customBody.options);
                            listView.setAdapter(quickReplyOptionsAdapter);
                            quickReplyOptionsAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                                @Override
                                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                    switch (view.getId()) {
                                        case R.id.quick_reply_options:
                                            // The options adapter was built from this same options
                                            // list, so the clicked position indexes it directly.
                                            // The flag is set as the request is issued and cleared
                                            // again if it fails. The row is not rebound here,
                                            // so the options stay on screen until the next bind.
                                            item.customBody.isSelect = true;
                                            sendDoctorQuickReplyOptionMsg(item.customBody.consultId, item.customBody.msgId, item.customBody.options.get(position).key, item);
                                            break;
                                    }
                                }
                            });
                            quickReplyOptionsAdapter.notifyDataSetChanged();
                        } else {
                            // Once an option is chosen, the list gets an adapter built from null
                            // and the divider is hidden, so no further option can be tapped on
                            // this message.
                            quickReplyOptionsAdapter = new QuickReplyOptionsAdapter(null);
                            listView.setAdapter(quickReplyOptionsAdapter);
                            helper.setGone(R.id.message_in_view1, false);
                        }
                    }

                }
            } else if (item.flow.equals("out")) {
                // Outgoing side: the incoming side and the shared status notice are hidden. The
                // standalone read label follows showRead and reads 已读 or 未读 from isRead.
                helper.setGone(R.id.in_lay, false)
                        .setGone(R.id.out_lay, true)
                        .setGone(R.id.message_in_icon, false)
                        .setGone(R.id.message_out_icon, true)
                        .setGone(R.id.message_update, false)
                        .setGone(R.id.tv_out_read, showRead)
                        .setText(R.id.tv_out_read, item.isRead ? "已读" : "未读");
                // Outgoing rows always show the signed-in user's avatar, read from the value
                // stored under USER_AVATAR, not the message's fromIcon.
                GlideUtils.loadRoundDocrotImage(mContext, UserUtils.getInstance(mContext).getValue("USER_AVATAR"), helper.getView(R.id.message_out_icon));
                // For text the read label moves into the bubble: the standalone tv_out_read is
                // hidden and tv_out_read_text follows showRead instead. Other outgoing kinds keep
                // tv_out_read as set above.
                if (item.msgType.equals("TIMTextElem")) {
                    helper.setGone(R.id.message_out_picture, false)
                            .setGone(R.id.message_out_video_lay, false)
                            .setGone(R.id.message_out_consult, false)
                            .setGone(R.id.message_out_normal_good, false)
                            .setGone(R.id.tv_out_read, false)
                            .setGone(R.id.message_out_recipe_drugs, false)
                            .setGone(R.id.message_out_file, false)
                            .setGone(R.id.message_out_recipe, false)
                            .setGone(R.id.message_out_update_consult, false)
                            .setGone(R.id.message_out_text_lay, true)
                            .setGone(R.id.tv_out_read_text, showRead)
                            .setText(R.id.tv_out_read_text, item.isRead ? "已读" : "未读")
                            .setText(R.id.message_out_text, item.msgContent.Text);
                } else if (item.msgType.equals("TIMImageElem")) {
                    // Outgoing image message: only the picture block stays visible, and the
                    // standalone read label keeps the state set for the outgoing side.
                    helper.setGone(R.id.message_out_text_lay, false)
                            .setGone(R.id.message_out_video_lay, false)
                            .setGone(R.id.message_out_consult, false)
                            .setGone(R.id.message_out_update_consult, false)
                            .setGone(R.id.message_out_normal_good, false)
                            .setGone(R.id.message_out_recipe_drugs, false)
                            .setGone(R.id.message_out_file, false)
                            .setGone(R.id.message_out_recipe, false)
                            .setGone(R.id.message_out_picture, true);
                    String imgUrl;
                    // Same URL choice as incoming images: a non-empty customBody.url first,
                    // otherwise the first entry of ImageInfoArray, or of imageInfoArray when
                    // ImageInfoArray is null.
                    if (item.customBody != null && !item.customBody.url.isEmpty()) {
                        imgUrl = item.customBody.url;
                    } else {
                        imgUrl = item.msgContent.ImageInfoArray == null ? item.msgContent.imageInfoArray.get(0).getUrl() : item.msgContent.ImageInfoArray.get(0).URL;
                    }
                    GlideUtils.loadImage(mContext, imgUrl, helper.getView(R.id.message_out_picture), 15);
                    // Final copy of imgUrl so the anonymous click listener can capture it; the
                    // dialog opens on this single image at index 0.
                    String finalImgUrl = imgUrl;
                    helper.itemView.findViewById(R.id.message_out_picture).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            List<String> chatImages = new ArrayList();
                            chatImages.add(finalImgUrl);
                            ShowBigImageDialog dialog = new ShowBigImageDialog(mContext, 0, chatImages);
                            dialog.show();
                        }
                    });
                } else if (item.msgType.equals("TIMVideoFileElem")) {
                    // Outgoing video: the thumbnail comes from ThumbUrl, and the tap handler
                    // launches an external player exactly as on the incoming side.
                    helper.setGone(R.id.message_out_text_lay, false)
                            .setGone(R.id.message_out_consult, false)
                            .setGone(R.id.message_out_update_consult, false)
                            .setGone(R.id.message_out_normal_good, false)
                            .setGone(R.id.message_out_picture, false)
                            .setGone(R.id.message_out_recipe_drugs, false)
                            .setGone(R.id.message_out_file, false)
                            .setGone(R.id.message_out_recipe, false)
                            .setGone(R.id.message_out_video_lay, true);
                    GlideUtils.loadImage(mContext, item.msgContent.ThumbUrl, helper.getView(R.id.message_out_video), 15);
                    helper.itemView.findViewById(R.id.message_out_video).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // MIME type is "video/" plus VideoFormat, or "video/mp4" when the
                            // format is null. A missing player ends in the empty catch, so the tap
                            // has no effect.
                            Uri videoUri = Uri.parse(item.msgContent.VideoUrl);
                            String type = item.msgContent.VideoFormat != null ? item.msgContent.VideoFormat : "mp4";
                            //调用系统自带的播放器
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(videoUri, "video/" + type);
                            try {
                                mContext.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                            }
                        }
                    });
                } else if (item.msgType.equals("TIMFileElem")) {
                    // Outgoing file: unlike the incoming case, the avatar stays visible. The tap
                    // is routed to the item-child click listener under message_out_file.
                    helper.setGone(R.id.message_out_text_lay, false)
                            .setGone(R.id.message_out_normal_good, false)
                            .setGone(R.id.message_out_picture, false)
                            .setGone(R.id.message_out_video_lay, false)
                            .setGone(R.id.message_out_consult, false)
                            .setGone(R.id.message_out_update_consult, false)
                            .setGone(R.id.message_out_recipe_drugs, false)
                            .setGone(R.id.message_out_recipe, false)
                            .setGone(R.id.message_out_file, true)
                            .setText(R.id.message_out_file_name, item.msgContent.FileName)
                            .setText(R.id.message_out_file_size, FileUtil.fileFormatBytes(item.msgContent.FileSize))
                            .addOnClickListener(R.id.message_out_file);
                } else if (item.msgType.equals("TIMCustomElem")) {
                    // Outgoing medical request card: the same fields as the incoming card, bound
                    // to the out_* views. The phone view's tap goes to the item-child click
                    // listener.
                    if (item.customBody != null && item.customBody.subType.equals("normal") && item.customBody.busType.equals("consultMedical")) {
                        //发起线下医疗
                        helper.setGone(R.id.message_out_text_lay, false)
                                .setGone(R.id.message_out_normal_good, false)
                                .setGone(R.id.message_out_picture, false)
                                .setGone(R.id.message_out_video_lay, false)
                                .setGone(R.id.message_out_recipe_drugs, false)
                                .setGone(R.id.message_out_file, false)
                                .setGone(R.id.message_out_recipe, false)
                                .setGone(R.id.message_out_consult, true)
                                .setGone(R.id.message_out_update_consult, false)
                                .addOnClickListener(R.id.message_out_mobile)
                                .setGone(R.id.out_diagnoses_lay, !TextUtils.isEmpty(item.customBody.diagnoses))
                                .setText(R.id.tv_out_consult_title, item.customBody.title)
                                .setText(R.id.tv_out_patient, item.customBody.patientName + "  " + item.customBody.patientSex + "  " + item.customBody.patientAge + "岁")
                                .setText(R.id.tv_out_medical_desc, item.customBody.medicalDesc)
                                .setText(R.id.tv_out_diagnoses, item.customBody.diagnoses);
                        // Three-column image grid with a fresh adapter each bind; showImage keeps
                        // the same order as the grid so a tapped position opens the matching
                        // image.
                        if (item.customBody.offlineHospitalImgs != null && item.customBody.offlineHospitalImgs.size() > 0) {
                            helper.setGone(R.id.out_images_lay, true);
                            List<ImageChooseBean> chooseBeans = new ArrayList<>();
                            List<String> showImage = new ArrayList<>();
                            for (String s : item.customBody.offlineHospitalImgs) {
                                chooseBeans.add(new ImageChooseBean(s));
                                showImage.add(s);
                            }
                            RecyclerView listView = helper.getView(R.id.medical_out_images_list);
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
                            gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
                            listView.setLayoutManager(gridLayoutManager);
                            imagesAdapter = new ConsultImagesAdapter(chooseBeans);
                            listView.setAdapter(imagesAdapter);
                            imagesAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                                @Override
                                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                    switch (view.getId()) {
                                        case R.id.consult_image:
                                            ShowBigImageDialog dialog = new ShowBigImageDialog(mContext, position, showImage);
                                            dialog.show();
                                            break;
                                    }
                                }
                            });
                            imagesAdapter.notifyDataSetChanged();
                        } else {
                            helper.setGone(R.id.out_images_lay, false);
                        }
                    } else if (item.customBody != null && item.customBody.subType.equals("normal") && item.customBody.busType.equals("quickReply_updateConsult")) {
                        //快捷回复
                        helper.setGone(R.id.message_out_text_lay, false)
                                .setGone(R.id.message_out_picture, false)
                                .setGone(R.id.message_out_video_lay, false)
                                .setGone(R.id.message_out_consult, false)
                                .setGone(R.id.message_out_update_consult, false)
                                .setGone(R.id.message_out_recipe_drugs, false)
                                .setGone(R.id.message_out_file, false)
                                .setGone(R.id.message_out_recipe, false)
                                .setGone(R.id.message_out_normal_good, false)
                                .setGone(R.id.message_out_update_consult, true)
                                .setGone(R.id.out_update_diagnoses_lay, !TextUtils.isEmpty(item.customBody.diagnoses))
                                .setGone(R.id.message_out_update_lay, state.equals("process"))
                                .setText(R.id.tv_out_update_consult_title, item.customBody.title)
                                .setText(R.id.tv_out_update_medical_desc, item.customBody.medicalDesc)
                                .setText(R.id.tv_out_update_diagnoses, item.customBody.diagnoses);
                        // Image grid for the outgoing update card, built the same way as the other
                        // grids and hidden entirely when the list is null or empty.
                        if (item.customBody.offlineHospitalImgs != null && item.customBody.offlineHospitalImgs.size() > 0) {
                            helper.setGone(R.id.out_update_images_lay, true);
                            List<ImageChooseBean> chooseBeans = new ArrayList<>();
                            List<String> showImage = new ArrayList<>();
                            for (String s : item.customBody.offlineHospitalImgs) {
                                chooseBeans.add(new ImageChooseBean(s));
                                showImage.add(s);
                            }
                            RecyclerView listView = helper.getView(R.id.medical_out_update_images_list);
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
                            gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
                            listView.setLayoutManager(gridLayoutManager);
                            imagesAdapter = new ConsultImagesAdapter(chooseBeans);
                            listView.setAdapter(imagesAdapter);
                            imagesAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                                @Override
                                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                    switch (view.getId()) {
                                        case R.id.consult_image:
                                            ShowBigImageDialog dialog = new ShowBigImageDialog(mContext, position, showImage);
                                            dialog.show();
                                            break;
                                    }
                                }
                            });
                            imagesAdapter.notifyDataSetChanged();
                        } else {
                            helper.setGone(R.id.out_update_images_lay, false);
                        }
                        // The link opens the proof-update screen with this item's customBody as
                        // the extra, the same as on the incoming side.
                        helper.getView(R.id.message_out_update_lay).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(MyApp.getInstance(), UpdateProofActivity.class);
                                intent.putExtra("customBody", item.customBody);
                                mContext.startActivity(intent);
                            }
                        });
                    } else if (item.customBody != null && item.customBody.subType.equals("normal") && item.customBody.busType.equals("good")) {
                        // Outgoing product card: title, "￥"-prefixed platPrice and image, with the
                        // same goodType-based choice of detail screen on tap.
                        helper.setGone(R.id.message_out_text_lay, false)
                                .setGone(R.id.message_out_picture, false)
                                .setGone(R.id.message_out_video_lay, false)
                                .setGone(R.id.message_out_consult, false)
                                .setGone(R.id.message_out_update_consult, false)
                                .setGone(R.id.message_out_recipe_drugs, false)
                                .setGone(R.id.message_out_file, false)
                                .setGone(R.id.message_out_recipe, false)
                                .setGone(R.id.message_out_normal_good, true)
                                .setText(R.id.message_out_good_title, item.customBody.goodName)
                                .setText(R.id.message_out_good_price, "￥" + item.customBody.platPrice);
                        GlideUtils.loadImage(mContext, item.customBody.goodImg, helper.getView(R.id.message_out_good_image));
                        helper.itemView.findViewById(R.id.message_out_normal_good).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = null;
                                if ("project".equals(item.customBody.goodType)) {
                                    intent = new Intent(MyApp.getInstance(), StoreProductDetileActivity.class);
                                    intent.putExtra("shopId", TextUtils.isEmpty(item.customBody.shopId) ? "" : item.customBody.shopId);
                                    intent.putExtra("projectId", item.customBody.goodId);
                                } else if ("drug".equals(item.customBody.goodType)) {
                                    intent = new Intent(MyApp.getInstance(), DrugsDetailActivity.class);
                                    intent.putExtra("goodId", item.customBody.goodId);
                                } else {
                                    intent = new Intent(MyApp.getInstance(), ProductDetileActivity.class);
                                    intent.putExtra("foodsId", item.customBody.goodId);
                                }
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                            }
                        });
                    } else if (item.customBody != null && item.customBody.subType.equals("normal") && item.customBody.busType.equals("recipeDrugs")) {
                        //发送处方
                        helper.setGone(R.id.message_out_text_lay, false)
                                .setGone(R.id.message_out_picture, false)
                                .setGone(R.id.message_out_video_lay, false)
                                .setGone(R.id.message_out_consult, false)
                                .setGone(R.id.message_out_update_consult, false)
                                .setGone(R.id.message_out_normal_good, false)
                                .setGone(R.id.message_out_recipe, false)
                                .setGone(R.id.message_out_recipe_drugs, true)
                                .setGone(R.id.message_out_file, false)
                                .setGone(R.id.out_recipe_diagnoses_lay, !TextUtils.isEmpty(item.customBody.diagnoses))
                                .setText(R.id.tv_out_recipe_drugs_title, item.customBody.title)
                                .setText(R.id.tv_out_recipe_patient, item.customBody.patientName + "  " + item.customBody.patientSex + "  " + item.customBody.patientAge + "岁")
                                .setText(R.id.tv_out_recipe_medical_desc, item.customBody.medicalDesc)
                                .setText(R.id.tv_out_recipe_diagnoses, item.customBody.diagnoses);
                        // The prescription image grid is shown only when offlineHospitalImgs has
                        // entries; otherwise its container is hidden so recycled images disappear.
                        if (item.customBody.offlineHospitalImgs != null && item.customBody.offlineHospitalImgs.size() > 0) {
                            helper.setGone(R.id.out_recipe_images_lay, true);
                            List<ImageChooseBean> chooseBeans = new ArrayList<>();
                            List<String> showImage = new ArrayList<>();
                            for (String s : item.customBody.offlineHospitalImgs) {
                                chooseBeans.add(new ImageChooseBean(s));
                                showImage.add(s);
                            }
                            RecyclerView listView = helper.getView(R.id.medical_out_recipe_images_list);
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
                            gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
                            listView.setLayoutManager(gridLayoutManager);
                            imagesAdapter = new ConsultImagesAdapter(chooseBeans);
                            listView.setAdapter(imagesAdapter);
                            imagesAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                                @Override
                                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                    switch (view.getId()) {
                                        case R.id.consult_image:
                                            ShowBigImageDialog dialog = new ShowBigImageDialog(mContext, position, showImage);
                                            dialog.show();
                                            break;
                                    }
                                }
                            });
                            imagesAdapter.notifyDataSetChanged();
                        } else {
                            helper.setGone(R.id.out_recipe_images_lay, false);
                        }
                        // Drugs are listed one per row; with none, the adapter is removed so a
                        // recycled list does not show another message's drugs.
                        if (item.customBody.drugs != null && item.customBody.drugs.size() > 0) {
                            RecyclerView listView = helper.getView(R.id.out_drugs_list);
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
                            gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
                            listView.setLayoutManager(gridLayoutManager);
                            drugsMsgListAdapter = new DrugsMsgListAdapter(item.customBody.drugs);
                            listView.setAdapter(drugsMsgListAdapter);
                            drugsMsgListAdapter.notifyDataSetChanged();
                        } else {
                            RecyclerView listView = helper.getView(R.id.out_drugs_list);
                            listView.setAdapter(null);
                        }
                    } else if (item.customBody != null && item.customBody.subType.equals("normal") && item.customBody.busType.equals("recipe")) {
                        //发送方处方
                        helper.setGone(R.id.message_out_text_lay, false)
                                .setGone(R.id.message_out_normal_good, false)
                                .setGone(R.id.message_out_picture, false)
                                .setGone(R.id.message_out_video_lay, false)
                                .setGone(R.id.message_out_consult, false)
                                .setGone(R.id.message_out_update_consult, false)
                                .setGone(R.id.message_out_recipe_drugs, false)
                                .setGone(R.id.message_out_file, false)
                                .setGone(R.id.message_out_recipe, true)
                                .setText(R.id.tv_out_recipe, item.customBody.diagnoses)
                                .addOnClickListener(R.id.ll_out_details);
                    }
                }
            }
        }
    }


    /**
     * Callback contract that receives an adapter position.
     */
    public interface UpdateMsgListener {
        void updateMsg(int position);
    }

    /**
     * Sends the chosen quick-reply key for one consult message. A failure clears the item's
     * selection; success changes nothing.
     */
    public void sendDoctorQuickReplyOptionMsg(String consultId, String msgId, String key, TIMHisBean.DataBean item) {
        // Request body with three string fields: the consult, the quick-reply message and the
        // chosen option key.
        Map<String, String> map = new HashMap();
        map.put("consultId", consultId);
        map.put("msgId", msgId);
        map.put("key", key);
        // The adapter's context must be an RxAppCompatActivity, or this cast throws
        // ClassCastException before any request is made.
        RxNetWorkUtil.sendDoctorQuickReplyOptionMsg((RxAppCompatActivity) mContext, map, new MyObserver(mContext, true) {
            // No work on success: isSelect was already set before sending, so the row drops its
            // options when it is next bound.
            @Override
            public void onSuccess(Object entity) {

            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // Clearing the flag lets the options list be built again. notifyDataSetChanged
                // rebinds every row, not only this one, which brings the options back on screen.
                item.customBody.isSelect = false;
                notifyDataSetChanged();
            }
        });
    }
}

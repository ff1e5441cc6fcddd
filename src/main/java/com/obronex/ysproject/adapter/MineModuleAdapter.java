/*
 * Renders the profile screen's button groups: each BtnGroups item becomes a card with an optional
 * title and a four-column grid of buttons backed by its own MineBtnAdapter. A tap on a button
 * whose click flag is true is dispatched on its btn key, mostly to start an activity, sometimes a
 * WebViewActivity whose URL carries the stored LOGIN_TOKEN; a button whose flag is false only
 * shows its tips text. Four keys are forwarded to the ClickListener kept in a static field, so the
 * listener that addOnClick registered last serves every instance. The wholesale key opens a
 * password dialog whose confirm path runs verifyPwd, which RSA-encrypts the password, sends it
 * and, on success, opens the stock-up order screen.
 */
package com.obronex.ysproject.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.toast.Toaster;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.obronex.ysproject.R;
import com.obronex.ysproject.basic.baseui.adapter.BasicQuickAdapter;
import com.obronex.ysproject.basic.baseui.adapter.BasicViewHolder;
import com.obronex.ysproject.basic.baseui.utils.UserUtils;
import com.obronex.ysproject.basic.http.RxNetWorkUtil;
import com.obronex.ysproject.basic.http.retrofit.rx.MyObserver;
import com.obronex.ysproject.dialog.InputPasswordDialog;
import com.obronex.ysproject.entity.AmountBean;
import com.obronex.ysproject.entity.BaseEntity;
import com.obronex.ysproject.ui.WebViewActivity;
import com.obronex.ysproject.ui.hospital.ConsultsListActivity;
import com.obronex.ysproject.ui.hospital.ExpertConsultationListActivity;
import com.obronex.ysproject.ui.hospital.PatientsManagementActivity;
import com.obronex.ysproject.ui.kefu.MessageListActivity;
import com.obronex.ysproject.ui.kefu.ServiceIssuesActivity;
import com.obronex.ysproject.ui.order.StockUpOrderActivity;
import com.obronex.ysproject.ui.user.AllAgreementActivity;
import com.obronex.ysproject.ui.user.JoinUsActivity;
import com.obronex.ysproject.ui.user.UserCertActivity;
import com.obronex.ysproject.ui.user.address.ShippingActivity;
import com.obronex.ysproject.ui.user.collect.CollectListActivity;
import com.obronex.ysproject.ui.user.evaluate.MyEvaluateActivity;
import com.obronex.ysproject.ui.user.idcard.AuthenDetileActivity;
import com.obronex.ysproject.ui.user.invite.InviteFriendsActivity;
import com.obronex.ysproject.ui.user.partner.PartnerActivity;
import com.obronex.ysproject.ui.user.setting.AptitudesActivity;
import com.obronex.ysproject.ui.user.setting.SettingActivity;
import com.obronex.ysproject.utils.Base64Utils;
import com.obronex.ysproject.utils.CommonUtils;

import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineModuleAdapter extends BasicQuickAdapter<BaseEntity.BtnGroups, BasicViewHolder> {
    /**
     * Holds only the inner adapter created by the most recent convert call; each bound group gets
     * its own instance, so this field does not track every visible grid.
     */
    private MineBtnAdapter mineOrderAdapter;

    /**
     * Static, so one listener is shared by every MineModuleAdapter and addOnClick replaces it for
     * all of them; the destroyCode, destroy, purchase and bandCard keys call it directly, so it
     * has to be registered before those buttons can be tapped.
     */
    private static ClickListener clickListener;

    /**
     * Replaced by a new dialog each time the wholesale button is tapped.
     */
    private InputPasswordDialog passwordDialog;

    /**
     * Callbacks for the four button keys whose handling is left to the host screen instead of this
     * adapter.
     */
    public interface ClickListener {
        void destroyCode();

        void destroy();

        //购买
        void purchase();

        //绑定银行卡
        void bandCard();
    }

    /**
     * Every group uses the same rounded card layout; the list may be null, as the annotation
     * allows.
     */
    public MineModuleAdapter(@Nullable List<BaseEntity.BtnGroups> data) {
        super(R.layout.item_simple_recycleview_round_43_layout, data);
    }

    @Override
    protected void convert(BasicViewHolder helper, BaseEntity.BtnGroups item) {
        super.convert(helper, item);
        // The title view and view1 receive the flag "groupName is non-empty" and view2 the
        // opposite flag, so only one of the two arrangements applies; a null name counts the same
        // as an empty one.
        helper.setGone(R.id.simple_round_name, !(item.groupName == null || item.groupName.isEmpty()))
                .setGone(R.id.view1, !(item.groupName == null || item.groupName.isEmpty()))
                .setGone(R.id.view2, item.groupName == null || item.groupName.isEmpty())
                .setText(R.id.simple_round_name, item.groupName);
        RecyclerView mineReaclView = helper.itemView.findViewById(R.id.simple_round_list);
        // Four buttons per row; a group of 6 buttons fills one row and two cells of a second.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mineReaclView.setLayoutManager(gridLayoutManager);
        // A new layout manager and adapter are built on every bind, including when a recycled row
        // is rebound to another group, so the grid always reflects this item's btns.
        mineReaclView.setAdapter(mineOrderAdapter = new MineBtnAdapter(item.btns));
        mineOrderAdapter.notifyDataSetChanged();
        mineOrderAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes item.btns, the same list the inner adapter was given, so it
                // refers to the tapped button.
                if (item.btns.get(position).click) {
                    Log.d("123", item.btns.get(position).btn);
                    Intent intent;
                    // Keys not listed below fall to default and do nothing.
                    switch (item.btns.get(position).btn) {
                        //设置
                        case "userMenu_setting": {
                            intent = new Intent(mContext, SettingActivity.class);
                            mContext.startActivity(intent);
                        }
                        break;
                        //我的睡眠监护
                        case "userMenu_sleep_monitoring": {
                            Intent intent2 = new Intent(mContext, WebViewActivity.class);
                            // The token is read from UserUtils at tap time, not at bind time, and
                            // the current time in milliseconds is appended as a query parameter.
                            intent2.putExtra("web_url", "https://www.health-shop.example//appH5?" +
                                    "token=" + UserUtils.getInstance(mContext).getValue("LOGIN_TOKEN")
                                    + "&timestamp=" + System.currentTimeMillis() + "&mxt_from=android&os=user#/sleepMonitor/list"
                            );
                            mContext.startActivity(intent2);
                        }
                        break;
                        case "userMenu_join": {
                            intent = new Intent(mContext, JoinUsActivity.class);
                            // Same JoinUsActivity as the userMenu_officialAccount key; only the
                            // type extra differs between the two.
                            intent.putExtra("type", "加盟乙十");
                            mContext.startActivity(intent);
                        }
                        break;
                        case "userMenu_share": {
                            intent = new Intent(mContext, InviteFriendsActivity.class);
                            mContext.startActivity(intent);
                        }
                        break;
                        case "userMenu_collect": {
                            intent = new Intent(mContext, CollectListActivity.class);
                            mContext.startActivity(intent);
                        }
                        break;
                        case "userMenu_consult": {
                            intent = new Intent(mContext, ConsultsListActivity.class);
                            mContext.startActivity(intent);
                        }
                        break;
                        case "userMenu_star_consult": {
                            intent = new Intent(mContext, ExpertConsultationListActivity.class);
                            intent.putExtra("tabIndex", 1);
                            mContext.startActivity(intent);
                        }
                        break;
                        case "userMenu_realName": {
                            intent = new Intent(mContext, AuthenDetileActivity.class);
                            mContext.startActivity(intent);
                        }
                        break;
                        case "userMenu_yishi": {
                            intent = new Intent(mContext, AptitudesActivity.class);
                            mContext.startActivity(intent);
                        }
                        break;
                        case "userMenu_lottery": {
                            // Opens AllAgreementActivity instead of WebViewActivity and passes
                            // title, pageType and URL extras; this URL carries no token.
                            intent = new Intent(mContext, AllAgreementActivity.class);
                            intent.putExtra("title", "中奖记录");
                            intent.putExtra("pageType", "mineWinningRecord");
                            intent.putExtra("web_url", "https://www.health-shop.example//h5/#/winningRecord");
                            mContext.startActivity(intent);
                        }
                        break;
                        case "userMenu_serviceOrder": {
                            //商城
                            intent = new Intent(mContext, WebViewActivity.class);
                            // The serviceOrder, pendingOrder, shopMS and shopData keys share the
                            // same token-bearing shopCms base URL and differ only in the fragment
                            // after the hash; shopMS has no fragment.
                            intent.putExtra("web_url", "https://www.health-shop.example//shopCms?" + "token=" + UserUtils.getInstance(mContext).getValue("LOGIN_TOKEN") +
                                    "&mxt_from=android#/myService");
                            mContext.startActivity(intent);
                        }
                        break;
                        case "userMenu_pendingOrder": {
                            intent = new Intent(mContext, WebViewActivity.class);
                            intent.putExtra("web_url", "https://www.health-shop.example//shopCms?" + "token=" + UserUtils.getInstance(mContext).getValue("LOGIN_TOKEN") +
                                    "&mxt_from=android#/unReceiveList");
                            mContext.startActivity(intent);
                        }
                        break;
                        case "userMenu_imMsg": {
                            intent = new Intent(mContext, MessageListActivity.class);
                            mContext.startActivity(intent);
                        }
                        break;
                        case "user_cert": {
                            intent = new Intent(mContext, UserCertActivity.class);
                            mContext.startActivity(intent);
                        }
                        break;
                        case "userMenu_address": {
                            intent = new Intent(mContext, ShippingActivity.class);
                            mContext.startActivity(intent);
                        }
                        break;
                        case "userMenu_officialAccount": {
                            intent = new Intent(mContext, JoinUsActivity.class);
                            intent.putExtra("type", "关注公众号");
                            mContext.startActivity(intent);
                        }
                        break;
                        case "userMenu_patientMS": {
                            intent = new Intent(mContext, PatientsManagementActivity.class);
                            mContext.startActivity(intent);
                        }
                        break;
                        case "user_apply": {
                            intent = new Intent(mContext, WebViewActivity.class);
                            intent.putExtra("web_url", "https://www.health-shop.example//appH5?" +
                                    "token=" + UserUtils.getInstance(mContext).getValue("LOGIN_TOKEN")
                                    + "&timestamp=" + System.currentTimeMillis() + "&mxt_from=android&os=user#/train/registrationList");
                            mContext.startActivity(intent);
                        }
                        break;
                        case "userMenu_friends": {
                            intent = new Intent(mContext, PartnerActivity.class);
                            mContext.startActivity(intent);
                        }
                        break;
                        case "userMenu_shopMS": {
                            //商家服务
                            intent = new Intent(mContext, WebViewActivity.class);
                            intent.putExtra("web_url", "https://www.health-shop.example//shopCms?" + "token=" + UserUtils.getInstance(mContext).getValue("LOGIN_TOKEN") +
                                    "&mxt_from=android");
                            mContext.startActivity(intent);
                        }
                        break;
                        case "userMenu_shopData": {
                            intent = new Intent(mContext, WebViewActivity.class);
                            intent.putExtra("web_url", "https://www.health-shop.example//shopCms?" + "token=" + UserUtils.getInstance(mContext).getValue("LOGIN_TOKEN") +
                                    "&mxt_from=android#/shopDataOverview");
                            mContext.startActivity(intent);
                        }
                        break;
                        case "userMenu_wholesale": {//批发购
                            // The anonymous subclass routes the confirm callback to verifyPwd with
                            // the entered password; the give-up callback takes no action here.
                            passwordDialog = new InputPasswordDialog(mContext, "wholesale") {
                                @Override
                                public void onGopay(String pwd) {
                                    //支付
                                    verifyPwd(pwd);
                                }

                                @Override
                                public void onGiveUp(String pwd) {
                                }
                            };
                            passwordDialog.show();

                        }
                        break;
                        case "userMenu_spread": {
                            //商户推广
                            intent = new Intent(mContext, WebViewActivity.class);
                            intent.putExtra("title", "商户推广");
                            intent.putExtra("web_url", "https://www.health-shop.example//appH5?" + "token=" + UserUtils.getInstance(mContext).getValue("LOGIN_TOKEN") +
                                    "&mxt_from=android#/friendsList");
                            mContext.startActivity(intent);
                        }
                        break;
                        case "userMenu_evaluate": {
                            //我的评价
                            intent = new Intent(mContext, MyEvaluateActivity.class);
                            mContext.startActivity(intent);
                        }
                        break;
                        case "userMenu_customer": {
                            //在线客服
                            intent = new Intent(mContext, ServiceIssuesActivity.class);
                            mContext.startActivity(intent);
                        }
                        break;
                        case "userMenu_destroyCode":
                            // Forwarded to the static listener; these four keys start nothing
                            // inside this adapter.
                            clickListener.destroyCode();
                            break;
                        //注销
                        case "userMenu_destroy":
                            clickListener.destroy();
                            break;
                        //购买
                        case "userMenu_purchase":
                            clickListener.purchase();
                            break;
                        //绑定银行卡
                        case "userMenu_bandCard":
                            clickListener.bandCard();
                            break;
                        default:
                            break;
                    }
                } else {
                    // A button whose click flag is false never reaches the switch, whatever its
                    // key; only its tips text is shown.
                    Toaster.show(item.btns.get(position).tips);
                }
            }
        });
    }

    /**
     * Builds a one-entry request map whose pwd value is the password RSA-encrypted with the public
     * key from CommonUtils and then Base64 encoded, and sends it through RxNetWorkUtil.verifyPwd.
     */
    private void verifyPwd(String pwd) {
        Map<String, String> map = new HashMap<>();
        RSAPublicKey rsaPublicKey = null;
        try {
            // If loading the key throws, the stack trace is printed and rsaPublicKey stays null,
            // and that null is still handed to encryptData below.
            rsaPublicKey = CommonUtils.loadPublicKey();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null password becomes an empty string so getBytes has something to work on; getBytes
        // uses the platform default charset, UTF-8 on Android.
        pwd = TextUtils.isEmpty(pwd) ? "" : pwd;
        // The encrypted bytes are Base64 encoded so they can be sent as a string value under the
        // pwd key.
        map.put("pwd", Base64Utils.encode(CommonUtils.encryptData(pwd.getBytes(),
                rsaPublicKey)));


        // mContext must be an RxAppCompatActivity, otherwise this cast throws ClassCastException
        // before any request is made.
        RxNetWorkUtil.verifyPwd((RxAppCompatActivity) mContext, map, new MyObserver(mContext, false) {
            @Override
            public void onSuccess(Object entity) {
                AmountBean amountBean = (AmountBean) entity;
                // Success opens the stock-up order screen; the failure callback does nothing, so
                // the user stays where they are.
                Intent intent = new Intent(mContext, StockUpOrderActivity.class);
                mContext.startActivity(intent);
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    /**
     * Static setter: a call from any screen replaces the listener for all instances, and a later
     * call overrides an earlier one.
     */
    public static void addOnClick(ClickListener listener) {
        clickListener = listener;
    }

}

/*
 * Holds only compile-time constants and no behaviour: int codes in two blocks (0 to 4, and 1002 to
 * 1016), and String keys that, apart from APP_ID, spell out exactly their own field names. Every
 * field is a static final int or String set from a literal, so Java copies each value into the
 * classes that use it when they are compiled, and changing a value takes effect there only after
 * they are recompiled. Several int codes share a number, so code that dispatches on the number
 * alone cannot tell those constants apart.
 */
package com.obronex.ysproject.utils;

//SharePreference相关配置
public class ConfigUtils {

    //下拉列表请求码
    public static final int REQUEST_LIST_CODE = 0;
    //相机请求码
    public static final int REQUEST_CAMERA_CODE = 1;
    //摄像请求码
    public static final int REQUEST_VIDEO_SHOOT_CODE = 2;
    //相册请求码
    public static final int REQUEST_VIDEO_ALBUM_CODE = 3;
    //文件浏览码
    public static final int FILE_CODE = 4;
    //地址选择请求码
    public static final int ADDRESS_CODE = 1002;
    //新增地址选择请求码
    public static final int AddADDRESS_CODE = 1003;
    //订单详情请求码
    public static final int ORDERDETILE_CODE = 1004;
    //退款详情请求码
    public static final int REFUNDDETILE_CODE = 1005;
    //扫码请求码
    public static final int QC_CODE = 1006;
    //扫码识别
    public static final int REQUEST_CAMERA_PHOTO = 1006;
    //订单列表
    public static final int STORE_LIST = 1007;
    //退款订单列表
    public static final int STORE_REFUND = 1008;
    //用户认证
    public static final int USER_AUTHENTICA = 1009;
    //购物车返回
    public static final int SHOPCAR_BACK = 1010;
    //消息界面
    public static final int MAIN_MSG_BACK = 1011;
    //主界面画图
    public static final int MAIN_DRAW_BACK = 1012;
    //扫码取消
    public static final int QC_CANCEL_CODE = 1013;
    /**
     * Shares 1014 with SLEEP_MUSIC_BACK below, so a comparison against either constant also
     * matches the other.
     */
    public static final int REFILL_CARD_REASULT = 1014;
    /**
     * Shares 1015 with REFILL_CARDS_REASULT. In the 1002 to 1016 block, 1006, 1013, 1014 and 1015
     * are each used by two constants.
     */
    public static final int MEETING_MUSIC_BACK = 1015;
    public static final int SLEEP_MUSIC_BACK = 1014;
    //订单详情
    public static final int ORDER_DETILE_REASULT = 1016;
    //确认订单店铺选择
    public static final int  CONFIRM_SHOPCHOOSE_BACK = 1013;
    /**
     * Same value as MEETING_MUSIC_BACK. A code that must stay distinct needs a number not used in
     * this class; the next unused one above this block is 1017.
     */
    public static final int REFILL_CARDS_REASULT = 1015;

    /**
     * Key strings start here. Each value is the same text as its field name, so the stored name
     * changes only when the literal is edited, not when the field is renamed.
     */
    public static final String APP_BASEURL = "APP_BASEURL";
    //微信开放平台 AppID
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String HOME_PAGEPOPU_ID = "HOME_PAGEPOPU_ID";
    public static final String HOME_PAGEPOPU_UPDATETIME = "HOME_PAGEPOPU_UPDATETIME";
    public static final String HOME_PAGEPOPU = "HOME_PAGEPOPU";
    public static final String HOME_PAGEPOPU_OTHER_DAY = "HOME_PAGEPOPU_OTHER_DAY";
    public static final String HOME_PAGEPOPU_EVERY_DAT = "HOME_PAGEPOPU_EVERY_DAT";
    /**
     * APP_START_TIME and APP_END_TIME are separate keys; nothing in this class ties them together
     * or fixes the type stored under them.
     */
    public static final String APP_START_TIME = "APP_START_TIME";
    public static final String APP_END_TIME = "APP_END_TIME";
    //userid
    public static final String USER_ID = "USER_ID";
    /**
     * USER_USABLEPOINT and USER_USEBLEPOINR further down are different strings, so they address
     * two different entries.
     */
    public static final String USER_USABLEPOINT = "USER_USABLEPOINT";
    public static final String LOGIN_TOKEN = "LOGIN_TOKEN";
    public static final String LOGIN_MOBILE = "LOGIN_MOBILE";
    public static final String USER_NAME = "USER_NAME";
    public static final String USER_AVATAR = "USER_AVATAR";
    public static final String USER_POINT = "USER_POINT";
    public static final String USER_WEATHERUPDATE = "USER_WEATHERUPDATE";
    public static final String USER_INVITECODE = "USER_INVITECODE";
    public static final String USER_INVITECODE_LOG = "USER_INVITECODE_LOG";
    public static final String USER_ALLOWBUYNEWGOOD = "USER_ALLOWBUYNEWGOOD";
    public static final String USER_BUYEDMALLGOOD = "USER_BUYEDMALLGOOD";
    //IM
    public static final String IM_SYS_USERNAME = "IM_SYS_USERNAME";
    public static final String IM_USER_ID = "IM_USER_ID";
    public static final String IM_USER_SIGN = "IM_USER_SIGN";
    //消息推送
    public static final String MESSAGE_PUSH = "MESSAGE_PUSH";
    public static final String NOTIFICATION_PERMISSION_DENIED = "NOTIFICATION_PERMISSION_DENIED";
    //会员相关
    public static final String MEMBER_USER_AGENT = "MEMBER_USER_AGENT";
    public static final String MEMBER_USER_LEVEL = "MEMBER_USER_LEVEL";
    public static final String MEMBER_USER_PROFIT = "MEMBER_USER_PROFIT";
    public static final String MEMBER_USER_MINEGIFT = "MEMBER_USER_MINEGIFT";
    public static final String MEMBER_USER_LEVEL_IMAGE = "MEMBER_USER_LEVEL_IMAGE";
    public static final String MEMBER_LEVEL_TEXT = "MEMBER_LEVEL_TEXT";
    public static final String INVITE_GOODID = "INVITE_GOODID";

    //首次安装
    public static final String ISFIRST_INSTALL = "ISFIRST_INSTALL";
    //缓存存储
    public static final String DRUGS_SHOP_CAR = "DRUGS_SHOP_CAR";
    //采购
    public static final String PROCUREMENT_SHOP_CAR = "PROCUREMENT_SHOP_CAR";
    //是否进行初始化
    public static final String MY_APP_IS_INIT = "MY_APP_IS_INIT";
    //usbalcne
    public static final String USER_BALANCE = "USER_BALANCE";
    /**
     * USER_BALANCE and USER_USBALANCE are two separate keys, though both sit under one comment.
     */
    public static final String USER_USBALANCE = "USER_USBALANCE";
    public static final String EXT_INFO = "EXT_INFO";
    //三方登录
    public static final String WEATHER_OTHERLOGIN_WX = "WEATHER_OTHERLOGIN_WX";
    public static final String WEATHER_OTHERLOGIN_QQ = "WEATHER_OTHERLOGIN_QQ";
    public static final String WEATHER_ALLOW_PRIVACY = "WEATHER_ALLOW_PRIVACY";
    public static final String FRAGMENT_POSITION = "FRAGMENT_POSITION";
    public static final String THREE_PAYFROM = "THREE_PAYFROM";
    //使用积分
    public static final String USER_USEBLEPOINR = "USER_USEBLEPOINR";
    public static final String USER_CHILD_NUM = "USER_CHILD_NUM";
    public static final String USER_TEAM_NUM = "USER_TEAM_NUM";
    //支付回调配置
    //订单号
    public static final String PAY_TRADENO = "PAY_TRADENO";
    public static final String PAY_BOX = "PAY_BOX";
    //订单id
    public static final String PAY_ORDERID = "PAY_ORDERID";
    /**
     * PAY_ORDERIDS differs from PAY_ORDERID only by its final letter, so mixing the two up reads
     * or writes a different entry without any error.
     */
    public static final String PAY_ORDERIDS = "PAY_ORDERIDS";
    //分组id
    public static final String PAY_GROUPID = "PAY_GROUPID";
    //支付方式类型
    public static final String PAY_TYPE = "PAY_TYPE";
    //来源
    public static final String PAY_SOURCE = "PAY_SOURCE";
    public static final String PAY_ORDER_TYPE = "PAY_ORDER_TYPE";
    public static final String PAY_AGAIN = "PAY_AGAIN";
    /**
     * CUR_AUDIO_INFOS and CUR_AUDIO_INFO likewise differ only by a trailing S and are separate
     * keys.
     */
    public static final String CUR_AUDIO_INFOS = "CUR_AUDIO_INFOS";
    public static final String CUR_AUDIO_INFO = "CUR_AUDIO_INFO";
    public static final String CUR_AUDIO_MESSAGE = "CUR_AUDIO_MESSAGE";
    public static final String PLAY_MODEL = "PLAY_MODEL";
    public static final String PLAY_ID = "PLAY_ID";
    public static final String IS_LRC_SEEK_TO = "IS_LRC_SEEK_TO";
    public static final String PLAY_STATUS = "PLAY_STATUS";
    /**
     * The key is this exact literal, letter order included; any edit to it changes which entry is
     * addressed.
     */
    public static final String PALY_SERVICE_FORCE_DESTROY = "PALY_SERVICE_FORCE_DESTROY";
    public static final String PAY_PURCHASE = "PAY_PURCHASE";
    public static final String SET_PASSWORD="SET_PASSWORD";
    public static final String SET_PAYPASSWORD="SET_PAYPASSWORD";
    public static final String BIND_BUSH_TYPE="BIND_BUSH_TYPE";
    public static final String BIND_GOODID="BIND_GOODID";
    public static final String BINDPERMANENT_REL="BINDPERMANENT_REL";
    //公共传递的值
    public static final String JUMP_PARAMS="JUMP_PARAMS";
    //强制刷新的标志
    public static final String FORCE_UPDATE="FORCE_UPDATE";
    //搜索标志
    public static final String ORDER_SEARCH="ORDER_SEARCH";
    /**
     * Reads and writes must use this same literal, spelling included, to reach the same entry.
     */
    public static final String QR_SEARCH_REASULT="QR_SEARCH_REASULT";
    public static final String USER_HOSPITALSEARCH="USER_HOSPITALSEARCH";
    /**
     * Last key; new keys follow the same pattern of a literal equal to the field name.
     */
    public static final String UUID="UUID";
}

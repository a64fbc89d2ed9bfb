/*
 * Central configuration for the SDK. It holds the scheme and host that form the base URL, a list
 * of other API hosts, local file and folder names, and the request paths added to a host for each
 * server call. The host-related fields are non-final statics, so code can reassign them at
 * runtime. The derived URL_BASE_PUBLIC and BASEHOST are computed once when the class is
 * initialized and do not follow later changes to HTTP or HOST. Every path starts with a slash so
 * it can be added directly to a host URL that has no trailing slash, and some paths carry
 * noencrypt=1 in their query string. The nested Resouce class holds resource type names for
 * lookups by name.
 */
package com.game.sdk.utils;

import java.util.ArrayList;
import java.util.Arrays;

public class Constants {
    public static String HTTP = "https://";
    public static String HOST = "sdk.sampleplay.example";
    public static String DO_MAIN = "sampleplay.example";
    public static String URL_BASE_PUBLIC = HTTP + HOST;
    public static String BASEHOST = URL_BASE_PUBLIC +"/rewrite/";

    /**
     * Wrapped in a new ArrayList so the list can be changed, unlike the fixed-size list that
     * Arrays.asList returns. Its first entry matches HOST.
     */
    public static ArrayList<String> hostList = new ArrayList<>(Arrays.asList(
            "sdk.sampleplay.example", "tf-sdk.northgate.example", "sdk-alt.riverstone.example", "sdk.bluefern.example", "sdk2.stonebay.example","sdk.redmaple.example"
            ));

    /** data文件夹初始化路径 */
    public static String User_File_Path = "sampleplay";
    public static String LAST_ACCOUNT = ".username";
    public static String OLD_LAST_ACCOUNT = "username.txt";

    public static String UUID_CATILOGUE = "mistvale";
    /** app名称 */
   public static String APP_NAME = "示例游戏";

    /** ******************************* 获取验证码 ******************************* */
    public static final String IMAGECODE = "/index.php/Web/Register/verify";   // 图形验证码
    public static final String GET_MSG = "/index.php/Web/Api/sendSmsCode"; // 获取手机验证码
    public static final String CHECKIMAGECODE = "/index.php/Web/Api/checkVerify";	//图形验证码校验


    /** 我的页面 */
    public static final String ME_BIND_REALID = "/sdk/user/identity.php?noencrypt=1";//实名认证接口
    public static final String URL_INFO_CARD_ME = "/sdk/coupon/get_coupon_mem.php?noencrypt=1"; // 优惠券


    /** ******************************* 用户注册登录  *******************************/
    public static final String URL_LOGIN_NORMAL = "/sdk/login.php";//普通登录
    public static final String REGIST_NORMAL_URL = "/sdk/registerNew.php";//普通注册

    public static final String URL_LOGIN_PHONE = "/sdk/loginMobileOneClick.php"; //手机一键登录
    public static final String URL_LOGIN_MSG = "/sdk/loginMobile.php"; //手机账户登录
    public static final String REGIST_ONE_URL = "/sdk/registerOne.php";//一键注册
    public static final String URL_REGIST_MSG = "/sdk/registerMobile.php"; //手机账户注册
    public static final String URL_LOGIN_OUT = "/sdk/logout.php";//登出
    public static final String URL_USER_INFO_SDK = "/index.php/Web/Api/getUserInfo";//获取在线用户信息



    public static final String FORGET_PASSWORD = "/index.php/Web/Api/resetPwdByMobile";//找回密码

    /** ******************************* 用户初始化 心跳接口 生命周期 *******************************/
    public static final String URL_INIT = "/sdk/init.php";//初始化数据
    public static final String HEARTBEAT = "/sdk/heartbeat.php";//心跳
    public static final String WATCHAD = "/sdk/iaa/watchAd.php";//广告通知


    /** ******************************* 角色相关  *******************************/

    public static final String NOTICEDATA = "/sdk/game/announcement.php";//获取广告集合  公告等
    public static final String NOTICEREAD = "/index.php/Api/Announce/markRead";//记录公告是否已读
    public static final String URL_ADD_USER_ROLE = "/sdk/user/addUserRole.php";//充值 激活 创建角色 通知


    /** ******************************* 充值相关 *******************************/
    public static final String RECHARGE_PTB_CREAT_ORDER = "/sdk/order/rechargeptb/create.php";//充平台币创建订单
    public static final String RECHARGE_PTB_PAY_ORDER = "/sdk/order/rechargeptb/pay.php";//充平台币支付订单

    public static final String GET_ORDER_CHARGE = "/sdk/order/game/create.php";//游戏充值订单
    public static final String ORDER_CHARGE_PAY = "/sdk/order/game/pay.php";//游戏充值支付
    public static final String QUERY_STATUS = "/sdk/order/query_status.php";
    public static final String GET_PTB_YXB_HB = "/sdk/info.php";//平台币游戏币绑定币信息
    public static final String URL_INDEX_TAB = "/float.php/Api/Index";//账户信息


    /** ******************************* 辅助 *******************************/
    public static final String QYKFURL = "/public/dist/online_customer/online_customer_service.html";
    public static final String ADDCLIENTLOG = "/sdk/addclientlog.php?noencrypt=1";
    public static final String ADCALLBACKLOG = "/sdk/adCallbackLog.php";

    /** ******************************* 获取客服内容 *******************************/
    public static final String CLIENTCONTENT = "/index.php/Web/h5/clientContent";

    /**
     * 资源文件
     */
    public final class Resouce {
        /**
         * These values are Android resource type names, the type argument needed when a resource
         * identifier is looked up by name at runtime.
         */
        public static final String ID = "id";
        public static final String STRING = "string";
        public static final String DRAWABLE = "drawable";
        public static final String LAYOUT = "layout";
        public static final String COLOR = "color";
        public static final String STYLE = "style";
        public static final String ANIM = "anim";

    }
}

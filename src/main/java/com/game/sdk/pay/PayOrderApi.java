/*
 * Builds request bodies for coin recharge, game orders, account info and order-status queries, and
 * sends each one to its server path through a PublicTaskCodeSdk task run on
 * YTAppService.threadPool, with the caller's NetCallBack taking the reply. Every request method
 * checks the network first; when it is down, it skips the request, dismisses any progress dialog
 * and shows a toast. Each private builder fills a ParamJson, applies ParamsObjUtil.setPublicParams
 * with its request name and returns buildParams(). The other helpers read pay-way maps to pick
 * channel keys and values, build the card and coin JSON that is merged into the sendcode string,
 * and pass prepared pay data to IpaynowPlugin.
 */
package com.game.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.domain.PublicTaskCodeSdk;
import com.game.sdk.domain.base.HttpHelper;
import com.game.sdk.utils.ParamJson;
import com.game.sdk.utils.ParamsObjUtil;
import com.game.sdk.view.dialog.ProgressDialogHelper;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付相关
 */
public class PayOrderApi {

    /**
     * 币充值--获取支付方式
     * @param activity
     * @param userid
     * @param amount
     * @param netCallBack
     */
    static void createRechargePtbOrder(Context activity, String userid, String amount,
                                       NetCallBack netCallBack ){

        // With no network the request body is never built, and the NetCallBack is not called in
        // the else branch, so the caller gets no reply for this attempt.
        if (HttpHelper.isNetworkAvailable(activity)){
            // The dialog opens before the task starts, and nothing on this path closes it.
            ProgressDialogHelper.showWithMessage(activity, "加载中...");
            // The builder returns an Object, and toString turns it into the body text given to the
            // task.
            String rechargePtbCreate = buildRechargeCreateParams(amount, userid).toString();
            String url ="/sdk/order/rechargeptb/create.php";
            // Both coin-recharge calls use the same "RechargeActivity" tag and pass true as the
            // constructor flag; only fetchInfo passes false.
            PublicTaskCodeSdk task = new PublicTaskCodeSdk(activity, "RechargeActivity",true,
                            netCallBack);
            // Every task in this class gets the context, the path, the body and the same four true
            // flags.
            task.executeOnExecutor(YTAppService.threadPool, activity, url,
                            rechargePtbCreate, true, true,true, true);
        }else {
            ProgressDialogHelper.dismissQuietly();
            Toast.makeText(activity, "请检查网络", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Only the amount and the user id are set before setPublicParams runs under the name
     * "rechargePtbCreate".
     */
    private static Object buildRechargeCreateParams(String amount, String userid) {
        ParamJson params = new ParamJson();
        params.setAmount(amount);
        params.setUserid(userid);
        ParamsObjUtil.setPublicParams(params, "rechargePtbCreate");
        return params.buildParams();
    }

    /**
     * 币充值
     * @param activity
     * @param userid
     * @param amount
     * @param payType
     * @param netCallBack
     */
    static void payRechargePtb(Context activity, String userid,String amount,String payType,
                               String payParams, NetCallBack netCallBack ){

        // Unlike the create call, this shows no progress dialog, but the no-network branch still
        // dismisses one in case it is open.
        if (HttpHelper.isNetworkAvailable(activity)){
            String rechargePtbPay = buildRechargePayParams(amount, userid, payType, payParams).toString();
            String url ="/sdk/order/rechargeptb/pay.php";
            PublicTaskCodeSdk task = new PublicTaskCodeSdk(activity, "RechargeActivity",true,
                            netCallBack);
            task.executeOnExecutor(YTAppService.threadPool, activity, url,
                            rechargePtbPay, true, true,true, true);
        }else {
            ProgressDialogHelper.dismissQuietly();
            Toast.makeText(activity, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The coupon/coin params travel in the sendcode field and the pay type in the payway field.
     */
    private static Object buildRechargePayParams(String amount, String userid, String payType, String payParams) {
        ParamJson params = new ParamJson();
        params.setAmount(amount);
        params.setSendcode(payParams);
        params.setPayway(payType);
        params.setUserid(userid);
        // The request name differs from the create call's name, and that is the only difference in
        // how the common parameters are applied.
        ParamsObjUtil.setPublicParams(params, "rechargePtbPay");
        return params.buildParams();
    }

    /**
     * 游戏充值--获取支付方式
     * @param activity
     * @param productName
     * @param productDesc
     * @param serverId
     * @param callBack
     */
    static void createGameOrder(Context activity, String userid, String user_token, String amount,String productName, String productDesc,
                                String serverId, String serverName, String roleId,
                                String roleName, String roleLevel,String extInfo, NetCallBack callBack){

        if (HttpHelper.isNetworkAvailable(activity)){
            ProgressDialogHelper.showWithMessage(activity, "加载中...");
            // Arguments are passed by position and the builder's names differ: productName goes to
            // server, productDesc to product_id, serverId to product_name, serverName to
            // product_desc, roleId to attach, roleName to role, roleLevel to username and extInfo
            // to password.
            String gamePropsCreate = buildGameCreateParams(amount,userid,user_token,productName,productDesc,serverId,
                            serverName,roleId,roleName,roleLevel,extInfo).toString();
            // Game orders use their own create and pay paths and share the "PayGameActivity" tag.
            String url = "/sdk/order/game/create.php";
            PublicTaskCodeSdk task = new PublicTaskCodeSdk(activity, "PayGameActivity",true,
                            callBack);
            task.executeOnExecutor(YTAppService.threadPool, activity, url,
                            gamePropsCreate, true, true,true, true);
        }else {
            ProgressDialogHelper.dismissQuietly();
            Toast.makeText(activity, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }
    private static Object buildGameCreateParams( String amount,String userid, String user_token,String server,
                           String product_id, String product_name, String product_desc,String attach, String role,
                           String username, String password) {
        ParamJson params = new ParamJson();
        params.setServer(server);
        params.setProductId(product_id);
        params.setProductname(product_name);
        params.setProductdesc(product_desc);
        params.setAttach(attach);
        params.setAmount(amount);
        params.setRole(role);
        params.setUserid(userid);
        params.setUsername(username);
        params.setPassword(password);
        // Of all the builders, only this one sets user_token from a caller argument;
        // buildInfoParams reads it from YTAppService.userInfo.
        params.setUser_token(user_token);
        ParamsObjUtil.setPublicParams(params, "gamePropsCreate");
        return params.buildParams();
    }

    /**
     * 游戏充余--获取支付方式
     * @param activity
     * @param userid
     * @param price
     * @param payType
     * @param payParams
     * @param callBack
     */
    static void payGameProps(Context activity, String userid, float price,String payType,
                             String payParams,
                             OrderInfo orderInfo,
                             NetCallBack callBack){

        if (HttpHelper.isNetworkAvailable(activity)){
            // The price stays a float here and is turned into text only inside the builder.
            ProgressDialogHelper.showWithMessage(activity, "正在支付请求...");
            String gamePropsPay = buildGamePayParams(price, userid, payType, payParams,orderInfo).toString();
            String url = "/sdk/order/game/pay.php";
            PublicTaskCodeSdk task = new PublicTaskCodeSdk(activity, "PayGameActivity",true,
                            callBack);
            task.executeOnExecutor(YTAppService.threadPool, activity, url,
                            gamePropsPay, true, true,true, true);
        }else {
            ProgressDialogHelper.dismissQuietly();
            Toast.makeText(activity, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * If orderInfo is null, role and server are left unset and the rest of the body is still
     * built.
     */
    private static Object buildGamePayParams(float amount, String userid, String payType, String payParams, OrderInfo orderInfo) {
        ParamJson params = new ParamJson();
        if (orderInfo!=null){
            params.setRole(orderInfo.getRoleId());
            params.setServer(orderInfo.getServerId());
        }
        // String.valueOf on a float always gives a decimal form, so a price of 30f is sent as
        // "30.0".
        params.setAmount(String.valueOf(amount));
        params.setSendcode(payParams);

        //判断是否是币支付,为0币支付
        if (amount <= 0){
            params.setPayway("0");
        }else{
            params.setPayway(payType);
        }


        params.setUserid(userid);

        ParamsObjUtil.setPublicParams(params, "gamePropsPay");
        return params.buildParams();
    }


    /**
     * 获取公用信息
     * @param activity
     * @param taskClass
     * @param callBack
     */
    public static void fetchPublicInfo(Context activity, String taskClass, NetCallBack callBack) {
        // Public info is the detailed call with empty role and server.
        fetchInfo(activity, taskClass, "", "", callBack );
    }

    /**
     * 获取更详细的信息
     * @param activity
     * @param taskClass TaskClass
     * @param callBack
     */
    public static void fetchInfo(Context activity, String taskClass, String role,
                                 String server, NetCallBack callBack ) {
        if (HttpHelper.isNetworkAvailable(activity)) {
            // The "public" tag runs without a dialog; any other tag opens a cancelable one.
            if (!"public".equals(taskClass)) {
                ProgressDialogHelper.showWithCancelable(activity, true, "加载中...");
            }
            String info = buildInfoParams(role, server).toString();
            String url = "/sdk/info.php";
            // This is the only task here built with false as its third argument.
            PublicTaskCodeSdk task = new PublicTaskCodeSdk(activity, taskClass,false,
                            callBack);
            task.executeOnExecutor(YTAppService.threadPool, activity, url,
                    info, true, true,true, true);

        } else {
            Toast.makeText(activity, "请检查网络", Toast.LENGTH_SHORT).show();
            ProgressDialogHelper.dismissQuietly();
        }
    }
    private static Object buildInfoParams(String role, String server) {
        ParamJson params = new ParamJson();
        // With no logged-in user, no user fields are set and the role and server passed in are
        // dropped, so only the public parameters are sent.
        if (YTAppService.userInfo != null){
            params.setUserid(YTAppService.userInfo.mem_id);
            params.setUser_token(YTAppService.userInfo.user_token);
            params.setRole(role);
            params.setServer(server);
        }

        ParamsObjUtil.setPublicParams(params, "info");
        return params.buildParams();
    }

    /**
     * 查询订单支付状态
     * @param activity
     * @param orderId
     * @param orderType
     * @param callBack
     */
    public static void queryOrderStatus(Context activity, String orderId,
                                        String orderType, NetCallBack callBack){
        if (HttpHelper.isNetworkAvailable(activity)) {
            // This builder already returns a String, unlike the others, which return an Object.
            String payStatus = buildOrderStatusParams(orderId, orderType);
            String url = "/sdk/order/query_status.php";
            PublicTaskCodeSdk task = new PublicTaskCodeSdk(activity, "orderQueryStatus",true,
                            callBack);
            task.executeOnExecutor(YTAppService.threadPool, activity, url,
                    payStatus, true, true,true, true);
        } else {
            // This is the only request method here that reports a missing network to its callback,
            // with a null argument, so callBack must not be null.
            callBack.onNetFail(null);
            ProgressDialogHelper.dismissQuietly();
            Toast.makeText(activity, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * The order id and the order type travel in the product name and product description fields.
     */
    private static String buildOrderStatusParams(String orderId, String orderType) {
        ParamJson params = new ParamJson();
        params.setProductname(orderId);
        params.setProductdesc(orderType);
        ParamsObjUtil.setPublicParams(params, "orderQueryStatus");
        return params.buildParams().toString();
    }

    /**
     * 调起现在支付插件
     * @param activity
     * @param orderId
     * @param payData
     * @param remark
     * @param receivePayResult
     */
    static void startIpaynowPay(Activity activity,String orderId,String payData,
                                String remark,ReceivePayResult receivePayResult){
        try{
            // The plugin is initialised with this activity on every call before the environment
            // check is turned off.
            IpaynowPlugin ipaynowPlugin=IpaynowPlugin.getInstance().init(activity);
            ipaynowPlugin.unCkeckEnvironment();//对环境（androidmanifest,res,assests,mac地址）不做校验
            Log.i("TAG",payData);
            //获取预下单数据，开始支付
            ipaynowPlugin.setCallResultReceiver(receivePayResult).pay(payData);

        } catch (Exception e) {
            Log.e("err", "catch", e);
            // Any exception from init or pay goes to onPluginError instead of being thrown, so
            // callers must handle failure in the receiver.
            receivePayResult.onPluginError(e);
        }

    }

    //获得默认的支付方式
    public static String getDefaultChannelKey(PaymentParams params, OrderInfo orderInfo) {
        // Returns "" when either input is null, the pay-way map is missing or empty, or it has no
        // entry for the order's pay way.
        String result = "";
        if (params==null || orderInfo==null){
            return result;
        }

        // The outer map is keyed by pay way; each inner HashMap maps a channel key to its value.
        TreeMap<String, HashMap<String, String>> map = params.getPayWays();
        if (map==null) return result;
        if (map.size()<=0 || map.get(orderInfo.getPayWay())==null) return result;
        // The loop exits after its first entry. HashMap iteration order is unspecified, so with
        // several channels the default is whichever key comes first; with one channel it is that
        // key.
        for (Map.Entry<String,String> entry : map.get(orderInfo.getPayWay()).entrySet()) {
            result =  entry.getKey();
            break;
        }

        return result;
    }

    /**
     * Returns "" when params is null, when the map is null or empty, or when payWay is not found.
     */
    public static String getChannelValue(PaymentParams params, String payWay, String payType) {
        String result = "";
        if (params==null ){
            return result;
        }

        TreeMap<String, HashMap<String, String>> map = params.getPayWays();
        if (map==null) return result;
        if (map.size()<=0) return result;
        if (map.get(payWay)!=null){
            // Can still return null when payWay exists but has no payType entry.
            result = map.get(payWay).get(payType);
        }
        return result;
    }

    /**
     * Same first-entry pick as getDefaultChannelKey, applied to the shared payWays; a missing key
     * gives "".
     */
    static String getFirstKeyOf(String key) {
        String result = "";
        // This reads the shared YTAppService.payWays instead of a PaymentParams, so it depends on
        // that cache having been filled.
        if (YTAppService.payWays==null || YTAppService.payWays.get(key)==null){
            return result;
        }
        for (Map.Entry<String,String> entry : YTAppService.payWays.get(key).entrySet()) {
            result =  entry.getKey();
            break;
        }

        return result;
    }

    /**
     * Returns "" when the cache has no payWay; a missing payType gives null.
     */
    static String lookupValue(String payWay,String payType) {
        if (YTAppService.payWays != null && YTAppService.payWays.get(payWay) != null){
            return YTAppService.payWays.get(payWay).get(payType);
        }
        return "";
    }

    /**
     * Returns "" for a card without an id or for coins with a count of 0 or less; otherwise,
     * e.g. card "7" at 30 gives {"id":"7","amount":"30.0"}.
     */
    public static String buildOrderParams(String part, String cardId, float amount, float ptbCount) {
        try {
            // The card check comes first; for example, part "card" with a null or empty cardId
            // gives "".
            if(TextUtils.isEmpty(cardId) && "card".equals(part)){
                return "";
            }
            // A coin part with a count of 0 or less gives "" before any JSON is built.
            if (ptbCount<=0 && "ptb".equals(part)){
                return "";
            }
            JSONObject jsonObject = new JSONObject();
            // Any part other than "card", including null or empty, takes the count branch; count
            // is stored as a JSON number and amount as a string.
            if(!TextUtils.isEmpty(part) && part.equals("card")){
                jsonObject.put("id", cardId);
                jsonObject.put("amount", ""+amount);
            }else{
                jsonObject.put("count",ptbCount);
                jsonObject.put("amount", ""+amount);
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            // On a JSONException the error is logged and control falls through to the final "".
            Log.e("catch","err: ",e);
        }
        return "";
    }

    /**
     * Wraps the inputs as {"coupon":{...},"ptb":{...}}, adding each key only when its input is
     * non-empty. For example, a card string plus an empty coin string gives just the coupon key.
     */
    public static String mergeCouponAndPtb(String couponParams, String ptbParams) {
        JSONObject jsonObject  = null;
        if (!TextUtils.isEmpty(couponParams)){
            try {
                jsonObject = new JSONObject();
                // The object is created before the parse, so an unparsable coupon string with an
                // empty coin string gives "{}" rather than "".
                jsonObject.put("coupon", new JSONObject(couponParams));
            } catch (JSONException e) {
                Log.e("catch","err: ",e);
            }

        }

        if (!TextUtils.isEmpty(ptbParams)){
            try {
                // The object is reused if the coupon step created it, so both keys end up in one
                // object.
                if (jsonObject == null){
                    jsonObject = new JSONObject();
                }
                jsonObject.put("ptb", new JSONObject(ptbParams));
            } catch (JSONException e) {
                Log.e("catch","err: ",e);
            }
        }

        // jsonObject is still null only when both inputs were empty.
        if (jsonObject==null) return "";
        return jsonObject.toString();
    }
}

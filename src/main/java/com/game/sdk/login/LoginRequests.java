/*
 * Sends the SDK's login-related HTTP requests: account and phone login, one-click login,
 * registration, logout, role reports, user info, SMS codes, password reset and image-code checks.
 * Most endpoints fill a ParamJson, let ParamsObjUtil.setPublicParams add the shared fields under
 * an action name, and run a PublicTaskCodeSdk with the built string on YTAppService.threadPool.
 * The web API endpoints instead send a NameValuePair list through PublicTaskSDK. Results reach the
 * caller only through the NetCallBack or LoginCallback passed in. Each request method checks the
 * network before sending; when offline, most dismiss the progress dialog and show a toast, the
 * role reports also call onNetFail(null), and the web API calls only show a toast.
 */
package com.game.sdk.login;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.advertUtils.ShuMeiUtil;
import com.game.sdk.bean.NameValuePair;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.callback.login.LoginCallback;
import com.game.sdk.domain.PublicTaskCodeSdk;
import com.game.sdk.domain.PublicTaskSDK;
import com.game.sdk.domain.base.HttpHelper;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.ParamJson;
import com.game.sdk.utils.ParamsObjUtil;
import com.game.sdk.view.dialog.ProgressDialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录相关的网络请求工具类
 */
public class LoginRequests {

    /**
     * 退出登录接口
     *
     * @param userId          用户id
     * @param userToken       用户token
     * @param context         上下文
     * @param netCallBack     网络回调
     */
    public static void logout(String userId, String userToken, Context context, NetCallBack netCallBack) {
        // The user id and token come from the caller rather than from YTAppService.userInfo, and
        // the task is created with an empty category label.
        if (HttpHelper.isNetworkAvailable(context)) {
            String params = buildLogoutParams(userId, userToken).toString();
            // The path and params string are passed to the task together with four true flags, the
            // same set used by every PublicTaskCodeSdk call in this class.
            new PublicTaskCodeSdk(context, "", true, netCallBack).executeOnExecutor(YTAppService.threadPool, context, "/sdk/logout.php", params, true, true, true, true);
        } else {
            // 进度条关闭操作
            ProgressDialogHelper.dismissQuietly();
            // When offline the callback is never invoked, so a caller waiting on netCallBack
            // receives no result.
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 登录接口
     *
     * @param username    用户名
     * @param password    密码
     * @param context     上下文
     * @param netCallBack 网络回调
     */
    public static void login(String username, String password, Context context, NetCallBack netCallBack) {
        if (HttpHelper.isNetworkAvailable(context)) {
            String params = buildLoginParams(username, password).toString();
            // Unlike logout, this task is created with the "LoginActivity" category and false as
            // its third constructor argument.
            new PublicTaskCodeSdk(context, "LoginActivity", false, netCallBack).executeOnExecutor(YTAppService.threadPool, context, "/sdk/login.php", params, true, true, true, true);
        } else {
            // 进度条关闭操作
            ProgressDialogHelper.dismissQuietly();
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    private static Object buildLoginParams(String username, String password) {
        ParamJson paramJson = new ParamJson();
        paramJson.setUsername(username);
        paramJson.setPassword(password);
        // The shumei extra goes into the xx field with no rid. It is "" whenever
        // YTAppService.openPicCaptcha is 0.
        paramJson.setXx(buildShumeiExtra("", ShuMeiUtil.getShuMeiDeviceId()));
        // Public fields are added after the request-specific ones, under the action name "login".
        ParamsObjUtil.setPublicParams(paramJson, "login");
        return paramJson.buildParams();
    }

    /**
     * 一键登录接口
     *
     * @param oneKeyLoginToken 一键登录 token
     * @param context          上下文
     * @param netCallBack      网络回调
     */
    public static void loginMobileOneClick(String oneKeyLoginToken, Context context, NetCallBack netCallBack) {
        if (HttpHelper.isNetworkAvailable(context)) {
            String params = buildOneClickParams(oneKeyLoginToken).toString();
            new PublicTaskCodeSdk(context, "LoginActivity", true, netCallBack)
                    .executeOnExecutor(YTAppService.threadPool, context, "/sdk/loginMobileOneClick.php", params, true, true, true, true);
        } else {
            // 进度条关闭操作
            ProgressDialogHelper.dismissQuietly();
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    private static Object buildOneClickParams(String oneKeyLoginToken) {
        // xx starts empty, so a JSONException leaves the request without the token instead of
        // stopping it.
        String xx = "";
        ParamJson paramJson = new ParamJson();
        JSONObject json = null;
        try {
            String shuMeiDeviceId = ShuMeiUtil.getShuMeiDeviceId();
            String shumeiExtra = buildShumeiExtra("", shuMeiDeviceId);
            // The token is merged into the shumei JSON when there is one. With openPicCaptcha 0
            // the result is just {"token":"T"}; otherwise it looks like
            // {"shumeiDeviceId":"D","shumeiEnableTwCheck":true,"token":"T"}.
            if(!TextUtils.isEmpty(shumeiExtra)){
                json = new JSONObject(shumeiExtra);
            }else{
                json = new JSONObject();
            }
            json.put("token", oneKeyLoginToken);
            xx = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        paramJson.setXx(xx);
        // One-click login shares the "login" action name with password login; the two requests
        // differ in endpoint path and in the fields they set.
        ParamsObjUtil.setPublicParams(paramJson, "login");
        return paramJson.buildParams();
    }

    /**
     * 添加角色信息接口
     *
     * @param serverName  服务器名称
     * @param serverId    服务器id
     * @param roleName    角色名
     * @param roleId      角色id
     * @param roleLevel   角色等级
     */
    public static void reportRole(Context context, String serverName, String serverId,
                                   String roleName, String roleId,String roleLevel, NetCallBack netCallBack) {
        // Both role reports go to the same addUserRole endpoint, and reportRole uses the
        // "addUserRole" category label.
        if (HttpHelper.isNetworkAvailable(context)) {
            String params = buildAddUserRoleParams(serverName, serverId, roleName, roleId, roleLevel).toString();
            new PublicTaskCodeSdk(context, "addUserRole", true, netCallBack).executeOnExecutor(YTAppService.threadPool, context, "/sdk/user/addUserRole.php", params, true, true, true, true);
        } else {
            // When offline, onNetFail receives null before the dialog is dismissed, so the
            // callback must accept a null argument.
            netCallBack.onNetFail(null);
            // 进度条关闭操作
            ProgressDialogHelper.dismissQuietly();
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 上报角色信息
     *
     * @param context     上下文
     * @param jsonObject  角色信息
     * @param netCallBack 网络回调
     */
    public static void reportRoleUpgrade(Context context, JSONObject jsonObject, NetCallBack netCallBack) {
        if (HttpHelper.isNetworkAvailable(context)) {
            String params;
            // Missing keys are read as "" through optString, and the level comes from the
            // "roleGrade" key. A null jsonObject throws before any request is made.
            params = buildAddUserRoleParams(jsonObject.optString("serverName"), jsonObject.optString("serverId"),
                    jsonObject.optString("roleName"), jsonObject.optString("roleId"), jsonObject.optString("roleGrade")).toString();
            // This differs from reportRole only in its category label, "upUserRole".
            new PublicTaskCodeSdk(context, "upUserRole", true, netCallBack)
                    .executeOnExecutor(YTAppService.threadPool, context, "/sdk/user/addUserRole.php", params, true, true, true, true);
        } else {
            netCallBack.onNetFail(null);
            // 进度条关闭操作
            ProgressDialogHelper.dismissQuietly();
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    private static Object buildAddUserRoleParams(String serverName, String serverId, String roleName, String roleId, String roleLevel) {
        ParamJson paramJson = new ParamJson();
        // Role data is carried in generic fields: server name in productname, server id in server,
        // role name in productdesc, role id in role and level in attach.
        paramJson.setProductname(serverName);
        paramJson.setServer(serverId);
        paramJson.setProductdesc(roleName);
        paramJson.setRole(roleId);
        paramJson.setAttach(roleLevel);
        // The user id is added only when a user is logged in; otherwise the report is sent without
        // it.
        if(YTAppService.userInfo != null){
            paramJson.setUserid(YTAppService.userInfo.mem_id);
        }
        ParamsObjUtil.setPublicParams(paramJson, "addUserRole");
        return paramJson.buildParams();
    }

    private static Object buildLogoutParams(String userId, String userToken) {
        ParamJson paramJson = new ParamJson();
        // The user id and token passed to logout fill these fields directly, under the action name
        // "logout".
        paramJson.setUserid(userId);
        paramJson.setUser_token(userToken);
        ParamsObjUtil.setPublicParams(paramJson, "logout");
        return paramJson.buildParams();
    }

    /**
     * 注册接口
     */
    public static void registerNew(Context context, String username, String password, String rid, int issend, NetCallBack netCallBack) {
        if (HttpHelper.isNetworkAvailable(context)) {
            String params = buildRegisterParams(username, password, rid, issend).toString();
            new PublicTaskCodeSdk(context, "LoginActivity", true, netCallBack)
                    .executeOnExecutor(YTAppService.threadPool, context, "/sdk/registerNew.php", params, true, true, true, true);
        } else {
            // 进度条关闭操作
            ProgressDialogHelper.dismissQuietly();
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    private static Object buildRegisterParams(String username, String password, String rid, int issend) {
        ParamJson paramJson = new ParamJson();
        paramJson.setUsername(username);
        paramJson.setPassword(password);
        // The issend flag travels as text in the productname field; for example, 1 becomes "1".
        paramJson.setProductname(String.valueOf(issend));
        // Registration passes the rid, so shumeiRId is included when rid is non-empty and the
        // captcha switch is on.
        paramJson.setXx(buildShumeiExtra(rid, ShuMeiUtil.getShuMeiDeviceId()));
        ParamsObjUtil.setPublicParams(paramJson, "registerNew");
        return paramJson.buildParams();
    }

    private static String buildShumeiExtra(String rid, String shuMeiDeviceId) {
        // Every caller's xx depends on this switch: password login, registration and the mobile
        // requests send "", and one-click login then sends only the token.
        if(YTAppService.openPicCaptcha == 0){
            // openPicCaptcha 为 0 时不附带数美参数
            return "";
        }else{
            JSONObject json;
            try {
                json = new JSONObject();
                // In Android's org.json, putting a null value removes the key, so a null device id
                // leaves shumeiDeviceId out.
                json.put("shumeiDeviceId", shuMeiDeviceId);
                // For example, rid "r1" and device id "D" give
                // {"shumeiDeviceId":"D","shumeiRId":"r1","shumeiEnableTwCheck":true}, while an
                // empty rid leaves out shumeiRId.
                if(!TextUtils.isEmpty(rid)){
                    json.put("shumeiRId", rid);
                }
                json.put("shumeiEnableTwCheck", true);
                return json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    public static void init() {

    }

    /**
     * 快速注册接口
     */
    public static void registerOne(Context context, NetCallBack netCallBack) {
        if (HttpHelper.isNetworkAvailable(context)) {
            // Quick registration sends only the public fields under the action "registerOne"; no
            // username or password is supplied.
            String params = buildRegisterOneParams().toString();
            new PublicTaskCodeSdk(context, "LoginActivity", false, netCallBack).
                    executeOnExecutor(YTAppService.threadPool, context, "/sdk/registerOne.php", params, true, true, true, true);
        } else {
            // 进度条关闭操作
            ProgressDialogHelper.dismissQuietly();
            //网络连接错误
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    private static Object buildRegisterOneParams() {
        ParamJson paramJson = new ParamJson();
        ParamsObjUtil.setPublicParams(paramJson, "registerOne");
        return paramJson.buildParams();
    }

    /**
     * 手机注册接口
     */
    public static void registerMobile(String mobile, String password, String code, String issend,
                                      String rid, Context context, NetCallBack netCallBack) {
        if (HttpHelper.isNetworkAvailable(context)) {
            // Mobile registration uses the "LoginActivity" category, while mobile login below uses
            // an empty category label.
            String params = buildRegisterMobileParams(mobile, password, code, issend, rid).toString();
            new PublicTaskCodeSdk(context, "LoginActivity", true, netCallBack)
                    .executeOnExecutor(YTAppService.threadPool, context, "/sdk/registerMobile.php", params, true, true, true, true);
        } else {
            // 进度条关闭操作
            ProgressDialogHelper.dismissQuietly();
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 手机号登录接口
     */

    public static void loginMobile(String mobile, String code, String issend,
                                   String rid, Context context, NetCallBack netCallBack) {
        if (HttpHelper.isNetworkAvailable(context)) {
            String params = buildLoginMobileParams(mobile, code, issend, rid).toString();
            new PublicTaskCodeSdk(context, "", true, netCallBack).
                                executeOnExecutor(YTAppService.threadPool, context, "/sdk/loginMobile.php", params, true, true, true, true);
        } else {
            // 进度条关闭操作
            ProgressDialogHelper.dismissQuietly();
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();

        }
    }

    private static Object buildRegisterMobileParams(String mobile, String password, String code, String issend,
                                                    String rid) {
        ParamJson paramJson = new ParamJson();
        // The mobile number fills both username and userphone.
        paramJson.setUsername(mobile);
        paramJson.setIssend(issend);
        // The password and SMS code are sent only when issend is exactly "1"; any other value,
        // including null, sends neither.
        if("1".equals(issend)){
            paramJson.setPassword(password);
            paramJson.setSendcode(code);
        }
        paramJson.setUserphone(mobile);
        paramJson.setXx(buildShumeiExtra(rid, ShuMeiUtil.getShuMeiDeviceId()));
        ParamsObjUtil.setPublicParams(paramJson, "registerMobile");
        return paramJson.buildParams();
    }

    private static Object buildLoginMobileParams(String mobile, String code, String issend, String rid) {
        ParamJson paramJson = new ParamJson();
        paramJson.setUsername(mobile);
        paramJson.setIssend(issend);
        // The code is attached under the same "1" rule as registration, and this request has no
        // password field.
        if("1".equals(issend)){
            paramJson.setSendcode(code);
        }
        paramJson.setUserphone(mobile);
        paramJson.setXx(buildShumeiExtra(rid, ShuMeiUtil.getShuMeiDeviceId()));
        ParamsObjUtil.setPublicParams(paramJson, "loginMobile");
        return paramJson.buildParams();
    }

    /**
     * 发送验证码
     *
     * @param context     上下文
     * @param mobile      手机号
     * @param smstemp     验证码模板
     * @param netCallBack 网络回调
     */
    public static void sendSmsCode(Context context, String mobile, String smstemp, NetCallBack netCallBack) {
        if (HttpHelper.isNetworkAvailable(context)) {
            List<NameValuePair> list = new ArrayList<>();
            list.add(new NameValuePair("mobile", mobile));
            list.add(new NameValuePair("smstemp", smstemp));
            // This web API call goes through PublicTaskSDK with a name-value list and the "sdk"
            // category. Offline it only shows a toast, without dismissing the dialog or notifying
            // the callback.
            new PublicTaskSDK(context, "sdk", false, netCallBack).
                    executeOnExecutor(YTAppService.threadPool, context, "/index.php/Web/Api/sendSmsCode", list);
        } else {
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 手机重置密码
     *
     * @param context     上下文
     * @param mobile      手机号
     * @param password    新密码
     * @param verifyCode  验证码
     * @param netCallBack 网络回调
     */
    public static void resetPwdByMobile(Context context, String mobile, String password, String verifyCode, NetCallBack netCallBack) {
        if (HttpHelper.isNetworkAvailable(context)) {
            List<NameValuePair> list = new ArrayList<>();
            // app_id is read from YTAppService.appId at call time.
            list.add(new NameValuePair("app_id", YTAppService.appId));
            list.add(new NameValuePair("mobile", mobile));
            list.add(new NameValuePair("newpwd", password));
            // The new password is sent as both newpwd and newpwd2, so the two always match and any
            // confirmation check must happen before this call.
            list.add(new NameValuePair("newpwd2", password));
            list.add(new NameValuePair("code", verifyCode));
            new PublicTaskSDK(context, "sdk", false, netCallBack).
                    executeOnExecutor(YTAppService.threadPool, context, "/index.php/Web/Api/resetPwdByMobile", list);
        } else {
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 验证图形验证码
     *
     * @param context     上下文
     * @param code      验证码值
     * @param netCallBack 网络回调
     */
    public static void checkImageCode(Context context, String code, NetCallBack netCallBack) {
        if (HttpHelper.isNetworkAvailable(context)) {
            List<NameValuePair> list = new ArrayList<NameValuePair>();
            list.add(new NameValuePair("code", code));
            // This call uses its own category label, "checkImageCode", and posts to the
            // checkVerify path.
            new PublicTaskSDK(context, "checkImageCode", false, netCallBack).
                    executeOnExecutor(YTAppService.threadPool, context, "/index.php/Web/Api/checkVerify", list);
        } else {
            //网络连接错误
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 请求用户信息接口
     *
     * @param context 上下文
     * @param category 请求类别
     * @param callback 回调接口
     */
    public static void getUserInfo(Context context, String category, LoginCallback callback) {

        // The callback check comes before the network check, so a null callback produces neither a
        // toast nor a dialog dismissal.
        if (callback == null) {
            Logger.msg("登录页面接口请求回调为null");
            return;
        }

        if (!HttpHelper.isNetworkAvailable(context)) {
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
            // 进度条关闭操作
            ProgressDialogHelper.dismissQuietly();
            return;
        }
        // Parameters are built only once the device is online, and the category passed in labels
        // the task.
        String params = buildUserInfoParams().toString();
        new PublicTaskCodeSdk(context, category, true, callback)
                .executeOnExecutor(YTAppService.threadPool, context, "/sdk/info.php", params, true, true, true, true);

    }

    private static Object buildUserInfoParams() {
        ParamJson paramJson = new ParamJson();
        // Without a logged-in user, userid and user_token stay unset and only the public fields
        // under "info" are sent.
        if (YTAppService.userInfo != null) {
            paramJson.setUserid(YTAppService.userInfo.mem_id);
            paramJson.setUser_token(YTAppService.userInfo.user_token);
        }
        ParamsObjUtil.setPublicParams(paramJson, "info");
        return paramJson.buildParams();
    }

}

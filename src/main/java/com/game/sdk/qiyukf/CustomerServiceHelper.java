/*
 * Opens an in-app web page for online customer service whose query string carries the logged-in
 * user's saved profile, game details, an SDK label and the current time. openCustomerService picks
 * the host, appends the string from buildUrlParams and launches FullwebViewActivity with the URL
 * and a title as intent extras. The values are read from static state on YTAppService and
 * SdkTypeConfig and from shared preferences, so they reflect whatever those hold at call time. Two
 * private helpers turn file or resource strings into Bitmaps.
 */
package com.game.sdk.qiyukf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.UserInfoBean;
import com.game.sdk.config.SdkTypeConfig;
import com.game.sdk.ui.FullwebViewActivity;
import com.game.sdk.utils.Constants;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.PreferencesUtil;
import com.game.sdk.utils.RomUtils;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CustomerServiceHelper {

    /**
     * The body is empty, so init, release and configure have no effect whenever they are called.
     */
    public static void init(Context context) {
    }

    public static void release() {
    }

    public static void configure(Context context, String sdkType){

    }

    /**
     * 走自己的在线客服
     */
    public static void openCustomerService(Context ctx, String accid, String avatar) {
        // A non-empty YTAppService.publicBaseUrl takes precedence over Constants.URL_BASE_PUBLIC
        // as the host; both branches append the same page path and the same query string.
        String url = "";
        if(!TextUtils.isEmpty(YTAppService.publicBaseUrl)) {
            url = YTAppService.publicBaseUrl + "/public/dist/online_customer/online_customer_service.html" + buildUrlParams(ctx);
        }else {
            url = Constants.URL_BASE_PUBLIC + "/public/dist/online_customer/online_customer_service.html" + buildUrlParams(ctx);
        }
        Logger.msg("客服地址：" + url);
        Intent intent = new Intent(ctx, FullwebViewActivity.class);
        intent.putExtra("from", "QYKF");
        //第一次是标题，第二次是地址
        intent.putExtra("title", "在线客服");
        intent.putExtra("clientUrl", url);
        ctx.startActivity(intent);
    }

    /**
     * Returns a string that starts with '?' and always contains every key, even when its value is
     * empty, so the page always receives the same set of parameters. For example, with no
     * logged-in user, userid is empty, the profile lookup is skipped, and the result begins
     * '?userid=&mobile=&realname=&email='.
     */
    private static String buildUrlParams(Context ctx){
        String userId = "";
        String avatarUrl = "";
        String userName = "";
        String mobile = "";
        String realName = "";
        String email = "";
        if(YTAppService.userInfo != null && !TextUtils.isEmpty(YTAppService.userInfo.mem_id)) {
            userId = YTAppService.userInfo.mem_id;
            // NO_WRAP keeps Base64 from inserting a line break, which would cut the URL;
            // getBytes() uses the platform default charset.
            userId = Base64.encodeToString(userId.getBytes(), Base64.NO_WRAP);
        }
        StringBuffer userData = new StringBuffer();
        userData.append("?userid=");
        userData.append(userId);

        // Profile fields are read from preferences only when a member id was found, so a
        // logged-out session sends empty values even if a saved bean exists.
        if(!TextUtils.isEmpty(userId)) {

            UserInfoBean userInfoBean = (UserInfoBean) PreferencesUtil.readsharedPreferencesBean(ctx, "userInfobean");
            if (userInfoBean != null) {
                realName = userInfoBean.getRealName();
                mobile = userInfoBean.getMobile();
                email = userInfoBean.getEmail();
                userName = userInfoBean.getUsername();
                String avatar = userInfoBean.getAvatar();
                // The avatar address is Base64-encoded here and Uri-encoded again below, so any
                // '+', '/' and '=' in the Base64 text reach the page intact.
                avatarUrl = Base64.encodeToString(avatar.getBytes(), Base64.NO_WRAP);
            }
        }
        //用户填的值要编码，+ & / 和中文才能原样传给网页
        //手机号
        userData.append("&mobile=");
        userData.append(Uri.encode(mobile));
        //真实姓名
        userData.append("&realname=");
        userData.append(Uri.encode(realName));
        //邮箱名称
        userData.append("&email=");
        userData.append(Uri.encode(email));
        //用户账号
        userData.append("&accout=");
        userData.append(Uri.encode(userName));
        //头像地址
        userData.append("&avatar=");
        userData.append(Uri.encode(avatarUrl));
        //游戏名字
        String appName = RomUtils.getAppName(ctx);
        Logger.msg("当前游戏名字： " + appName);
        //游戏包名
        String packageName = RomUtils.getPackageName(ctx);
        Logger.msg("当前游戏包名： " + packageName);
        String sdkName = "";

        // The label is a fixed prefix chosen by sdkType followed by YTAppService.sdkVersion;
        // equals on a literal is false for null, so an empty, null or unknown type falls through
        // to the default prefix.
        if(!TextUtils.isEmpty(SdkTypeConfig.sdkType) && "xiaokrsdk2".equals(SdkTypeConfig.sdkType)){
            sdkName = "青木SDK" + YTAppService.sdkVersion;
        }else if(!TextUtils.isEmpty(SdkTypeConfig.sdkType) && "xiaokrsdk4".equals(SdkTypeConfig.sdkType)){
            sdkName = "云帆SDK" + YTAppService.sdkVersion;
        }else if(!TextUtils.isEmpty(SdkTypeConfig.sdkType) && "panggu".equals(SdkTypeConfig.sdkType)){
            sdkName = "石榴SDK" + YTAppService.sdkVersion;
        }else if(!TextUtils.isEmpty(SdkTypeConfig.sdkType) && "baoliba".equals(SdkTypeConfig.sdkType)){
            sdkName = "游戏SDK" + YTAppService.sdkVersion;
        }else{
            //默认SDK名称
            sdkName = "远山SDK"+ YTAppService.sdkVersion;
        }

        //当前的游戏ID
        userData.append("&gameId=");
        userData.append(YTAppService.appId);
        //游戏名字
        userData.append("&appname=");
        userData.append(appName);
        //游戏包名
        userData.append("&gamebundld=");
        userData.append(packageName);
        //SDK版本
        userData.append("&sdkversion=");
        userData.append(sdkName);
        //游戏版本
        userData.append("&appversion=");
        userData.append(YTAppService.version);
        // The pattern produces only digits and hyphens in the device's default time zone, so the
        // value needs no encoding.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        Date curDate = new Date(System.currentTimeMillis());
        String setTime = formatter.format(curDate);
        userData.append("&settime=");
        userData.append(setTime);
        Logger.msg("在线客服 = " + userData.toString());
        return userData.toString();
    }

    /**
     * 从uri中加载Bitmap
     */
    private static Bitmap loadBitmapFromUri(Context context, String data) {
        Bitmap bitmap = null;
        if (data.contains("file://")) {
            try {
                Logger.msg("趣鱼uri = " + data);
                Uri uri = Uri.parse(data);
                InputStream inputStream = context.getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Logger.msg("图片文件不存在");
            }

        }
        return bitmap;
    }
    /**
     * 从资源中加载Bitmap
     */
    private static Bitmap loadBitmapFromResource(Context context, String data) {
        Bitmap bitmap = null;
        if (data.contains("android.resource://")) {
            String path = data.replace("android.resource://", "");
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    Integer.parseInt(path));
        }
        return bitmap;
    }
}

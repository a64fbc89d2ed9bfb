/*
 * Only in debug mode, records when each tracked request or screen last happened and shows those
 * times in a full-screen dialog. setDebugData maps a URL or key fragment to a short label and
 * stores the current time in milliseconds under that label in the "debugDev" shared preferences.
 * showData builds HTML lines through buildDebugInfo and formatRecord and renders them. The
 * preferences handle is cached in a static field on first use by either path; formatRecord reads
 * it without a check and is only reached through buildDebugInfo, which sets it first. Records
 * older than 24 hours are cleared when they are displayed, and with debugMode off both public
 * methods do nothing.
 */
package com.game.sdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.R;
import com.game.sdk.YTAppService;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DebugDevUtil {

    private static SharedPreferences preferences;
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    public static void setDebugData(Context context, String key) {
        if (YTAppService.debugMode) {
            if (TextUtils.isEmpty(key)) {
                return;
            }
            if (context == null) return;
            if (preferences == null) {
                preferences = context.getSharedPreferences("debugDev", Context.MODE_PRIVATE);
            }
            // Each check below runs even after an earlier one matched, so when a key contains
            // several fragments the last matching check decides the label.
            String value = "";
            // 注册*
            if (key.contains("/registerNew.php")) {
                value = "register";
            }
            // 手机号码注册*
            if (key.contains("/registerMobile.php")) {
                value = "registerMobile";
            }
            // 短信登录*
            if (key.contains("/loginMobile.php")) {
                value = "loginMobile";
            }
            //登录*
            if (key.contains("/login.php")) {
                value = "login";
            }
            //创角*
            if (key.contains("/user/addUserRole.php")) {
                value = "addUserRole";
            }
            //身份认证*
            if (key.contains("identity.php")) {
                value = "identity";
            }
            //忘记密码*
            if (key.contains("resetPwdByMobile")) {
                value = "resetPwdByMobile";
            }
            // 图像验证码*
            if (key.contains("Web/Api/checkVerify")) {
                value = "checkVerify";
            }
            // 心跳
            if (key.contains("heartbeat")) {
                value = "heartbeat";
            }
            // 游戏币充值 - 完成*
            if (key.contains("order/game/pay.php")) {
                value = "pay";
            }
            // 充值平台币*
            if (key.contains("order/rechargeptb/pay.php")) {
                value = "rechargeptb";
            }
            //游戏公告
            if (key.contains("NoticeActivity")) {
                value = "announcement";
            }
            // A key that matches no fragment leaves value empty, and nothing is stored.
            if (!TextUtils.isEmpty(value)) {
                preferences.edit().putString(value, String.valueOf(System.currentTimeMillis())).apply();
            }

        }
    }

    private static String buildDebugInfo(Context context) {
        if (YTAppService.debugMode) {
            StringBuffer buffer = new StringBuffer();
            if (context == null) return "";
            if (preferences == null) {
                preferences = context.getSharedPreferences("debugDev", Context.MODE_PRIVATE);
            }

            buffer.append(formatRecord("register", "一键注册")).append(
                    formatRecord("registerMobile", "手机号码注册")
            ).append(
                    formatRecord("loginMobile", "短信登录")
            ).append(
                    formatRecord("login", "登录")
            ).append(
                    formatRecord("addUserRole", "创角")
            ).append(
                    formatRecord("identity", "实名认证")
            ).append(
                    formatRecord("resetPwdByMobile", "忘记密码")
            ).append(
                    formatRecord("checkVerify", "图形验证码")
            ).append(
                    formatRecord("heartbeat", "心跳接口")
            ).append(
                    formatRecord("rechargeptb", "充值平台币")
            ).append(
                    formatRecord("announcement", "公告页面")
            );

            return buffer.toString();

        }
        return "";
    }


    private static String formatRecord(String key, String title) {
        String value = preferences.getString(key, "");
        if (!TextUtils.isEmpty(value)) {
            // The stored string is the epoch-millisecond time written by setDebugData; an empty
            // string means there is no record or it was cleared.
            long start = Long.parseLong(value);
            double elapsedMillis = System.currentTimeMillis() - start;
            // Integer division cuts the time to whole hours. For example, 90,000,000 ms is 25
            // hours and clears the record, while 88,000,000 ms is 24 hours, which is not above 24,
            // so it is still shown.
            long elapsedHours = Math.round(elapsedMillis)/1000/3600;
            Logger.msg("开始时间："+start+"当前时间："+System.currentTimeMillis()+"间隔时间："+elapsedHours+"小时");
            if (elapsedHours > 24) {
                // Clearing writes an empty string instead of removing the key, so later calls
                // treat the record as absent and show the title with no time.
                preferences.edit().putString(key, "").apply();
            } else {
                // Each line ends in <br> because showData renders the text as HTML; the time uses
                // the default time zone of the shared SimpleDateFormat.
                return title + "：" + dateFormat.format(new Date(start)) + "<br>";
            }
        }
        return title + "：<br>";
    }

    public static void showData(Context context) {
        if (YTAppService.debugMode) {
            // The dialog style "MyDialog" is looked up by name at runtime rather than through a
            // compile-time R constant.
            final Dialog dialog = new Dialog(context, MResource.getIdByName(context,
                    "style", "MyDialog"));
            Window window = dialog.getWindow();
            if (window != null) {
                // Zero padding plus MATCH_PARENT width and height make the dialog fill the screen.
                WindowManager.LayoutParams params = window.getAttributes();
                window.getDecorView().setPadding(0, 0, 0, 0);
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
            }
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            TextView closeView = new TextView(context);
            closeView.setTextSize(20);
            closeView.setTextColor(context.getResources().getColor(MResource.getIdByName(context,
                    "color", "black333")));
            closeView.setText("关闭");
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) dialog.dismiss();
                }
            });
            TextView infoView = new TextView(context);
            infoView.setTextSize(16);
            infoView.setTextColor(context.getResources().getColor(MResource.getIdByName(context,
                    "color", "black333")));
            String data = buildDebugInfo(context);
            // Html.fromHtml with a flags argument exists from API 24 onward; older devices use the
            // one-argument form.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                infoView.setText(Html.fromHtml(data, Html.FROM_HTML_MODE_LEGACY));
            } else {
                infoView.setText(Html.fromHtml(data));
            }
            infoView.setPadding(10, 10, 10, 10);
            linearLayout.addView(closeView);
            linearLayout.addView(infoView);
            dialog.setContentView(linearLayout);
            dialog.show();
        }
    }
}

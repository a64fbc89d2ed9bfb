/*
 * Small helpers for UI input: click throttling and repeat-tap counting, soft keyboard checks and
 * toggles, an 11-digit phone format test, and a JSON of an ID number plus the age taken from its
 * birthday digits. The three click methods share the static lastClickTime, and isDubClick also
 * keeps dubClickCount. Their results therefore depend on the order and timing of earlier calls
 * from anywhere in the app. buildBirthdayAndAgeJson chains getBirthdayFromIdCard into
 * getAgeFromBirthday.
 */
package com.game.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单击双击的工具类
 */

public class PublicUtil {
    /**
     * 是否是快速点击
     */
    private static long lastClickTime;
    /**
     * Both intervals are one second, in milliseconds.
     */
    private static final int DUB_CLICK_INTERVAL = 1 * 1000;
    private static final int FAST_CLICK_INTERVAL = 1 * 1000;
    private static int dubClickCount;

    /**
     * 判断是否是快速单击
     *
     * @return
     */
    public static boolean isFastClick() {
        // lastClickTime is shared by both isFastClick methods and isDubClick, so a call to any
        // one affects the others.
        long time = System.currentTimeMillis();
        boolean fastClick;
        // lastClickTime moves only when a click is accepted, so rapid taps stay blocked until a
        // full second has passed since the last accepted one. The first call, with lastClickTime
        // still 0, is always accepted.
        if (time - lastClickTime >= FAST_CLICK_INTERVAL) {
            fastClick = false;
            lastClickTime = time;
        } else {
            fastClick = true;
        }
        return fastClick;
    }

    /**
     * 传入时间间隔
     * @return
     */
    public static boolean isFastClick(long intervalMillis) {
        long time = System.currentTimeMillis();
        long timeDis = time - lastClickTime ;
        Logger.msg("时间" + timeDis);
        boolean isNotClick = true;
        // Same rule as isFastClick() but with the caller's interval; true means the click should
        // be ignored.
        if (timeDis >= intervalMillis) {
            Logger.msg("可以继续点击");
            isNotClick = false;
            lastClickTime = time;
        } else {
            Logger.msg("不可以继续点击");
        }


        return isNotClick;
    }


    /**
     * 判断是否是连续双击
     *
     * @param partCount 几次方算
     * @return
     */
    public static boolean isDubClick(final int partCount) {
        long time = System.currentTimeMillis();
        boolean quickClick = time - lastClickTime < DUB_CLICK_INTERVAL;
        if (quickClick) dubClickCount++;
        else dubClickCount = 0;
        // Every call moves lastClickTime, so each tap is timed against the tap just before it.
        lastClickTime = time;
        // & evaluates both sides, so the modulo runs on every call and partCount must be nonzero.
        // With partCount 2 and taps under a second apart, the first tap sets the count to 0, the
        // second to 1, and the third to 2, which returns true; the fifth returns true again.
        if (dubClickCount != 0 & dubClickCount % partCount == 0) {
            Logger.msg("点击2次" + dubClickCount);
            return true;
        }
        return false;
    }

    /**
     * 判断软键盘是否正在显示
     *
     * @param context
     * @return
     */
    public static boolean isSoftShowing(Activity context) {
        //获取当前屏幕的大小
        int screenHeight = context.getWindow().getDecorView().getHeight();
        //创建一个Rect以存放当前应用的区域
        Rect rect = new Rect();
        //获取当前应用区域
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        //判断distance是否在屏幕的1/3内
        return screenHeight * 2 / 3 > rect.bottom;
    }

    /**
     * 根据生日计算年龄
     *
     * @param birthday
     * @return
     */
    private static int getAgeFromBirthday(String birthday, Context context) {
        // An empty birthday, as produced for an ID that is not 18 characters, yields age 0; "-1"
        // passes through as -1.
        if (TextUtils.isEmpty(birthday)) {
            return 0;
        }

        if ("-1".equals(birthday)) {
            return -1;
        }

        Date date = null;
        try {
            // A date that does not parse gives age 0, as an ID without a birthday does.
            date = new SimpleDateFormat("yyyyMMdd").parse(birthday);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }

        Calendar cal = Calendar.getInstance();

        // A birthday later than now shows a toast and yields 0.
        if (date != null && cal.getTime().before(date)) {
            Toast.makeText(context, "出生日期不能在当今日期之后！", Toast.LENGTH_SHORT).show();
            return 0;
        }

        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

        // The current date parts are read before setTime replaces the calendar's time with the
        // birthday.
        cal.setTime(date);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

        // Example: born 20000615 and today 2024-06-10 gives 24, then the same month with day 10 <
        // 15 subtracts one for 23. On 2024-06-15 it stays 24.
        int age = yearNow - yearBirth;

        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;
                }
            } else {
                age--;
            }
        }

        return age;
    }

    /**
     * 根据身份证获取生日
     *
     * @param drvId
     * @return
     */
    private static String getBirthdayFromIdCard(String drvId) {
        if ("-1".equals(drvId)) {
            return "-1";
        }
        String birthday = "";
        // Only 18-character values give a birthday: the characters at indexes 6 to 13, read as
        // yyyyMMdd. Any other length gives an empty string and so age 0.
        if (!TextUtils.isEmpty(drvId) && drvId.length() == 18) {
            if (drvId.length() > 14) {
                birthday = drvId.substring(6, 14);
            }
        }

        return birthday;
    }

    /**
     * 返回身份证+年龄拼接的json格式
     *
     * @return
     */
    public static String buildBirthdayAndAgeJson(String idCardNumber, Context context) {
        String birthday = getBirthdayFromIdCard(idCardNumber);
        int age = getAgeFromBirthday(birthday, context);
        JSONObject jsonObject = new JSONObject();
        try {
            // The raw ID string is returned alongside the age. A put failure is only printed, and
            // the JSON keeps whatever was already added.
            jsonObject.put("drvId", idCardNumber);
            jsonObject.put("age", age);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
    /**
     * 隐藏软键盘
     *
     * @param activity
     */
    public static void hideSoftInput(Activity activity, View currentFocus) {
        InputMethodManager manager = ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
        // currentFocus must be non-null, as its window token is read here.
        if (manager != null)
            manager.hideSoftInputFromWindow(currentFocus.getWindowToken(),
                    0);
    }

    /**
     * 显示软键盘
     *
     * @param activity
     */

    public static void showSoftInput(Activity activity,View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 判断输入的是否是手机号
     * @param phone
     * @return
     */
    public static boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // String.matches needs the whole string to fit: 11 digits, starting with 1 and then a
        // digit from 3 to 9. Spaces or a +86 prefix therefore fail.
        String regExp = "1[3-9]\\d{9}";
        if (phone.matches(regExp)) {
            return true;
        }
        return false;
    }
}

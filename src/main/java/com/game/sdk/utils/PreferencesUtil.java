/*
 * Persists SDK state in app-private SharedPreferences: plain values through typed save/read pairs,
 * and whole objects as Base64 text of their Java-serialized bytes. Plain values are split over two
 * files. "game_pay_sdk" holds init status, screen orientation, permission times, account id,
 * captcha vendor, IMEI and addlog_memid; "config" holds the install flag, ad data, float timings,
 * tab data, role grades and float type. Each bean object instead gets a file of its own named by
 * the key, holding one entry under that same key. Writes use apply(), so the in-memory copy
 * updates at once and reaches disk later, and each reader returns a fixed default when nothing is
 * stored.
 */
package com.game.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Log;

import com.game.sdk.YTSDKManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

import org.apache.commons.codec.binary.Base64;

public class PreferencesUtil implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * The listener method is empty, so registering this class for change events has no effect.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }

    /**
     * Keys are unique only within their own file; the same string used in "config" and in
     * "game_pay_sdk" names two separate values.
     */
    private static final String PREF_FILE_NAME = "game_pay_sdk";

    //初始化状态
    private static final String KEY_INIT_STATUS = "INIT_STATUS";

    //屏幕方向 默认竖屏
    private static final String KEY_SCREEN_VIEW = "SCREEN_VIEW";

    //存储数据
    private static final String KEY_IMEI = "IMEI";

    //我的账号信息
    private static final String KEY_MY_UUID = "MYUUID";

    /**
     * The stored value is an int vendor id; getcaptcha_vendor returns 1 when none has been saved.
     */
    private static final String KEY_CAPTCHA_VENDOR = "ORTHERCODE";

    private static final String KEY_TOUTIAO_DATA = "TOUTIAO_DATA";
    private static final String KEY_KUAISHOU_DATA = "KUAISHOU_DATA";

    //悬浮红包逻辑时间间隔
    private static final String KEY_HIDE_FLOAT_TIME = "HIDE_FLOAT_TIME_RED_PACKET";
    //悬浮多福袋逻辑时间间隔
    private static final String KEY_HIDE_FLOAT_TIME_LUCKY_BAG = "HIDE_FLOAT_TIME_LUCKY_BAG";
    private static final String KEY_INDEX_TAB_DATA = "INDEX_TAB_DATA";

    /**
     * Public so other code can open the same "config" file and use ISFIRST_INSTALL or the user
     * bean key directly.
     */
    public static final String CONFIG = "config";
    public static final String ISFIRST_INSTALL = "isfirst_install_config";
    public static final String USEINFOBEANKEY = "userInfobean";

    private static final String KEY_INDEX_FLOAT_TYPE = "INDEX_FLOAT_TYPE";


    //初始化初始化状态
    public static void saveInitedStatus(boolean initStatus, Context context) {
        // The context must be non-null: unlike the getters, the savers do not check it, and a null
        // throws NullPointerException.
        context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_INIT_STATUS, initStatus)
                .apply();
    }

    //获取初始化状态
    public static boolean getInitStatus(Context context) {
        // A null context gives false, the same as an unsaved status.
        if (context != null) {
            return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
                    .getBoolean(KEY_INIT_STATUS, false);
        }
        return false;
    }

    //存储屏幕方向
    public static void saveScreen(int screen, Context context) {
        context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(KEY_SCREEN_VIEW, screen)
                .apply();
    }

    //获取屏幕方向
    public static int getScreen(Context context) {
        if (context != null) {
            // The default is Configuration.ORIENTATION_PORTRAIT, so an app that never saved an
            // orientation reads portrait.
            return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
                    .getInt(KEY_SCREEN_VIEW, Configuration.ORIENTATION_PORTRAIT);
        }
        return Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 存储权限申请时间
     *
     * @param key
     * @param time
     */
    public static void savePerMissionTime(String key, long time, Context context) {
        // The key is chosen by the caller and shares the game_pay_sdk file with the fixed keys, so
        // it must not equal one of them, such as "IMEI" or "MYUUID".
        context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
                .edit()
                .putLong(key, time)
                .apply();
    }

    public static long getPerMissionTime(Context context, String key) {
        // A return of 0 means no time was ever saved for this key.
        return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
                .getLong(key, 0);
    }


    //存储 自己的Id  即uuid （存储我的账号信息 ）
    public static void saveMyUUid(String uuid, Context context) {
        context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_MY_UUID, uuid)
                .apply();
    }

    //获取 自己的Id  即uuid （获取我的账号信息 ）
    public static String getMyUUid(Context context) {
        // Returns an empty string, never null, when no id is stored.
        return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
                .getString(KEY_MY_UUID, "");
    }


    public static void savecaptcha_vendor(int vendor, Context context) {
        context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(KEY_CAPTCHA_VENDOR, vendor)
                .apply();
    }

    public static int getcaptcha_vendor(Context context) {
        return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_CAPTCHA_VENDOR, 1);
    }


    public static void saveImei(String imei, Context context) {
        context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_IMEI, imei)
                .apply();
    }

    public static String getImei(Context context) {
        return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
                .getString(KEY_IMEI, "");
    }


    public static void saveaddlog_memid(Context context, String saveaddlog_memid) {
        // The "addlog_memid" key is written inline here, so readaddlog_memid must use the
        // identical literal.
        context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString("addlog_memid", saveaddlog_memid)
                .apply();
    }

    public static String readaddlog_memid(Context context) {
        return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
                .getString("addlog_memid", "");
    }


    public static void saveISFIRST_INSTALL(Context context, boolean isfirst) {
        context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(ISFIRST_INSTALL, isfirst)
                .apply();
    }

    public static boolean readISFIRST_INSTALL(Context context) {
        // Defaults to true, so a fresh install reads as a first install until
        // saveISFIRST_INSTALL(false) is stored.
        return context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE)
                .getBoolean(ISFIRST_INSTALL, true);
    }


    /**
     * 存储聚合接口投放数据（抖音）
     *
     * @param context
     * @param data
     */
    public static void save_toutiao_data(Context context, String data) {
        context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_TOUTIAO_DATA, data)
                .apply();
    }

    public static String read_toutiao_data(Context context) {
        return context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE)
                .getString(KEY_TOUTIAO_DATA, "");
    }


    /**
     * 存储聚合接口投放数据（快手）
     *
     * @param context
     * @param data
     */
    public static void save_kuaishou_data(Context context, String data) {
        context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_KUAISHOU_DATA, data)
                .apply();
    }

    public static String read_kuaishou_data(Context context) {
        return context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE)
                .getString(KEY_KUAISHOU_DATA, "");
    }

    /**
     * 存储 隐藏红包浮窗的时间
     *
     * @param context
     * @param time
     */
    public static void sava_hide_float_time(Context context, int time) {
        context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE)
                .edit()
                .putInt(KEY_HIDE_FLOAT_TIME, time)
                .apply();
    }

    /**
     * The value is in milliseconds; with nothing stored it is 60000, one minute.
     */
    public static int get_hide_float_time(Context context) {
        //默认1分钟红包时间逻辑
        return context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE).getInt(KEY_HIDE_FLOAT_TIME, 60000);
    }


    /**
     * 隐藏多福袋浮窗的时间存储
     *
     * @param context
     * @param time
     */
    public static void sava_hide_float_time_luckyBag(Context context, int time) {
        context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE)
                .edit()
                .putInt(KEY_HIDE_FLOAT_TIME_LUCKY_BAG, time)
                .apply();
    }

    /**
     * Default is 10 * 60000 = 600000 ms, ten minutes.
     */
    public static int get_hide_float_time_luckyBag(Context context) {
        //默认10分钟
        return context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE).getInt(KEY_HIDE_FLOAT_TIME_LUCKY_BAG, 10 * 60000);
    }



    /**
     * 存储游戏配置和网站配置的TAB
     *
     * @param context
     */
    public static void save_index_tab_data(Context context, String data) {
        context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_INDEX_TAB_DATA, data)
                .apply();
    }

    public static String read_index_tab_data(Context context) {
     return    context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE).getString(KEY_INDEX_TAB_DATA, "");

    }


    /**
     * Declared apart from the other keys, but its value lives in the same "config" file.
     */
    private static final String ROLE_GRADE_DATA="ROLE_GRADE_DATA";

    /**
     * 存储角色等级数据
     * @param context
     * @param rolesGrade
     */
    public static void save_roles_grade(Context context, String rolesGrade) {
        context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE)
                .edit()
                .putString(ROLE_GRADE_DATA, rolesGrade)
                .apply();
    }

    public static String read_roles_grade(Context context) {

        return context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE).getString(ROLE_GRADE_DATA, "");

    }

    /**
     * 保存浮窗类型
     *
     * @param context
     * @param indexFloatType
     */
    public static void saveFloatType(Context context, String indexFloatType) {

        if (context == null) {
            // When no context is passed, the game context held by YTSDKManager is used; if that is
            // also null, the value is silently not saved.
            context = YTSDKManager.getGameContext();
        }
        if (context == null) return;
        context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_INDEX_FLOAT_TYPE, indexFloatType)
                .apply();
    }


    /**
     * 读取浮窗类型
     *
     * @param context
     * @return
     */
    public static String readFloatType(Context context) {

        if (context == null) {
            context = YTSDKManager.getGameContext();
        }
        // "default" comes back both when no context can be found and when no type is stored, so
        // callers cannot tell the two cases apart.
        if (context == null) return "default";
        return context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE)
                .getString(KEY_INDEX_FLOAT_TYPE, "default");
    }


    /**
     * @param context
     * @param obj     需要存储的bean对象
     * @param key     需要存储的字段
     *                <p>
     *                存储bean对象类
     */
    public static void saveSharedPreferencesBean(Context context, Object obj, String key) {
        // The key names both the preference file and the entry inside it, so each bean lives alone
        // in its own file.
        SharedPreferences sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        // obj must be Serializable. Otherwise writeObject throws an IOException that is swallowed
        // below, and nothing is stored.
        try {
            // 创建字节输出流
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // 创建字节对象输出流
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // 然后通过将对象序列化的方式写到输出流中
            oos.writeObject(obj);
            // 对ByteArrayOutputStream进行base64编码
            String temp = new String(Base64.encodeBase64(baos.toByteArray()));
            // Base64 output is plain ASCII, so turning it into a String with the default charset
            // keeps it intact for decoding.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, temp);
            editor.apply();
        } catch (IOException ignored) {

        }
    }

    /**
     * @param context
     * @param key     对应存储的key字段
     *                删除bean类
     */
    public static void deleteBean(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        // Clears every entry in the file named by key, not just the bean entry. For a file written
        // only by saveSharedPreferencesBean, that is the bean alone.
        sharedPreferences.edit().clear().apply();
    }


    /**
     * 读取bean对象类
     *
     * @param context
     * @return
     */
    public static Object readsharedPreferencesBean(Context context, String key) {
        try {
            Object obj = null;
            SharedPreferences sharedPreferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            //2、拿到字符串数据
            String productBase64 = sharedPreferences.getString(key, "");

            //3、创建字节输入流
            byte[] base64 = Base64.decodeBase64(productBase64.getBytes());
            // With nothing stored, the string is empty and decodes to zero bytes. The
            // ObjectInputStream constructor then fails reading its stream header with an
            // IOException, which is logged below, and the method returns null.
            ByteArrayInputStream bais = new ByteArrayInputStream(base64);
            try {
                //4、创建对象输入流
                ObjectInputStream ois = new ObjectInputStream(bais);

                //5、从字节输入流中读取对象
                try {
                    // A stored class that cannot be found when loading is logged and leaves obj
                    // null.
                    obj = ois.readObject();
                } catch (ClassNotFoundException e) {
                    Log.e("catch", "err: ", e);
                }

            } catch (StreamCorruptedException e) {
                Log.e("catch", "err: ", e);
            } catch (IOException e) {
                Log.e("catch", "err: ", e);
            }
            // Any non-null obj passes this test, so the method returns either the object or null.
            if (obj instanceof Object) {
                return obj;
            }
        } catch (Exception e) {
            // Any other failure, such as a null context, is logged and also yields null.
            Log.e("catch", "err: ", e);
        }
        return null;
    }


}

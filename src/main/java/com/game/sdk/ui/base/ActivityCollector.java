/*
 * Keeps one process-wide registry of live activities, keyed by strings the callers choose and
 * reached through the lazily built singleton from getInstance. Callers register screens with
 * addActivity, then look them up or test membership. They close them through removeActivity,
 * finishAll or finishAllExcept, and all three go through finishActivity, so an activity that is
 * already finishing is not finished again. The map holds strong references, so an entry stays
 * until one of the removal methods drops it. isTopActivity reads the system task list on its own
 * and never consults the map.
 */
package com.game.sdk.ui.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.game.sdk.utils.Logger;

import java.util.HashMap;
import java.util.Set;

public class ActivityCollector {
    private static ActivityCollector instance = null;
    /**
     * 集合 用 HashMap  方便存取
     */
    private HashMap<String, Activity> activities = null;

    private ActivityCollector() {
        activities = new HashMap<String, Activity>();
    }

    /**
     * 添加一个activity到集合
     *
     * @param key
     * @param value
     * @return 该key之前对应的activity
     */
    public Activity addActivity(String key, Activity value) {
        // HashMap.put replaces any activity already stored under the same key without finishing
        // it. The displaced activity is returned so the caller can decide what to do with it.
        return activities.put(key, value);
    }

    /**
     * @param key
     * @return key对应的activity
     */
    public Activity getActivity(String key) {
        return activities.get(key);
    }

    /**
     * 获取单例
     */
    public static synchronized ActivityCollector getInstance() {
        // The method is synchronized, so concurrent first calls still build only one instance.
        if (instance == null) {
            instance = new ActivityCollector();
        }
        return instance;
    }

    /**
     * 判断集合是否为空
     *
     * @return true 不存在  false 存在
     */
    public boolean isEmpty() {
        return activities.isEmpty();
    }

    /**
     * 返回集合的长度
     */
    public int size() {
        return activities.size();
    }

    public boolean hasActivity(String key) {
        return activities.containsKey(key);
    }

    /**
     * 判断activity是否包含在集合中
     *
     * @param a
     */
    public boolean containsActivity(Activity a) {
        return activities.containsValue(a);
    }

    /**
     * 销毁集合中的所有activity
     */
    public void finishAll() {
        // The loop only calls finish on each entry and never changes the map while iterating the
        // live key set, so no concurrent modification arises; the map is cleared after the loop.
        Set<String> keys = activities.keySet();
        for (String key : keys) {
            Activity activity = activities.get(key);
            finishActivity(activity);
        }
        // 遍历后，清空集合
        activities.clear();
    }

    /**
     * 销毁所以activity除了 key 一致的 activity
     */
    public void finishAllExcept(String key) {
        Set<String> keys = activities.keySet();
        // The kept activity is read before the loop so it can be put back after the clear. If no
        // entry exists for key, the map ends up holding key mapped to null, and hasActivity(key)
        // then returns true.
        Activity targetActivity = activities.get(key);
        for (String k : keys) {
            if (k.equals(key)) {
                continue;
            }
            Activity activity = activities.get(k);
            finishActivity(activity);
        }
        activities.clear();
        activities.put(key, targetActivity);
    }

    public void removeActivity(String key) {
        if (activities != null) {
            // remove returns null for an unknown key, and finishActivity ignores null, so removing
            // a missing key changes nothing.
            Activity a = activities.remove(key);
            finishActivity(a);
        }
    }

    /**
     * 判断当前的activity是否是栈顶activity
     *
     * @param c
     */
    public boolean isTopActivity(Context c) {
        String topClassName = "";
        ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            // Asks for at most one running task and takes the class name of its top activity. When
            // no ActivityManager is available, the empty name makes the comparison below false.
            topClassName = am.getRunningTasks(1).get(0).topActivity.getClassName();
        }
        // Compares against the runtime class of the passed Context, so an Activity passed here
        // matches only when its own class is on top of the task.
        return topClassName.equals(c.getClass().getName());
    }

    /**
     * 销毁Activity
     */
    private void finishActivity(Activity activity) {
        if (activity != null) {
            // Skipping activities that are already finishing avoids a second finish call when the
            // same activity is closed from two paths.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 打印集合内的activity
     */
    public void logActivities() {
        if (activities != null) {
            for (Activity activity : activities.values()) {
                if (activity != null) {
                    Logger.msg("aaa"+activity.getLocalClassName());
                }
            }
        }
    }

    public void exitActivity(Activity activity, String key) {
        ActivityCollector.getInstance().removeActivity(key);
    }
}

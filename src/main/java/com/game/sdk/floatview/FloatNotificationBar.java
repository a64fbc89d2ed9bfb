/*
 * Shows a banner window centred at the top of the screen, slides its content down and removes the
 * whole window three seconds later. getInstance caches one object. refresh builds the window on
 * first use through initBar and bindViews, then animates it with slideDown and arms the timer in
 * scheduleAutoHide. When NotificationHandler receives that timer message it calls removeBar, which
 * detaches the window and clears the fields and the static instance, so the next getInstance call
 * builds a fresh bar. Callers use getInstance(...).refresh(); refresh does nothing on an object
 * whose instance has been cleared.
 */
package com.game.sdk.floatview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.ui.base.BaseActivity;
import com.game.sdk.utils.DimensionUtil;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;

/**
 * 浮动通知栏实现，单例
 */
public class FloatNotificationBar {
    public static final String FLOAT_TAG_BAR = "FloatActivity";
    /**
     * Host used for the window service, inflation and resource lookups; it stays null when the
     * constructor is given a BaseActivity.
     */
    private Activity activity;
    //单例
    private static FloatNotificationBar instance;

    // 屏幕参数
    private WindowManager windowManager;   // 窗口管理器
    private WindowManager.LayoutParams barParams;

    // 区域
    private RelativeLayout barLayout;//根布局
    private RelativeLayout barContent;

    //所有滑动效果构成的集合
    private AnimatorSet slideAnimSet;

    /**
     * Created in the field initializer, so the Handler binds to the Looper of the thread that
     * first calls getInstance; its delayed message is what ends the bar's life.
     */
    private NotificationHandler handler = new NotificationHandler();
    //自动移除通知栏的消息
    private static final int MSG_AUTO_HIDE = 1;

    /**
     * Only the first Activity passed to getInstance reaches here; later calls get the cached
     * object whatever Activity they pass.
     */
    private FloatNotificationBar(Activity activity) {
        Logger.msg("当前的activity:" + this.activity + "\t 传入的activity:" + activity);
        if (activity instanceof BaseActivity) {

        } else {
            if ((this.activity) == null) {
                this.activity = activity;
            }
        }
    }
    /**
     * Synchronized so two threads cannot both see null and build two bars; the argument is ignored
     * while instance is set.
     */
    public static synchronized FloatNotificationBar getInstance(Activity activity) {
        if (instance == null) {
            instance = new FloatNotificationBar(activity);
        }
        return instance;
    }
    /**
     * 初始化通知栏
     */
    private void initBar() {
        try{
            if (barLayout == null) {
                // The window is set up only while barLayout is null, so repeated refresh calls add
                // the view to the WindowManager at most once per instance.
                barParams = new WindowManager.LayoutParams();
                try {
                    if (windowManager == null) {
                        windowManager = (WindowManager) activity
                                .getSystemService(Context.WINDOW_SERVICE);
                    }
                }catch(Exception e){
                    Log.e("catch","err: ",e);

                    // Without a WindowManager nothing can be shown, so the singleton is torn down
                    // at once and the method returns.
                    removeBar();
                    return;
                }

                barParams.type = 1028;

                barParams.format = PixelFormat.RGBA_8888;
                // Not focusable, so key input keeps going to the activity beneath the bar.
                barParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                //设置将要显示的对齐方式为顶部居中
                barParams.gravity =Gravity.CENTER_HORIZONTAL|Gravity.TOP;
                //浮标初始位置
                barParams.x = 0;
                barParams.y = 0;
                //透明度
                barParams.alpha = 1;
                //宽度根据控件大小来确定
                barParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                // Fixed height of 50 dp converted to pixels, while the width follows the content.
                barParams.height = DimensionUtil.dip2px(activity,50);

                try{
                    //从当前布局获取根布局
                    barLayout = (RelativeLayout)LayoutInflater.from(activity).inflate(MResource.getIdByName(activity, "layout",
                            "float_qifeng_notificationbar"),null);
                    if (windowManager != null && barLayout != null && barParams != null) {
                        windowManager.addView(barLayout, barParams);
                    } else {
                        throw new Exception("空指指针了");
                    }
                }catch(Exception e){
                    Log.e("catch","err: ",e);
                }

                // bindViews runs even when addView failed above; any exception it throws is caught
                // by the outer handlers.
                bindViews();
            }
        } catch (IllegalArgumentException e) {
            Log.e("Exception", "初始化通知栏IllegalArgumentException");
        } catch (Exception e) {
            Log.e("Exception", "初始化通知栏 Exception");
        }
    }
    private void bindViews(){
        barContent = barLayout.findViewById(MResource.getIdByName(activity, "id", "notificationbar_relative"));
        TextView barContentText = barLayout.findViewById(MResource.getIdByName(activity, "id", "notificationbar_content"));
        barContentText.setText("游戏即将上线,敬请期待!!!!哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈");

        // Measured with UNSPECIFIED specs so getMeasuredHeight has values before the window lays
        // out; slideDown reads them to size its movement.
        barLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        barContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(activity, "你想让我干什么???", Toast.LENGTH_SHORT).show();
            }
        });
    }
    //通知栏滑动下来后就进行消息移除计时
        private void scheduleAutoHide() {
        try {
            // The timer is armed only while the root is visible, so after hideBar has set it GONE
            // no removal is scheduled.
            if(barLayout.getVisibility() == View.VISIBLE) {
                if (handler == null) {
                    handler = new NotificationHandler();
                }
                // Removing the pending message first means a second refresh restarts the 3000 ms
                // countdown instead of queuing a second removal.
                handler.removeMessages(MSG_AUTO_HIDE);
                Message message = handler.obtainMessage(MSG_AUTO_HIDE);
                handler.sendMessageDelayed(message, 3000);
            }
        } catch (IllegalArgumentException e) {
            Log.e("Exception", "浮标移动 IllegalArgumentException");
        } catch (Exception e) {
            Log.e("Exception", "浮标移动Exception");
        }
    }


    /**
     * Delivers MSG_AUTO_HIDE on the thread that created it and turns that message into removeBar.
     */
    class NotificationHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUTO_HIDE:
                    removeBar();
                    break;
            }
        }
    }

    /**
     * 移除通知栏
     */
    private void removeBar() {
        Logger.msg("移除通知栏");
        try {
            if (barLayout != null) {
                barLayout.removeAllViews();
                if (windowManager == null) {
                    windowManager = (WindowManager) activity
                            .getSystemService(Context.WINDOW_SERVICE);
                }
                if (windowManager != null) {
                    windowManager.removeView(barLayout);
                }
            }
        } catch (IllegalArgumentException e) {
            Log.e("catch", "err: ", e);
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        } finally {
            // Clearing the fields and the static instance in finally happens even when removeView
            // throws, so the next getInstance constructs a new bar.
            if (barLayout != null) {
                barLayout = null;
            }
            if (windowManager != null) {
                windowManager = null;
            }
            if (activity != null) {
                activity = null;
            }
            instance = null;
        }
    }
    /**
     * 继续显示通知
     */
    public void refresh() {
        // A logged-out state hides the bar instead of showing it.
        if(YTAppService.isLogin) {
            if (instance != null) {
                if (barLayout == null) {
                    initBar();
                }
                // initBar can leave barLayout null on failure; the slide and the timer run only
                // when a layout exists.
                if(barLayout != null){
                    slideDown(barContent);
                    scheduleAutoHide();
                }
            }
        }else{
            hideBar();
        }
    }

    /**
     *隐藏通知栏
     */
    private void hideBar() {
        if (barLayout != null && barLayout.getVisibility() == View.VISIBLE) {
            barLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 通知栏滑动
     * @param slideToView 要滑动的视图
     */
    private void slideDown(final View slideToView) {
        // Moves the content down by the difference of the measured heights, e.g. a 150 px root
        // around 100 px of content slides it 50 px; the horizontal animator stays at 0.
        ObjectAnimator verAnim = ObjectAnimator.ofFloat(slideToView, "translationY", 0, barLayout.getMeasuredHeight()-slideToView.getMeasuredHeight());
        ObjectAnimator horAnim = ObjectAnimator.ofFloat(slideToView, "translationX", 0, 0);

        // The set is created once per instance and reused on later refreshes, with a 500 ms
        // duration applied to its animators.
        if (slideAnimSet == null) {
            slideAnimSet = new AnimatorSet();
        }
        slideAnimSet.playTogether(verAnim, horAnim);
        slideAnimSet.setDuration(500);
        slideAnimSet.start();
    }

}

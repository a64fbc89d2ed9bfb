/*
 * Shows a draggable red-packet or lucky-bag icon in its own window over the activity. showFloat
 * creates the window once through createFloatView and initViews, which snap it to a screen edge
 * and start a countdown; when FloatHandler receives MSG_SLIDE the packet area slides part way off
 * that edge and switches to a half image, and MSG_RESTORE brings it back. FloatTouchListener on
 * the red dot turns touches into either a click, which opens the main view and restarts the
 * countdown, or a drag that moves the window and snaps it again on release. The flags touching,
 * moved and slidOut and the values posX, posY and leftHalf are shared by the listener, the handler
 * and the animations.
 */
package com.game.sdk.floatview;

import android.animation.Animator;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.ui.base.BaseActivity;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.PreferencesUtil;
import com.game.sdk.utils.PublicUtil;
import com.game.sdk.utils.VirtualkeyboardHeight;
import com.game.sdk.view.myview.RedPacketsLayout;

/**
 * 浮动控件实现，单例
 */
public class RedPacketFloatView {
    public static final String FLOAT_TAG = "FloatViewImpl";
    /**
     * Stays null when the constructor receives a BaseActivity; every resource lookup and the
     * window service go through it.
     */
    private Activity activity;
    //单例
    private static RedPacketFloatView instance;

    // 屏幕参数
    private WindowManager windowManager;   // 窗口管理器
    private WindowManager.LayoutParams layoutParams;

    // 区域

    private RelativeLayout floatLayout;   // 根布局
    private RelativeLayout allPacketsLayout; // 红包拼图区域
    private RelativeLayout halfPacketsLayout;    // 半个红包图标区域
    /**
     * Gets startRain once after setup, pause when the half image is shown, resume when the full
     * area returns and stop on removal.
     */
    private RedPacketsLayout packetsLayout; // 红包拼图
    private RelativeLayout redDot;       // 红点

    private ImageView leftImage;
    private ImageView rightImage;

    /**
     * Raw screen coordinates of the last ACTION_DOWN; a drag starts only once the finger is more
     * than 10 px away from them on either axis.
     */
    private float downX;
    private float downY;
    /**
     * Top-left of the window computed at release, in screen pixels; snapToEdge reads it, and it
     * starts at 0, 0 so the first placement is the top-left corner.
     */
    private float posX;
    private float posY;
    /**
     * Set by the first move past the threshold; on ACTION_UP it decides between a click and a drag
     * release.
     */
    private boolean moved;
    /**
     * True between ACTION_DOWN and ACTION_UP; a slide is skipped while it is set, so the icon does
     * not tuck away under the finger.
     */
    private boolean touching;
    /**
     * True from the start of a slide until a restore; a click or a drag while it is set schedules
     * a restore first.
     */
    private boolean slidOut;
    /**
     * Edge the icon was last snapped to, used both for the direction of the slide and for choosing
     * the left or right half image.
     */
    private boolean leftHalf = true;
    /**
     * Refreshed on each touch event; snapToEdge uses it to choose between the portrait and
     * landscape snapping rules.
     */
    private boolean portrait = false;
    private AnimatorSet slideAnimSet;
    private AnimatorSet restoreAnimSet;

    private FloatHandler handler = new FloatHandler();

    private static final int MSG_SLIDE = 1;
    private static final int MSG_RESTORE = 2;

    private RedPacketFloatView(Activity activity) {
        moved = false;
        slidOut = false;
        Logger.msg("当前的activity:" + this.activity + "\t 传入的activity:" + activity);
        if (activity instanceof BaseActivity) {

        } else {
            if ((this.activity) == null) {
                this.activity = activity;
            }
        }
    }

    /**
     * Synchronized so only one object is built; the Activity argument is ignored while instance is
     * set, until removeFloatView clears it.
     */
    public static synchronized RedPacketFloatView getInstance(Activity activity) {
        if (instance == null) {
            instance = new RedPacketFloatView(activity);
        }
        return instance;
    }

    /**
     * @param bagType 红包还是福袋类型
     */
    private void createFloatView(String bagType) {
        try {
            //获取系统提供的窗口管理器,窗口的层叠管理和监听
            if (windowManager == null) {
                windowManager = (WindowManager) activity
                        .getSystemService(Context.WINDOW_SERVICE);
            }
            // Everything below runs once per instance, so repeated showFloat calls do not add a
            // second window.
            if (floatLayout == null) {
                //从当前布局获取根布局
                floatLayout = (RelativeLayout) LayoutInflater.from(activity)
                        .inflate(MResource.getIdByName(activity, "layout",
                                        "float_qifeng_layout_red_packet"),
                                null);

                layoutParams = new WindowManager.LayoutParams();

                layoutParams.type = 1028;

                layoutParams.format = PixelFormat.RGBA_8888;
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                //设置将要显示的对齐方式为左上角
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                //浮标初始位置
                layoutParams.x = 0;
                // With left-top gravity, x and y are offsets from the screen's top-left corner,
                // which is what snapToEdge's values of 0 and screen width rely on.
                layoutParams.y = 0;
                //透明度
                layoutParams.alpha = 1;
                //窗口根据控件大小来确定
                layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;

                if (windowManager != null && floatLayout != null) {
                    windowManager.addView(floatLayout, layoutParams);
                } else {
                    throw new Exception("空指指针了");
                }

                initViews(bagType);
            }
        } catch (IllegalArgumentException e) {
            Log.e("Exception", "初始化浮标 IllegalArgumentException");
        } catch (Exception e) {
            Log.e("Exception", "初始化浮标Exception");
            Logger.msg("获取mWindowManager失败");
            // Any failure other than IllegalArgumentException, a failed addView included, tears
            // down the whole singleton.
            removeFloatView();
        }
    }

    private void initViews(String bagType) {
        if (floatLayout != null) {

            redDot = floatLayout.findViewById(MResource.getIdByName(
                    activity, "id", "float_reddot_relative"));
            allPacketsLayout = floatLayout.findViewById(MResource.getIdByName(
                    activity, "id", "show_all_redpacket"));
            halfPacketsLayout = floatLayout.findViewById(MResource.getIdByName(
                    activity, "id", "show_half_redpacket"));
            rightImage = floatLayout.findViewById(MResource.getIdByName(
                    activity, "id", "show_right_redpacket_img"));
            leftImage = floatLayout.findViewById(MResource.getIdByName(
                    activity, "id", "show_left_redpacket_img"));

            // Measured with UNSPECIFIED specs so getMeasuredWidth and getMeasuredHeight are usable
            // during drags before a layout pass has run.
            floatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED));

            packetsLayout = floatLayout.findViewById(MResource.getIdByName(activity, "id", "packets_layout"));

            //判断福袋还是红包
            if ("luckyBag".equals(bagType)) {
                // Any bagType other than "luckyBag", null included, falls to the red packet images
                // below.
                packetsLayout.setBackgroundResource(MResource.getIdByName(
                        activity, "drawable", "sdk_luckybag_bg"));
                // 靠边的图标
                leftImage.setImageResource(MResource.getIdByName(
                        activity, "drawable", "sdk_float_left_luckybag"));
                rightImage.setImageResource(MResource.getIdByName(
                        activity, "drawable", "sdk_float_right_luckybag"));

            } else {
                packetsLayout.setBackgroundResource(MResource.getIdByName(
                        activity, "drawable", "sdk_redpacket_bg"));

                leftImage.setImageResource(MResource.getIdByName(
                        activity, "drawable", "sdk_float_left_redpacket"));
                rightImage.setImageResource(MResource.getIdByName(
                        activity, "drawable", "sdk_float_right_redpacket"));
            }

            // Posting defers startRain to a later turn of the UI thread's queue, after the window
            // has been added and this setup has finished.
            packetsLayout.post(new Runnable() {
                @Override
                public void run() {
                    packetsLayout.startRain();
                }
            });
            if (redDot != null) {
                // The touch listener is attached only to the red dot, so drags and clicks are read
                // from that view.
                redDot.setOnTouchListener(new FloatTouchListener());
            }

            // posX and posY are still 0 here, so the first placement is the left edge at the top,
            // and the slide countdown starts.
            updatePosition();
        }
    }

    private void slideToEdge(final View view,final boolean toLeft) {
        if (view == null) {
            return;
        }

        // A slide that fires during a touch is skipped entirely, leaving slidOut unchanged.
        if (!touching) {
            slidOut = true;

            ObjectAnimator animY = ObjectAnimator.ofFloat(view, "translationY", 0, 0);

            int leftWidth = 0;
            if (leftImage != null) {
                leftWidth = leftImage.getWidth();
            }

            // Before the half image has been laid out its width is 0, so half the view's width is
            // used instead.
            if (leftWidth == 0) {
                leftWidth = view.getWidth() / 2;
            }

            // Keeps a strip as wide as the half image on screen, e.g. a 200 px view with a 60 px
            // image moves 140 px, to -140 toward the left or +140 toward the right.
            final int translateX = view.getWidth() - leftWidth;
            ObjectAnimator animX;
            if (toLeft) {
                animX = ObjectAnimator.ofFloat(view, "translationX", 0, -translateX);
            } else {
                animX = ObjectAnimator.ofFloat(view, "translationX", 0, translateX);
            }

            animX.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    Logger.msg("靠左动画结束");
                    // The switch to the half image happens only after the move finishes, so the
                    // full area is seen sliding away first.
                    showHalfPackets(toLeft);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            // A new set each time, so the animators and listeners of earlier slides do not run
            // again.
            slideAnimSet = new AnimatorSet();
            slideAnimSet.playTogether(animY, animX);
            slideAnimSet.setDuration(1000);
            slideAnimSet.start();
        }

    }

    private void restoreFromEdge(final View view,final boolean leftEdge) {

        if (view == null) {
            return;
        }

        // 拖动时（touching）也要还原，浮标才能跟随手指
        if (slidOut || !touching) {
            // Runs when the icon is tucked away or no finger is down; only a restore during a
            // touch while not slid out is skipped.
            slidOut = false;

            ObjectAnimator animY = ObjectAnimator.ofFloat(view, "translationY", 0, 0);

            // Starts from half the view's width on the edge side and returns to 0 in 100 ms, e.g.
            // a 200 px view goes from -100 to 0 when leftEdge is true.
            int translateX = view.getWidth() / 2;
            ObjectAnimator animX = null;
            if (leftEdge) {
                animX = ObjectAnimator.ofFloat(view, "translationX", -translateX, 0);
            } else {
                animX = ObjectAnimator.ofFloat(view, "translationX", translateX, 0);
            }

            animX.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    Logger.msg("还原动画结束");
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            restoreAnimSet = new AnimatorSet();
            restoreAnimSet.playTogether(animY, animX);
            restoreAnimSet.setDuration(100);
            restoreAnimSet.start();
        }
    }


    /**
     * The full packet area replaces the half image and the rain animation resumes.
     */
    private void showAllPackets() {
        if (allPacketsLayout == null || halfPacketsLayout == null) {
            return;
        }
        Logger.msg("显示红包全图");
        allPacketsLayout.setVisibility(View.VISIBLE);
        halfPacketsLayout.setVisibility(View.GONE);
        if (packetsLayout != null) {
            packetsLayout.resume();
        }
    }

    /**
     * The parameter shadows the field; only the image for the edge the icon went to is shown, and
     * the rain is paused while the full area is hidden.
     */
    private void showHalfPackets(boolean leftHalf) {
        if (allPacketsLayout == null || halfPacketsLayout == null) {
            return;
        }

        Logger.msg("方位" + leftHalf);
        if (leftHalf) {
            leftImage.setVisibility(View.VISIBLE);
            rightImage.setVisibility(View.GONE);
        } else {
            leftImage.setVisibility(View.GONE);
            rightImage.setVisibility(View.VISIBLE);
        }

        Logger.msg("隐藏红包全图");
        allPacketsLayout.setVisibility(View.GONE);
        halfPacketsLayout.setVisibility(View.VISIBLE);

        if (packetsLayout != null) {
            packetsLayout.pause();
        }
    }

    /**
     * 是否显示红点
     */
    public boolean isRedDotVisible() {
        // Reports false before the window has been created.
        if (redDot == null) {
            return false;
        }

        return redDot.getVisibility() == View.VISIBLE;
    }

    /**
     * 处理浮标单击事件的处理
     */
    private void handleClick() {

        // A click counts only when isFastClick(1500) returns false, otherwise only a toast is
        // shown; the hide time of 5000 is stored before it is read back, so the countdown
        // restarted below uses the new value.
        if (!PublicUtil.isFastClick(1500)) {   // 重复点击检查

            // 打开主浮窗
            openMainView();

            if (slidOut) {  // 浮标移出屏幕，先恢复浮标
                // The restore is queued 100 ms out rather than run now.
                scheduleRestore(100);
            }

            // 设置重新隐藏图标的时间
            PreferencesUtil.sava_hide_float_time(activity,5000);


            // 重启隐藏倒计时
            scheduleSlide(PreferencesUtil.get_hide_float_time(activity));


        } else {
            Toast.makeText(activity, "大侠，请慢一些…", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 重启隐藏倒计时
     */
    private void scheduleSlide(long delayMillis) {
        if (handler == null) {
            handler = new FloatHandler();
        }

        // Removing the pending MSG_SLIDE first keeps at most one in the queue, so each call
        // restarts the countdown rather than adding a second slide.
        handler.removeMessages(MSG_SLIDE);
        Message message = handler.obtainMessage(MSG_SLIDE);
        handler.sendMessageDelayed(message, delayMillis);
    }


    /**
     * 恢复显示图标的任务
     */
    private void scheduleRestore(long delayMillis) {
        if (handler == null) {
            handler = new FloatHandler();
        }

        // Same single-pending rule for MSG_RESTORE, so repeated clicks or moves produce one
        // restore.
        handler.removeMessages(MSG_RESTORE);
        Message message = handler.obtainMessage(MSG_RESTORE);
        handler.sendMessageDelayed(message, delayMillis);
    }



    class FloatTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // portrait is true when getScreenView returns 1, read again on every event.
            RedPacketFloatView.this.portrait = YTSDKManager.getInstance(activity).getScreenView() == 1;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:// 按下

                    // 记录按下坐标
                    downX = event.getRawX();
                    downY = event.getRawY();
                    Logger.msg("down = " + downX + " == " + downY);
                    moved = false;
                    touching = true;
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Every move event, even one below the drag threshold, shows the full packet
                    // area again.
                    showAllPackets();
                    onDragMove(event);
                    break;

                case MotionEvent.ACTION_UP:
                    //松开手
                    showAllPackets();
                    touching = false;
                    // A gesture that never passed the 10 px threshold is treated as a click.
                    if (!moved) {
                        handleClick();
                    } else {
                        onDragRelease(event);
                    }
                    break;

            }
            // Returning true consumes every event, which keeps the move and up events of this
            // gesture coming to this listener.
            return true;
        }
    }

    /**
     * 处理拖动效果
     */
    private void onDragMove(MotionEvent event) {
        float moveX = event.getRawX();
        float moveY = event.getRawY();

        Logger.msg("move = " + moveX + " == " + moveY);
        //如果移动的距离大于10
        if (Math.abs(downY - moveY) > 10 || Math.abs(downX - moveX) > 10) {
            // Until this is reached, small jitter during a tap leaves moved false.
            moved = true;

            // While tucked away, a qualifying move only schedules a restore and leaves the window
            // in place; later moves drag it once restoreFromEdge has cleared slidOut.
            if (slidOut) {
                scheduleRestore(100);

                return;
            }

            layoutParams.alpha = 1f;
            // Centers the window under the finger, e.g. a finger at 500, 300 with a 120 by 80
            // layout puts its corner at 440, 260.
            layoutParams.x = (int) (moveX - floatLayout.getMeasuredWidth() / 2);
            layoutParams.y = (int) (moveY - floatLayout.getMeasuredHeight() / 2);
            Logger.msg("更新view的位置" + layoutParams.x + " == " + layoutParams.y);
            windowManager.updateViewLayout(floatLayout, layoutParams);
        }
    }


    /**
     * 松手处理
     */
    private void onDragRelease(MotionEvent event) {
        // 设置浮标位置
        posX = event.getRawX() - floatLayout.getMeasuredWidth() / 2.0F;
        // Same centering as during the drag but in floats, stored in posX and posY for snapToEdge
        // to read.
        posY = event.getRawY() - floatLayout.getMeasuredHeight() / 2.0F;
        updatePosition();
    }


    private void updatePosition() {
        try {
            // 根据屏幕分辨率调整
            layoutParams.x = 0;
            // Resetting to 0 means a left-side release keeps x at 0, since snapToEdge only assigns
            // x for the right side.
            layoutParams.y = 0;
            snapToEdge();//吸附到屏幕边缘
            windowManager.updateViewLayout(floatLayout, layoutParams);

            // Every placement restarts the slide countdown with the stored hide time.
            scheduleSlide(PreferencesUtil.get_hide_float_time(activity));

        } catch (IllegalArgumentException e) {
            Log.e("Exception", "浮标移动 IllegalArgumentException");
        } catch (Exception e) {
            Log.e("Exception", "浮标移动Exception");
        }
    }


    /**
     * 靠边值
     */
    private void snapToEdge() {
        int screenWidth = windowManager.getDefaultDisplay().getWidth();// 屏幕宽度
        int screenHeight = windowManager.getDefaultDisplay().getHeight();// 屏幕高度

        // Example: on a 1080 px wide screen, posX 700 gives leftHalf false and x 1080 at the right
        // edge, while posX 300 gives leftHalf true and keeps x at 0.
        leftHalf = posX < screenWidth / 2.0F;

        if (!portrait) {//横屏状态下，当图标在右边位置时才会吸附

            if (posX > screenWidth / 2.0F) {
                layoutParams.x = screenWidth;
                //横屏情况下只要图标在右边,就隐藏底部菜单
                VirtualkeyboardHeight.hideBottomUIMenu(activity);//隐藏底部虚拟键盘
            }

        }else{//竖屏状态下吸附在屏幕左右任意边

            if (posX > screenWidth / 2.0F) {//让图标吸附屏幕的左右滑边
                layoutParams.x = screenWidth;

            }
                 /*
                    判断一下float的高度是否在屏幕的底部,如果是的话就隐藏底部菜单
                    差值在100以内,就认为已在底部
                */
            if(Math.abs(posY - screenHeight) < 100.0f){
                VirtualkeyboardHeight.hideBottomUIMenu(activity);//隐藏底部虚拟键盘
            }

        }
        // In both orientations y is posY truncated to an int, so the vertical position follows the
        // release point.
        layoutParams.y = (int) posY;

    }



    /**
     * Runs the delayed slide and restore messages queued by scheduleSlide and scheduleRestore.
     */
    class FloatHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {


            switch (msg.what) {

                case MSG_SLIDE: {
                    Logger.msg("靠左" );
                    // Slides the full packet area toward the last snapped edge; slideToEdge itself
                    // does nothing while a finger is down.
                    slideToEdge(allPacketsLayout, leftHalf);
                    if (!touching) {
                        // The window parameters are pushed again only when no touch is in
                        // progress, and not at all once the window has been removed.
                        layoutParams.alpha = 1f;
                        try {
                            if (windowManager != null && floatLayout != null)
                                windowManager.updateViewLayout(floatLayout, layoutParams);
                        } catch (Exception e) {
                            Log.e("catch", "err: ", e);
                        }
                    }
                    break;
                }
                case MSG_RESTORE: {
                    Logger.msg("还原");
                    // The restore also runs during a touch when the icon is tucked away, which
                    // lets a drag resume from the edge.
                    restoreFromEdge(allPacketsLayout, leftHalf);

                    layoutParams.alpha = 1f;

                    try {
                        if (windowManager != null && floatLayout != null) {
                            windowManager.updateViewLayout(floatLayout, layoutParams);
                        }

                    } catch (Exception e) {
                        Log.e("catch", "err: ", e);
                    }
                    break;
                }
            }
        }
    }


    /**
     * 打开主浮窗
     */
    private void openMainView() {
        // Opens the main floating view through FloatMainView with a null config.
        FloatMainView.obtainInstance(activity).setConfig(null);
    }

    public void removeFloatView() {
        Logger.msg("移除浮窗");

        try {

            // The view teardown runs only when a window exists; otherwise only the references in
            // finally are cleared.
            if (floatLayout != null) {

                if (packetsLayout != null) {
                    packetsLayout.stop();
                    packetsLayout = null;
                }
                if (allPacketsLayout != null) {
                    allPacketsLayout.clearAnimation();
                }

                if (windowManager == null) {
                    windowManager = (WindowManager) activity
                            .getSystemService(Context.WINDOW_SERVICE);
                }
                if (windowManager != null) {
                    windowManager.removeView(floatLayout);
                }

            }
        } catch (IllegalArgumentException e) {
            Log.e("catch", "err: ", e);
        } catch (Exception e) {
            Log.e(FLOAT_TAG + "a", "移除浮窗错误");
            Log.e("catch", "err: ", e);
        } finally {
            if (floatLayout != null) {
                floatLayout = null;
            }
            if (windowManager != null) {
                windowManager = null;
            }
            if (activity != null) {
                activity = null;
            }
            // Clearing the references and the static instance in finally happens even if
            // removeView throws, so getInstance builds a new object next time.
            instance = null;
        }
    }

    /**
     * 显示浮标
     */
    public void showFloat(String bagType) {
        Logger.msg("显示浮窗YTAppService.isLogin:" + YTAppService.isLogin +
                "\t instance:" + instance + "\t mFloatLayout:" + floatLayout);
        // isLogin decides between showing and hiding; showing needs instance to still be set, so
        // nothing happens after removeFloatView until getInstance runs again.
        if (YTAppService.isLogin) {
            if (instance != null) {
                if (floatLayout == null) {
                    // The first show after getInstance builds the window; later shows only unhide
                    // a GONE window.
                    instance.createFloatView(bagType);
                } else {
                    if (floatLayout.getVisibility() == View.GONE) {
                        floatLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            hideFloat();
        }
    }


    /**
     * 隐藏浮标
     */
    public void hideFloat() {
        Logger.msg("隐藏浮窗:" + floatLayout);
        // Hiding only changes visibility; the window stays attached and queued slide or restore
        // messages still run.
        if (floatLayout != null && floatLayout.getVisibility() == View.VISIBLE) {
            floatLayout.setVisibility(View.GONE);
        }
    }
}

/*
 * Shows a draggable floating icon in its own window over the host activity, kept as one shared
 * instance. show() adds the inflated layout to the WindowManager once; after that, hide() and
 * show() only toggle its visibility, and remove() detaches it and drops the shared instance.
 * Touches go through TouchListener: a short press opens the main panel, and a drag moves the
 * window with the finger until release, when refreshPosition snaps it to the left or right edge.
 * FloatHandler runs delayed slide-out and restore messages. After five idle seconds the icon
 * slides half off its edge and fades to 0.4 alpha.
 */
package com.game.sdk.floatview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.config.SdkTypeConfig;
import com.game.sdk.ui.base.BaseActivity;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.PublicUtil;
import com.game.sdk.utils.VirtualkeyboardHeight;

public class FloatView {

  /**
   * Host activity for the window and resources. It stays null when the constructor gets a
   * BaseActivity, and remove() clears it.
   */
  private Activity activity;
  public static final String LOG_TAG = "FloatViewImpl";

  /**
   * Built by the field initializer with Handler's no-argument constructor, so it posts to the
   * Looper of the thread that creates the instance.
   */
  private FloatHandler handler = new FloatHandler();

  private WindowManager windowManager;
  private WindowManager.LayoutParams layoutParams;

  private RelativeLayout floatLayout;
  private RelativeLayout touchLayout;
  private AnimatorSet hideAnimator;
  private AnimatorSet restoreAnimator;

  /**
   * Which edge the icon rests on, set by snapToEdge. It picks the direction of slideOut and
   * slideBack and starts true, so the first placement is on the left.
   */
  private boolean onLeft = true;
  /**
   * Refreshed on every touch from getScreenView() == 1. It changes how snapToEdge treats the
   * bottom UI.
   */
  private boolean portrait = false;

  private float downX;
  private float downY;
  /**
   * Set true when slideOut starts and false when slideBack runs, so a drag on a half-hidden icon
   * restores it first.
   */
  private boolean hidden = false;
  /**
   * Set by onMove once the finger passes the 10 px threshold. ACTION_UP reads it to tell a drag
   * from a click.
   */
  private boolean moved = false;

  private ImageView icon;
  private static FloatView instance;

  /**
   * 松手时悬浮窗口左上角的位置
   */
  private float touchOffsetX;
  private float touchOffsetY;
  /**
   * True from ACTION_DOWN to ACTION_UP. A slide-out message that fires during a touch leaves the
   * icon in place and opaque.
   */
  private boolean touching;

  private final static int MSG_SLIDE_OUT = 1;
  private final static int MSG_RESTORE = 2;

  private FloatView(Activity activity) {
    Logger.msg("当前的activity:" + this.activity + "\t 传入的activity:" + activity);
    // A BaseActivity is not stored, which leaves activity null for this instance.
    if(activity instanceof BaseActivity){
      return ;
    }
    if (this.activity == null) {
      this.activity = activity;
    }
  }

  /**
   * Returns the cached object and ignores the argument when one exists. Only after remove() sets
   * instance to null does the next call build an object with the given activity.
   */
  public static synchronized FloatView getInstance(Activity activity) {
    if (null == instance) {
      instance = new FloatView(activity);
    }
    return instance;
  }

  private void addFloatView() {
    try {
      if (this.windowManager == null) {
        this.windowManager = (WindowManager) activity
            .getSystemService(Context.WINDOW_SERVICE);
    }

      // The view is added to the window only once while floatLayout is set; remove() nulls it so a
      // later show() can add it again.
      if (this.floatLayout == null) {
        this.floatLayout = (RelativeLayout) LayoutInflater.from(activity)
            .inflate(
                MResource.getIdByName(activity, "layout", "float_qifeng_layout"),
                null);
        this.layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = 1028;
        layoutParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE lets key input keep going to the activity beneath the icon.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗口至左上角
        // 以屏幕左上角为原点，设置x、y初始值
        layoutParams.x = 0;
        layoutParams.y = 0;
        // 设置悬浮窗口透明度和长宽数据
        layoutParams.alpha = 1.0f;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (null != windowManager && null != floatLayout
            && null != layoutParams) {
          windowManager.addView(floatLayout, layoutParams);
          // Runs after addView because refreshPosition inside it calls updateViewLayout, which
          // only works on a view already added.
          setupViews();
        } else {
          throw new Exception("空指针了");
        }
      }
    } catch (IllegalArgumentException e) {
      Log.e("Exception", "初始化浮标 IllegalArgumentException");
    } catch (Exception e) {
      Log.e("Exception", "初始化浮标Exception");
      Logger.msg("获取mWindowManager失败");
      // Unlike the IllegalArgumentException branch, this one tears the window down and clears the
      // shared instance, so the next getInstance starts fresh.
      remove();
    }

  }

  /**
   * 初始化view
   */
  private void setupViews() {
    if (null != floatLayout) {
      icon = floatLayout.findViewById(MResource.getIdByName(activity,
          "id", "iv_float"));
      touchLayout = floatLayout
          .findViewById(MResource.getIdByName(activity, "id", "iv_float_rel"));
      // The noElement flag takes priority over sdkType. Each listed sdkType selects a drawable,
      // and any other value, including an empty type, gets the normal icon.
      if(YTAppService.noElement)
          icon.setImageResource(MResource.getIdByName(activity,"drawable","floating_view_icon_normal_no_element"));
      else if(!TextUtils.isEmpty(SdkTypeConfig.sdkType) && "xiaokrsdk2".equals(SdkTypeConfig.sdkType))
          icon.setImageResource(MResource.getIdByName(activity,"drawable","floating_view_icon_normal_xiaokr"));
      else if(!TextUtils.isEmpty(SdkTypeConfig.sdkType) && "xiaokrsdk4".equals(SdkTypeConfig.sdkType))
          icon.setImageResource(MResource.getIdByName(activity,"drawable","floating_view_icon_youping"));
      else if(!TextUtils.isEmpty(SdkTypeConfig.sdkType) && "panggu".equals(SdkTypeConfig.sdkType))
          icon.setImageResource(MResource.getIdByName(activity,"drawable","floating_view_icon_panggu"));
      else if(!TextUtils.isEmpty(SdkTypeConfig.sdkType) && "baoliba".equals(SdkTypeConfig.sdkType))
          icon.setImageResource(MResource.getIdByName(activity,"drawable","floating_view_icon_normal"));
      else
          icon.setImageResource(MResource.getIdByName(activity,"drawable","floating_view_icon_normal"));
      // Measuring with UNSPECIFIED fills getMeasuredWidth and getMeasuredHeight, which onMove and
      // onDragEnd use to center the window on the finger.
      floatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
          View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
          View.MeasureSpec.UNSPECIFIED));

      if (null != touchLayout) {
        touchLayout.setOnTouchListener(new TouchListener());
      }
      // On a new instance touchOffsetX and touchOffsetY are still 0, so the icon lands at the
      // top-left on the left edge, and the five-second slide-out is scheduled.
      refreshPosition();
    }
  }

  /**
   * 向屏幕边缘滑出一半
   */
  private void slideOut(View v, boolean left) {

    if (v == null) {
      return;
    }
    if (!touching) {
      hidden = true;

      // Animates translationY from 0 to 0, so it only keeps the vertical offset pinned while animX
      // runs.
      ObjectAnimator animY = ObjectAnimator.ofFloat(v, "translationY", 0, 0);
      // The icon shifts by half its width, so half of it stays on screen. For a 120 px view it
      // moves 60 px, to -60 on the left or +60 on the right.
      final int width = v.getWidth() / 2;
      ObjectAnimator animX;
      if (left) {
        animX = ObjectAnimator.ofFloat(v, "translationX", 0, -width);
      } else {
        animX = ObjectAnimator.ofFloat(v, "translationX", 0, width);
      }

      animX.addListener(new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

          Logger.msg("靠左动画结束");
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }
      });
      // A new set each time, so an earlier slide's animators do not run again.
      hideAnimator = new AnimatorSet();
      hideAnimator.playTogether(animY, animX);
      // The slide-out takes one second, while slideBack uses 100 ms.
      hideAnimator.setDuration(1000);
      hideAnimator.start();
    }

  }

  /**
   * 復位
   */
  private void slideBack(View v, boolean left) {

    if (v == null) {
      return;
    }
    // A drag restores too (touching is true then), so the icon can follow the finger.
    if (hidden || !touching) {
      hidden = false;

      ObjectAnimator animY = ObjectAnimator.ofFloat(v, "translationY", 0, 0);
      // Starts from the same half-width offset slideOut ended at, so the view returns to
      // translationX 0.
      final int width = v.getWidth() / 2;
      ObjectAnimator animX;
      if (left) {
        animX = ObjectAnimator.ofFloat(v, "translationX", -width, 0);
      } else {
        animX = ObjectAnimator.ofFloat(v, "translationX", width, 0);
      }

      animX.addListener(new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
          Logger.msg("还原动画结束");

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }
      });
      restoreAnimator = new AnimatorSet();
      restoreAnimator.playTogether(animY, animX);
      restoreAnimator.setDuration(100);
      restoreAnimator.start();
    }

  }

  /**
   * 点击浮标
   */
  private void handleClick() {
    // A click within 1500 ms of the last one, as PublicUtil.isFastClick judges, only shows a toast
    // and leaves the timers alone.
    if (PublicUtil.isFastClick(1500)) {
        Toast.makeText(activity, "大侠，请慢一些…", Toast.LENGTH_SHORT).show();
    } else {
      openMainView();

      if (hidden) {
        // The restore runs 100 ms later. scheduleSlideOut drops any pending slide-out, so the hide
        // is pushed back to five seconds after this click.
        scheduleRestore(100);
      }
      scheduleSlideOut(1000 * 5);
    }

  }

  /**
   * 延迟后靠边隐藏
   */
  private void scheduleSlideOut(long delayMillis) {
    if (handler == null) {
      handler = new FloatHandler();
    }
    // Removing the pending message first means only the latest request counts, so repeated calls
    // keep postponing the slide-out.
    handler.removeMessages(MSG_SLIDE_OUT);
    Message msg = handler.obtainMessage(MSG_SLIDE_OUT);

    handler.sendMessageDelayed(msg, delayMillis);

  }

  private void scheduleRestore(long delayMillis) {
    if (handler == null) {
      handler = new FloatHandler();
    }
    // At most one restore message is pending at a time.
    handler.removeMessages(MSG_RESTORE);
    Message msg = handler.obtainMessage(MSG_RESTORE);
    handler.sendMessageDelayed(msg, delayMillis);
  }

  private void onMove(MotionEvent event) {

    float moveX = event.getRawX();
    float moveY = event.getRawY();
    Logger.msg("move = " + moveX + " == " + moveY);
    // Either axis moving more than 10 px counts as a drag; smaller moves stay a tap.
    if (Math.abs(downY - moveY) > 10 || Math.abs(downX - moveX) > 10) {
      moved = true;
      // The window does not follow the finger while hidden. It moves only after the restore
      // message has run slideBack and cleared hidden.
      if (hidden) {

        scheduleRestore(100);
        return;
      }

      layoutParams.alpha = 1;
      // Centers the window on the finger. With rawX 500 and a measured width of 120, x becomes 500
      // - 60 = 440.
      layoutParams.x = (int) (moveX - floatLayout.getMeasuredWidth() / 2);
      layoutParams.y = (int) (moveY - floatLayout.getMeasuredHeight() / 2);
      Logger.msg("更新view的位置" + layoutParams.x + " == " + layoutParams.y);
      windowManager.updateViewLayout(floatLayout, layoutParams);
    }
  }

  private void onDragEnd(MotionEvent event) {
    // The release point minus half the measured size gives the window's top-left corner.
    // snapToEdge keeps its y and uses its x only to pick a side.
    touchOffsetX = event.getRawX() - floatLayout.getMeasuredWidth() / 2;
    touchOffsetY = event.getRawY() - floatLayout.getMeasuredHeight() / 2;
    refreshPosition();
  }

  /**
   * 刷新视图位置，添加悬浮视图和拖动结束时调用
   */
  private void refreshPosition() {

    try {
      // x and y are reset first, so a release on the left half ends at x = 0. snapToEdge
      // overwrites x only for the right half.
      layoutParams.x = 0;
      layoutParams.y = 0;
      snapToEdge();
      windowManager.updateViewLayout(floatLayout, layoutParams);
      // Every placement restarts the five-second timer, so the icon hides that long after it is
      // added or dropped.
      scheduleSlideOut(1000 * 5);

    } catch (IllegalArgumentException e) {
      Log.e("Exception", "浮标移动 IllegalArgumentException");
    } catch (Exception e) {
      Log.e("Exception", "浮标移动Exception");
    }

  }

  /**
   * 执行靠边
   */
  private void snapToEdge() {
    int screenWidth = windowManager.getDefaultDisplay().getWidth();
    int screenHeight = windowManager.getDefaultDisplay().getHeight();
    // Integer division of the width. On a 1080 px screen middle is 540, so a release at x 700
    // gives onLeft false and layoutParams.x = 1080.
    float middle = screenWidth / 2;
    onLeft = touchOffsetX < middle;


    // In landscape, a release on the right half also calls hideBottomUIMenu.
    if (!portrait) {
      if (touchOffsetX > middle) {
        layoutParams.x = screenWidth;
        VirtualkeyboardHeight.hideBottomUIMenu(activity);
      }
    } else {
      if (touchOffsetX > middle) {
        layoutParams.x = screenWidth;
      }

      // In portrait the bottom UI is hidden only when the release point is within 100 px of the
      // screen height.
      if (Math.abs(touchOffsetY - screenHeight) < 100) {
        VirtualkeyboardHeight.hideBottomUIMenu(activity);
      }
    }
    // y comes from the release point in both orientations; only x snaps to an edge.
    layoutParams.y = (int) touchOffsetY;

  }

  class TouchListener implements View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
      // Read on each touch, so snapToEdge uses the orientation current for this gesture.
      portrait = YTSDKManager.getInstance(activity)
          .getScreenView() == 1;

      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          downX = event.getRawX();
          downY = event.getRawY();
          Logger.msg("down = " + downX + " == " + downY);
          moved = false;

          // While touching is true, slideOut does nothing and the alpha change is skipped.
          touching = true;

          break;
        case MotionEvent.ACTION_MOVE:
          onMove(event);
          break;
        case MotionEvent.ACTION_UP:
          touching = false;
          if (!moved) {
            handleClick();

          } else {
            onDragEnd(event);
          }
          break;
      }
      // Returning true consumes the gesture, so touchLayout keeps receiving MOVE and UP after
      // DOWN.
      return true;
    }

  };

  private void openMainView() {
    FloatMainView.obtainInstance(activity).setConfig(null);
  }

  /**
   * remove floatView from window
   */
  public void remove() {
    Logger.msg("移除浮窗");
    try {
      if (null != floatLayout) {
        if (null == windowManager) {
          windowManager = (WindowManager) activity
              .getSystemService(Context.WINDOW_SERVICE);
        }
        if (null != windowManager) {
          windowManager.removeView(floatLayout);
        }
      }

      if (null != touchLayout) {
        touchLayout.clearAnimation();
      }

    } catch (IllegalArgumentException e) {
      Log.e("catch", "err: ", e);
    } catch (Exception e) {
      Log.e(LOG_TAG + "a", "移除浮窗错误");
      Log.e("catch", "err: ", e);
    } finally {
      // The finally block runs even when removeView throws, so the window fields, activity and
      // instance end up null. The next getInstance then builds a new FloatView.
      if (null != this.floatLayout) {
        this.floatLayout = null;
      }
      if (null != this.windowManager) {
        this.windowManager = null;
      }
      if (null != activity) {
        activity = null;
      }
      instance = null;
    }
  }

  public boolean isShowing() {
    // hide() and show() toggle floatLayout; remove() clears it.
    return floatLayout != null && floatLayout.getVisibility() == View.VISIBLE;
  }

  /**
   * When isLogin is true it makes an existing window visible or adds it once; otherwise it only
   * hides it.
   */
  public void show() {
    Logger.msg("显示浮窗YTAppService.isLogin:" + YTAppService.isLogin + "\t instance:" + instance + "\t mFloatLayout:" + floatLayout);
    // Nothing happens while instance is null, for example after remove(), even if this object is
    // still referenced.
    if (YTAppService.isLogin) {
      if (null != instance) {
        if (null != floatLayout) {
          if (floatLayout.getVisibility() == View.GONE) {
            floatLayout.setVisibility(View.VISIBLE);
          }
          return;
        }
        instance.addFloatView();
      }
    } else {
      hide();
    }
  }

  public void hide() {
    Logger.msg("隐藏浮窗:"+floatLayout);
    if (null != floatLayout && floatLayout.getVisibility() == View.VISIBLE) {
      // GONE keeps the view attached to the window, so show() can reveal it without adding it
      // again.
      floatLayout.setVisibility(View.GONE);
    }
  }

  @SuppressLint("HandlerLeak")
  class FloatHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {

      switch (msg.what) {
        // Fires five seconds after the last placement or click.
        case MSG_SLIDE_OUT:
          Logger.msg("靠左");
          slideOut(touchLayout, onLeft);

          if (!touching) {
            layoutParams.alpha = 0.4f;
            try {

              // The null checks cover a message that arrives after remove() has cleared the window
              // fields.
              if (windowManager != null && floatLayout != null) {
                windowManager.updateViewLayout(floatLayout, layoutParams);// 实时更新状态
              }
            } catch (Exception e) {

              Log.e("catch", "err: ", e);
            }
          }
          break;
        case MSG_RESTORE:

            Logger.msg("还原");
          slideBack(touchLayout, onLeft);

          // Opacity returns to 1 on every restore, even when slideBack's condition skipped the
          // animation.
          layoutParams.alpha = 1;
          try {

            if (windowManager != null && floatLayout != null) {
              windowManager.updateViewLayout(floatLayout, layoutParams);// 实时更新状态
            }
          } catch (Exception e) {

            Log.e("catch", "err: ", e);
          }

          break;
      }
    }
  }

}

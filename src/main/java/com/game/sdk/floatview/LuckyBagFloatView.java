/*
 * Shows a draggable lucky-bag icon as an overlay added straight to the window manager, through one
 * cached instance tied to the first activity passed in. show adds the overlay, or unhides it, only
 * while login is set. addFloatView inflates and attaches the layout, and bindViews wires the touch
 * listener and then snaps the icon to a side edge. Each snap or click posts a delayed MSG_SLIDE to
 * FloatHandler, which slides the full image partly off screen and swaps in the half image. A click
 * or drag while the icon is half-shown posts MSG_RESTORE to slide it back. removeFloatView
 * detaches the view and clears the cached instance, so the next getInstance builds a fresh object.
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
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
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

public class LuckyBagFloatView{
	/**
	 * Cached instance; getInstance sets it and removeFloatView resets it to null.
	 */
	private static LuckyBagFloatView instance;

	/**
	 * Handler message codes: MSG_SLIDE hides the icon to the edge and MSG_RESTORE brings it back.
	 */
	private static final int MSG_SLIDE = 1;
	private static final int MSG_RESTORE = 2;
	private Activity activity;
	public static final String TAG = "FloatViewImpl";

	private WindowManager windowManager;
	private RelativeLayout floatLayout;//整个布局
	private RelativeLayout bagLayout;//跟随手指滑动的布局

	private RelativeLayout showAllLayout;//显示红包全图
	private RelativeLayout showHalfLayout;//隐藏状态显示的小红包图

	private ImageView rightImage;//靠右隐藏,半显示时的图片
	private ImageView leftImage;//靠左边的半显示图片

	private ImageView bagImage;//红包图片

	/**
	 * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that constructs this object.
	 */
	private FloatHandler handler = new FloatHandler();
	private AnimatorSet slideAnimSet;
	private AnimatorSet restoreAnimSet;
	private WindowManager.LayoutParams layoutParams;

	/**
	 * Top-left position of the window at the last drop, written by onDragUp and read by
	 * computeEdgePosition. Both start at 0, so the first snap places the icon at the top-left.
	 */
	private float lastX;
	private float lastY;

	/**
	 * Raw screen coordinates of ACTION_DOWN, used as the origin for the 10 px drag threshold.
	 */
	private float downRawX;
	private float downRawY;

	/**
	 * Edge the icon last snapped to; both slide animations use it to choose their direction.
	 */
	private boolean onLeftSide = true;
	/**
	 * Recomputed on every touch event from the SDK's screen orientation value.
	 */
	private boolean portrait = false;
	private boolean slidOut = false;//已滑到边缘显示半图
	private boolean moved = false;//本次触摸是否发生了拖动
	/**
	 * True from ACTION_DOWN to ACTION_UP; slideToEdge does nothing while it is set.
	 */
	private boolean touching;

	private LuckyBagFloatView(Activity activity){
		Logger.msg("当前的activity:"+this.activity+"\t 传入的activity:"+activity);
		// For a BaseActivity the instance is still created and cached, but its activity field
		// stays null.
		if(activity instanceof BaseActivity){
			return;
		}
		if (this.activity == null) {
			this.activity = activity;
		}
	}

	/**
	 * Synchronized so that only one instance is created. Later calls return it even when they pass
	 * a different activity, until removeFloatView clears it.
	 */
	public synchronized static LuckyBagFloatView getInstance(Activity activity){
		if(instance==null){
			instance = new LuckyBagFloatView(activity);
		}
		return instance;
	}

	/**
	 * 显示浮标
	 */
	private void addFloatView(final String bagType) {
		try{
			if (windowManager == null) {
				windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
			}
			// The layout is built and attached only once; later calls keep the existing window.
			if(floatLayout==null){
				floatLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(
						MResource.getIdByName(activity, "layout", "float_qifeng_layout_luckybag"), null);

				// Not focusable, so key input still reaches the app. With left|top gravity, x and
				// y are offsets from the top-left corner of the screen.
				layoutParams = new WindowManager.LayoutParams();
				layoutParams.type = 1028;
				layoutParams.format = PixelFormat.RGBA_8888;
				layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
				layoutParams.x = 0;
				layoutParams.y = 0;
				layoutParams.alpha = 1;
				layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
				layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

				// Throwing here sends control to the generic catch, which tears the whole instance
				// down through removeFloatView. An IllegalArgumentException is only logged.
				if (windowManager == null || floatLayout == null) {
					throw new Exception("空指指针了");
				}
				windowManager.addView(floatLayout, layoutParams);

				// Views are bound only after addView succeeds, so the listener never exists
				// without an attached window.
				bindViews(bagType);
			}
		}catch(IllegalArgumentException e){
			Log.e("Exception", "初始化浮标 IllegalArgumentException");
		}catch(Exception e){
			Log.e("Exception", "初始化浮标Exception");
			Logger.msg("获取mWindowManager失败");
			removeFloatView();
		}
	}

	/**
	 * 绑定视图
	 */
	private void bindViews(String bagType) {
		if (floatLayout != null) {
			//跟随手指滑动的布局
			bagLayout = floatLayout.findViewById(
					MResource.getIdByName(activity, "id", "float_luckybag_relative"));
			//全图
			showAllLayout = floatLayout.findViewById(
					MResource.getIdByName(activity, "id", "show_all_luckybag"));
			//半图
			showHalfLayout = floatLayout.findViewById(
					MResource.getIdByName(activity, "id", "show_half_luckybag"));
			//靠右隐藏,半显示时的图片
			rightImage = floatLayout.findViewById(
					MResource.getIdByName(activity, "id", "show_right_redpacket_img"));
			//靠左边的半显示图片
			leftImage = floatLayout.findViewById(
					MResource.getIdByName(activity, "id", "show_left_redpacket_img"));

			// Measures with UNSPECIFIED specs so that getMeasuredWidth and getMeasuredHeight are
			// usable in the drag maths before any layout pass.
			floatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED));

			bagImage = floatLayout.findViewById(
					MResource.getIdByName(activity, "id", "float_luckybag_img"));
			// Attaches the endless shake; see createShakeAnimation.
			bagImage.setAnimation(createShakeAnimation(2));

			if (bagLayout != null) {
				bagLayout.setOnTouchListener(new TouchListener());
			}
			// Places the icon and starts the first hide countdown.
			snapToEdge();
		}
	}

	/**
	 * Slides the full image toward the edge so that only a half-image's width stays visible. For
	 * example, a 120 px layout with a 40 px left image moves 80 px. If the half image has no width
	 * yet, half the layout width is used.
	 */
	private void slideToEdge(View view, final boolean left) {
		if (view == null) {
			return;
		}
		if (!touching) {
			slidOut = true;
			// Y animates from 0 to 0, so only the X translation moves.
			ObjectAnimator animY = ObjectAnimator.ofFloat(view, "translationY", 0, 0);
			ObjectAnimator animX = null;

			int leftWidth = 0;
			if(leftImage!=null){
				leftWidth = leftImage.getWidth();
			}
			Logger.msg("leftWidth1 = "+leftWidth);
			if(leftWidth == 0){
				leftWidth = view.getWidth() / 2;//直接获取半图图片的宽度,有时为0
			}
			Logger.msg("leftWidth2 = "+leftWidth);
			int distance =  view.getWidth() - leftWidth;
			Logger.msg("leftWidth3 = "+leftWidth);

			if (left) {
				animX = ObjectAnimator.ofFloat(view, "translationX", 0, -distance);
			} else {
				animX = ObjectAnimator.ofFloat(view, "translationX", 0, distance);
			}

			animX.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator arg0) {
				}

				@Override
				public void onAnimationRepeat(Animator arg0) {
				}

				@Override
				public void onAnimationEnd(Animator arg0) {
					Logger.msg("靠左动画结束");
					showHalfBag(left);
				}

				@Override
				public void onAnimationCancel(Animator arg0) {
				}
			});
			// 每次新建，旧的（可能是另一边的）动画不再重放
			slideAnimSet = new AnimatorSet();
			slideAnimSet.playTogether(animY, animX);
			// A one-second slide-out.
			slideAnimSet.setDuration(1000);
			slideAnimSet.start();

		}
	}

	/**
	 * 展开
	 */
	private void slideBack(View view, final boolean left) {
		// Starts from plus or minus half the view width and returns to 0 in 100 ms. This is not
		// the distance slideToEdge used, and it runs whenever the icon is slid out or untouched.
		if (view == null) {
			return;
		}
		// 拖动时（touching）也要展开，窗口才能跟随手指
		if (slidOut || !touching) {
			slidOut = false;
			ObjectAnimator animY = ObjectAnimator.ofFloat(view, "translationY", 0, 0);
			ObjectAnimator animX = null;
			int distance = view.getWidth() / 2;
			if (left) {
				animX = ObjectAnimator.ofFloat(view, "translationX", -distance, 0);
			} else {
				animX = ObjectAnimator.ofFloat(view, "translationX", distance, 0);
			}

			animX.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator arg0) {
				}

				@Override
				public void onAnimationRepeat(Animator arg0) {
				}

				@Override
				public void onAnimationEnd(Animator arg0) {
					Logger.msg("还原动画结束");
				}

				@Override
				public void onAnimationCancel(Animator arg0) {
				}
			});

			restoreAnimSet = new AnimatorSet();
			restoreAnimSet.playTogether(animY, animX);
			restoreAnimSet.setDuration(100);
			restoreAnimSet.start();
		}
	}

	/**
	 * 显示全图
	 */
	private void showAllBag() {
		// Full image visible and half image gone; does nothing if either layout was not found.
		if(showAllLayout==null||showHalfLayout==null){
			return;
		}
		Logger.msg("显示红包全图");
		showAllLayout.setVisibility(View.VISIBLE);
		showHalfLayout.setVisibility(View.GONE);
	}

	/**
	 * 显示半图
	 */
	private void showHalfBag(boolean left) {
		if(showAllLayout==null||showHalfLayout==null){
			return;
		}

		Logger.msg("方位"+left);
		if(left){
			leftImage.setVisibility(View.VISIBLE);
			rightImage.setVisibility(View.GONE);
		}
		else {
			leftImage.setVisibility(View.GONE);
			rightImage.setVisibility(View.VISIBLE);
		}

		Logger.msg("隐藏红包全图");
		showAllLayout.setVisibility(View.GONE);
		showHalfLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Checks visibility only; a view that was never added, or was removed, reports false because
	 * floatLayout is null.
	 */
	public boolean isShowing(){
		if(floatLayout==null){
			return false;
		}else{
			return floatLayout.getVisibility() == View.VISIBLE;
		}
	}

	/**
	 * 点击福袋
	 *
	 */
	private void onBagClick() {
		// A click that PublicUtil.isFastClick reports as too fast gets a toast instead of opening
		// anything.
		if (PublicUtil.isFastClick(1500)) {
			Toast.makeText(activity, "大侠，请慢一些…", Toast.LENGTH_SHORT).show();
			return;
		}
		openMainView();
		// If the icon sits half-hidden, it is brought back 100 ms later.
		if (slidOut) {
			scheduleRestore(100);
		}

		//重置显示图标时间
		PreferencesUtil.sava_hide_float_time_luckyBag(activity,5 * 1000);
		// The 5000 ms value is stored first and then read back, so the new countdown uses the
		// stored setting.
		int time = PreferencesUtil.get_hide_float_time_luckyBag(activity);
		scheduleSlide(time);//重新计时
	}

	/**
	 * Pending slide messages are removed before posting, so at most one is queued and each call
	 * restarts the countdown.
	 */
	private void scheduleSlide(long delayMillis) {
		if (handler == null) {
			handler = new FloatHandler();
		}
		handler.removeMessages(MSG_SLIDE);
		Message msg = handler.obtainMessage(MSG_SLIDE);
		handler.sendMessageDelayed(msg, delayMillis);
	}

	/**
	 * Same single-pending rule for restore messages.
	 */
	private void scheduleRestore(long delayMillis) {
		if (handler == null) {
			handler = new FloatHandler();
		}
		handler.removeMessages(MSG_RESTORE);
		Message msg = handler.obtainMessage(MSG_RESTORE);
		handler.sendMessageDelayed(msg, delayMillis);
	}

	class FloatHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_SLIDE:
					Logger.msg("靠左");
					//半图
					slideToEdge(showAllLayout, onLeftSide);
					// The window is refreshed only when no finger is down. It returns early if
					// removeFloatView has already cleared the window manager or the layout.
					if(!touching){
						layoutParams.alpha = 1.0f;
						try{
							if (windowManager == null || floatLayout == null) {
								return ;
							}
							windowManager.updateViewLayout(floatLayout, layoutParams);
						}catch(Exception e){
							Log.e("catch", "err: ", e);
						}
					}
					break;
				case MSG_RESTORE:
					Logger.msg("还原");
					//全图
					slideBack(showAllLayout, onLeftSide);
					// Unlike MSG_SLIDE, this refreshes the window even during a touch.
					layoutParams.alpha = 1.0f;
					try{
						if (windowManager == null || floatLayout == null) {
							return ;
						}
						windowManager.updateViewLayout(floatLayout, layoutParams);
					}catch(Exception e){
						Log.e("catch", "err: ", e);
					}
					break;
			}
		}
	}

	class TouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The orientation is refreshed first so that computeEdgePosition sees the current
			// value when the finger lifts.
			portrait = YTSDKManager.getInstance(activity).getScreenView() == 1;
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downRawX = event.getRawX();
					downRawY = event.getRawY();
					Logger.msg("down = "+downRawX+" == "+downRawY);
					moved =  false;
					touching = true;
					break;
				case MotionEvent.ACTION_MOVE:
					showAllBag();
					onDragMove(event);
					break;
				// The full image is shown again before deciding; an up with no drag counts as a
				// click, and a dragged up snaps to an edge.
				case MotionEvent.ACTION_UP:
					showAllBag();
					touching = false;
					if (!moved) {
						onBagClick();
					} else {
						onDragUp(event);
					}
					break;
			}
			// Always consumes the event so that the view keeps the gesture and receives the MOVE
			// and UP that follow DOWN.
			return true;
		}
	}

	private void onDragMove(MotionEvent event) {
		float moveRawX = event.getRawX();
		float moveRawY = event.getRawY();


		Logger.msg("move = "+moveRawX+" == "+moveRawY);
		// A move counts as a drag when either axis has travelled more than 10 px from the down
		// point; smaller moves stay a click when the finger lifts.
		if (!(Math.abs(downRawY - moveRawY) > 10 || Math.abs(downRawX - moveRawX) > 10)){
			return;
		}else{
			moved = true;
			// While half-hidden, a drag only posts a restore and the window does not follow. Later
			// moves move it once slidOut has been cleared.
			if (slidOut) {
				scheduleRestore(100);
				return;
			}
			layoutParams.alpha = 1f;
			// Centres the window on the finger. For example, a finger at (500, 300) with a 120x120
			// layout gives x=440, y=240.
			layoutParams.x = (int) (moveRawX - floatLayout.getMeasuredWidth() / 2);
			layoutParams.y = (int) (moveRawY - floatLayout.getMeasuredHeight() / 2);
			Logger.msg("更新view的位置"+ layoutParams.x + " == " + layoutParams.y);
			windowManager.updateViewLayout(floatLayout, layoutParams);
		}
	}

	private void onDragUp(MotionEvent event) {
		// Stores the drop point with the same centring as onDragMove.
		lastX = event.getRawX() - (float) floatLayout.getMeasuredWidth() / 2;
		lastY = event.getRawY() - (float) floatLayout.getMeasuredHeight() / 2;
		snapToEdge();
	}

	/**
	 * 边缘悬浮
	 */
	private void snapToEdge() {
		try{
			// Resets to the left edge at the top, then lets computeEdgePosition override x and y.
			layoutParams.x = 0;
			layoutParams.y = 0;
			computeEdgePosition();
			windowManager.updateViewLayout(floatLayout, layoutParams);

			int time = PreferencesUtil.get_hide_float_time_luckyBag(activity);
			Logger.msg("福袋浮标倒计时  = "+time);
			scheduleSlide(time);
		}catch(IllegalArgumentException e){
			Log.e("Exception", "浮标移动 IllegalArgumentException");
		}catch(Exception e){
			Log.e("Exception", "浮标移动Exception");
		}
	}

	/**
	 * 计算floatView需要展示的位置
	 */
	private void computeEdgePosition() {
		// Uses the full display size. For example, with a width of 1080 the median is 540, and
		// lastX=600 moves x to 1080 and marks the right side.
		int width = windowManager.getDefaultDisplay().getWidth();
		int height = windowManager.getDefaultDisplay().getHeight();
		float median = (float) width / 2;

		onLeftSide = lastX < median;
		// In landscape the bottom UI is hidden whenever the icon lands on the right half.
		if (!portrait) {
			if (lastX > median) {
				layoutParams.x = width;
				VirtualkeyboardHeight.hideBottomUIMenu(activity);
			}
		} else {
			if (lastX > median) {
				layoutParams.x = width;
			}
			// In portrait the bottom UI is hidden only when the drop point is within 100 px of
			// the display height.
			if (Math.abs(this.lastY - (float) height) < 100.0F) {
				VirtualkeyboardHeight.hideBottomUIMenu(activity);
			}
		}
		// The drop height is kept as is; only x is forced to an edge.
		layoutParams.y = (int) lastY;
	}

	/**
	 * 点击浮标
	 */
	private void openMainView() {
			// Passes a null config to the shared FloatMainView.
			FloatMainView.obtainInstance(activity).setConfig(null);
	}

	/**
	 * 释放资源
	 */
	public void removeFloatView(){
		//移除浮标
		Logger.msg("移除浮窗");
		try{
			// Animations are stopped before the view is detached from the window manager.
			if (floatLayout != null) {
				if(null != showAllLayout){
					showAllLayout.clearAnimation();
				}
				if(null != bagImage){//移除动画
					bagImage.clearAnimation();
				}
				if (windowManager == null) {
					windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
				}
				if(null != windowManager){
					windowManager.removeView(floatLayout);
				}
			}
		}catch(IllegalArgumentException e){
			Log.e("catch", "err: ",e);
		}catch(Exception e){
			Log.e("FloatViewImpla", "移除浮窗错误");
			Log.e("catch", "err: ", e);
		}finally{
			// Runs even when removal fails. Fields and the cached instance are always cleared, so
			// the next getInstance builds a new object.
			if(null != floatLayout){
				floatLayout = null;
			}
			if(null != windowManager){
				windowManager=null;
			}
			if(null != activity){
				activity = null;
			}
			instance = null;
		}
	}

	public void show(String bagType) {
		Logger.msg("显示浮窗YTAppService.isLogin:"+ YTAppService.isLogin+"\t instance:"+instance+"\t mFloatLayout:"+floatLayout);
		// The float view is shown only when isLogin is true. Otherwise it is hidden, not removed.
		if(YTAppService.isLogin){//如果登陆，才显示悬浮视图
			// After removeFloatView the instance is null, so calling show on the old object does
			// nothing.
			if(null != instance){
				// If the layout already exists, show only makes it visible and never adds a second
				// window.
				if(null != floatLayout){
					if(floatLayout.getVisibility() == View.GONE){
						floatLayout.setVisibility(View.VISIBLE);
					}
					return;
				}
				instance.addFloatView(bagType);
			}
		}else{
			hide();
		}
	}

	/**
	 * 隐藏
	 */
	public void hide() {
		Logger.msg("隐藏浮窗:"+ floatLayout);
		if(floatLayout!=null){
			if(floatLayout.getVisibility() == View.VISIBLE){
				floatLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 左右晃动效果
	 */
	public static Animation createShakeAnimation(int counts){
		// Rotates about the view's centre. CycleInterpolator maps progress to a sine, so the angle
		// swings between -20 and 20 degrees, counts times every 3 seconds, repeating forever.
		RotateAnimation rotate = new RotateAnimation(0f, 20f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotate.setInterpolator(new CycleInterpolator(counts));
		rotate.setRepeatCount(Animation.INFINITE);
		rotate.setDuration(3000);//抖动的速度
		return rotate;
	}


}

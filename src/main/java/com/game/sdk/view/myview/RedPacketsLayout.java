/*
 * Shows a rain of falling red-packet images. startRain launches a background thread that, every
 * 200 ms unless paused, posts message 1 to a main-thread Handler, which adds an ImageView and
 * starts a 1.5-second fall along a Bezier path. When a fall ends, its view is removed and queued
 * for reuse; tapping a view removes it sooner. stop and detachment end the loop by clearing the
 * shared thread field, which the loop compares with itself.
 */
package com.game.sdk.view.myview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.game.sdk.utils.MResource;

import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;

public class RedPacketsLayout extends RelativeLayout {

    /**
     * Shared by every newly created packet view: the intrinsic size of the second drawable, pinned
     * to the parent's top.
     */
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * 红包Drawable
     */
    private Drawable[] drawables;

    /**
     * 红包宽高
     */
    private int itemWidth, itemHeight;

    /**
     * 红包雨父窗口宽高
     */
    private int parentWidth, parentHeight;

    /**
     * 随机数
     */
    private Random random = new Random();

    /**
     * 子线程
     */
    private volatile Thread thread;

    /**
     * 是否暂停
     */
    private boolean paused;

    /**
     * 回收的view
     */
    private LinkedBlockingQueue<View> recycledViews = new LinkedBlockingQueue<>();

    /**
     * 在主线程添加红包
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only message 1 comes from the rain thread; one posted just before stop() adds
            // nothing. Returning false lets the Handler's own handleMessage run as well.
            if (msg.what == 1 && thread != null) {
                addPacket();
            }
            return false;
        }
    });

    public RedPacketsLayout(Context context) {
        super(context);
        initDrawables();
    }

    public RedPacketsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawables();
    }

    public RedPacketsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawables();
    }

    /**
     * Loads five drawables by resource name through MResource; item size comes from the second
     * drawable alone, so every packet is laid out at that size.
     */
    private void initDrawables() {
        drawables = new Drawable[5];
        drawables[0] = getResources().getDrawable(MResource.getIdByName(getContext(), "drawable", "sdk_redpacket_1"));
        drawables[1] = getResources().getDrawable(MResource.getIdByName(getContext(), "drawable", "sdk_redpacket_2"));
        drawables[2] = getResources().getDrawable(MResource.getIdByName(getContext(), "drawable", "sdk_redpacket_3"));
        drawables[3] = getResources().getDrawable(MResource.getIdByName(getContext(), "drawable", "sdk_redpacket_4"));
        drawables[4] = getResources().getDrawable(MResource.getIdByName(getContext(), "drawable", "sdk_redpacket_5"));
        itemHeight = drawables[1].getIntrinsicHeight();
        itemWidth = drawables[1].getIntrinsicWidth();
        layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured size bounds the random x position and the fall distance; before the first
        // measure both are 0, so createAnimator returns null and an added view is not animated.
        parentWidth = getMeasuredWidth();
        parentHeight = getMeasuredHeight();
    }

    /**
     * 添加view
     */
    private void addPacket() {
        ImageView imageView;
        // Reuses a queued view when one exists; a recycled view keeps the image and click listener
        // from its creation, so only new views get a random drawable.
        if (recycledViews.isEmpty()) {
            imageView = new ImageView(getContext());
            imageView.setLayoutParams(layoutParams);
            //随机图片
            if (drawables.length > 0) {
                imageView.setImageDrawable(drawables[random.nextInt(drawables.length)]);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeView(v);
                }
            });
        } else {
            imageView = (ImageView) recycledViews.poll();
        }
        addView(imageView);
        //开始掉落动画
        ValueAnimator valueAnimator = createAnimator(imageView);
        if (valueAnimator != null) {
            valueAnimator.start();
        }
    }

    /**
     * 开始下雨
     */
    public void startRain() {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop runs only while the field still points at this thread; stop or
                // detachment nulls it, and a second startRain replaces it, so the older loop exits
                // after its current sleep.
                while (thread == Thread.currentThread()) {
                    try {
                        // Roughly five packets per second; pause only stops posting, and the
                        // thread keeps running.
                        Thread.sleep(200);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!paused) {
                        // 传至前台线程执行
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        });
        thread.start();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void stop() {
        // Clearing the field ends the rain loop; packets already falling keep their
        // ValueAnimators, which clearAnimation does not cancel.
        clearAnimation();
        paused = false;
        thread = null;
    }

    /**
     * 获取属性动画
     */
    private ValueAnimator createAnimator(final View view) {
        // Range for the random left edge so a packet never passes the right side; with parentWidth
        // 1080 and itemWidth 80, x is 1000 and the left edge falls in 0..999.
        int x = parentWidth - itemWidth;
        if (x <= 0) {
            return null;
        }
        int randomNum = random.nextInt(x);
        // The path starts one item height above the top and ends at parentHeight. Both control
        // points share the same x, so the fall is a straight vertical line whose speed varies with
        // the random control heights.
        final ValueAnimator valueAnimator = ValueAnimator.ofObject(new PointEvaluator(computeControlPoint(randomNum, 1), computeControlPoint(randomNum, 2)), new PointF(randomNum, -itemHeight),
                new PointF(randomNum, parentHeight));
        valueAnimator.addUpdateListener(new PositionUpdateListener(view));
        valueAnimator.addListener(new RecycleListener(view));
        valueAnimator.setTarget(view);
        valueAnimator.setDuration(1500);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        return valueAnimator;
    }

    /**
     * 获取贝塞尔曲线控制点
     */
    private PointF computeControlPoint(int randomX, int coefficient) {
        PointF controlPoint = new PointF();
        controlPoint.x = randomX;
        // pointY is half the height rounded up; for parentHeight 1000 it is 500, so distance is
        // 250 for coefficient 1 and 500 for 2, giving control heights in 0..249 and 0..499.
        int pointY = parentHeight - parentHeight / 2;
        int distance = coefficient * pointY / 2;
        // Random.nextInt throws for a bound of zero or less, which happens when the layout is
        // unmeasured.
        if (distance <= 0) {
            controlPoint.y = 0;
        } else {
            controlPoint.y = random.nextInt(distance);
        }
        return controlPoint;
    }

    /**
     * 属性动画更新监听
     */
    private class PositionUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        private View view;

        public PositionUpdateListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The value is the PointF from PointEvaluator; setX and setY move the view's visual
            // top-left corner to it each frame.
            PointF pointF = (PointF) animation.getAnimatedValue();
            view.setX(pointF.x);
            view.setY(pointF.y);
        }
    }

    /**
     * 属性动画结束
     */
    private class RecycleListener extends AnimatorListenerAdapter {

        private View view;

        public RecycleListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Removing before queueing leaves a recycled view without a parent, so addPacket can
            // add it again without addView throwing IllegalStateException.
            removeView(view);
            recycledViews.add(view);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //暂停添加红包，并结束线程
        paused = true;
        thread = null;
    }
}

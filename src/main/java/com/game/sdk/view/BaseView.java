/*
 * Abstract base for the SDK's full-screen views: subclasses inflate rootView through the
 * LayoutInflater they set, expose it with getContentView, and act as the click listener for their
 * own controls. setViewsize must run before adjustLeftViewWidth, because the width change is
 * applied only when linearLayout has already been looked up from rootView.
 */
package com.game.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;

/**
 * 基类View
 */
public abstract class BaseView implements  View.OnClickListener{
    protected LayoutInflater inflater;
    protected View rootView;
    protected LinearLayout linearLayout;

    /**
     * 获得当前窗口的视图View
     */
    public abstract View getContentView();

    /**
     * Only looks up linearLayout in rootView; neither boolean flag is read here.
     */
    public void setViewsize(Activity activity, boolean mIsLargeLayout, boolean same) {
        linearLayout = rootView.findViewById(MResource.getIdByName(activity, "id",
                "linearlayout"));
    }

    protected void adjustLeftViewWidth(Activity activity, boolean mIsLargeLayout) {
        RelativeLayout mLeftRotateView = rootView.findViewById(MResource
                .getIdByName(activity, "id", "main_left_view"));
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(
                dm);
        int width = dm.widthPixels;	//屏幕宽
        int height = dm.heightPixels;	//屏幕高
        double baseRatio =1.17;	//基本屏幕宽高比
        // The left panel width is the screen width divided by 1.17, with the cast truncating; for
        // example, a 1170-pixel-wide screen gives 1000 pixels.
        int left_view_width =(int)(width/baseRatio);
        Log.e("宽高值:::", "width = " + width + "height = " + height + "size = " + left_view_width);
        if (linearLayout != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLeftRotateView
                    .getLayoutParams();
            // The params object is changed in place rather than passed back through
            // setLayoutParams.
            layoutParams.width = left_view_width;
        }
    }



    /**
     * 判断是否为大屏幕
     */
    private boolean isLargeScreen(Context context) {
        // True for both the large and xlarge size classes, since the masked size values are
        // ordered.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 判断是否需要平板显示样式
     */
    private boolean isTabletByDpi(Context context, DisplayMetrics displayMetrics) {
        boolean result = false;
        if (displayMetrics == null) {
            return false;
        }
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        // The diagonal in inches comes from each axis's pixels over its dpi; for example,
        // 1080x1920 at 440 dpi gives about 2.45 and 4.36 inches, a diagonal near 5.0, so the
        // result is not a tablet.
        double x = Math.pow(width / displayMetrics.xdpi, 2);
        double y = Math.pow(height / displayMetrics.ydpi, 2);
        double screenInches = Math.sqrt(x + y);
        if (screenInches >= 6) {
            result = true;
            Logger.msg("平板");
        }
        return result;
    }
}

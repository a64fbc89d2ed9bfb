/*
 * Base activity for SDK screens that layers several content views inside one activity using a
 * stack. setContentLayout pushes and shows a view, and popView goes back to the previous view or
 * finishes the activity when only one remains. Lifecycle hooks pass pause and resume to the
 * advertising helper, and on destroy they dismiss any progress dialog tied to this activity.
 */
package com.game.sdk.ui.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.game.sdk.advertUtils.AdvertUtil;
import com.game.sdk.ui.FullwebViewActivity;
import com.game.sdk.view.dialog.ProgressDialogHelper;

import java.util.Stack;

public class BaseActivity extends Activity {

    protected Stack<View> viewStack = new Stack<View>();
    private static final String TAG = "BaseActivity";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 关闭与当前activity关联的对话框
        ProgressDialogHelper.dismissIfAttached(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The requested orientation is set before super.onCreate, so the full-screen web view
        // subclass starts in portrait; other subclasses keep whatever orientation they declare.
        setOrientationPortrait();
        super.onCreate(savedInstanceState);
    }
    /**
     * 设置activity的屏幕方向为竖屏
     */
    protected void setOrientationPortrait() {
        if (this instanceof FullwebViewActivity) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    protected void setContentLayout(View v) {
        // Focus moves from the covered view to the new top view, so key events reach the visible
        // layer.
        if (viewStack.size() > 0) {
            View currentView = viewStack.peek();
            currentView.clearFocus();
        }
        viewStack.push(v);
        setContentView(v);
        v.requestFocus();
    }

    protected void popView() {

        // With one view or none left, popping would leave nothing to show, so going back closes
        // the activity instead.
        if (viewStack.size() > 1) {
            View cv = viewStack.pop();
            cv.clearFocus();

            cv = viewStack.peek();
            setContentView(cv);
            cv.requestFocus();
        } else {
            finish();
        }
    }

    public Boolean hasPreviousView() {
        if (viewStack != null && viewStack.size() > 1) {
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdvertUtil.advertOnPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdvertUtil.advertOnResume(this);
    }
}

/*
 * A RelativeLayout that handles the Back key itself, closing the FloatMainView and FloatNoticeView
 * instances; every other key goes through normal RelativeLayout dispatch.
 */
package com.game.sdk.view.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.game.sdk.floatview.FloatMainView;
import com.game.sdk.floatview.FloatNoticeView;
import com.game.sdk.utils.Logger;

public class CustRelativeLayout extends RelativeLayout{

	public CustRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustRelativeLayout(Context context) {
		super(context);

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Logger.msg("按了返回键");
			//关闭对话框和悬浮窗
			FloatMainView.dismissInstance();
			FloatNoticeView.dismissInstance();
			// Returning false without calling super reports Back as unhandled and keeps it from
			// child views; key action is not checked, so both down and up trigger the dismiss
			// calls.
			return false;
		}
		return super.dispatchKeyEvent(event);
	}

}

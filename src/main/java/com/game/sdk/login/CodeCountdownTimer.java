/*
 * Drives a resend button through a countdown: on each tick the bound view turns gray, stops taking
 * clicks and shows the seconds left, and on finish it turns orange, takes clicks again and shows a
 * resend label. bindView must run before the timer starts, because both callbacks use the stored
 * view and activity.
 */
package com.game.sdk.login;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

import com.game.sdk.utils.MResource;

public class CodeCountdownTimer extends CountDownTimer {
	
	private View targetView;
	private Activity activity;
	
	public CodeCountdownTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	public void bindView(View targetView,Activity activity) {
		this.targetView = targetView;
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		
		targetView.setBackgroundResource(MResource.getIdByName(activity, "drawable", "backgroud_orange"));
		targetView.setClickable(true);
		if (targetView instanceof Button) {
			((Button) targetView).setText("重新发送");
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		targetView.setBackgroundResource(MResource.getIdByName(activity, "drawable", "backgroud_gray_c3"));
		targetView.setClickable(false);
		
		if (targetView instanceof Button) {
			StringBuffer strBuff = new StringBuffer();
			strBuff.append("重新获取(");
			// Integer division truncates, so 59999 ms left shows as 59.
			strBuff.append(millisUntilFinished / 1000);
			strBuff.append(")");
			((Button) targetView).setText(String.valueOf(strBuff));
		}
	}
}

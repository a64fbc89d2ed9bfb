/*
 * Hosts the game's single screen and ties the SDK to the Activity lifecycle. onCreate shows a
 * plain text view and asks the SDK manager for its instance with an init callback. If init
 * succeeds, the callback opens the login UI, and a successful login then shows the float view.
 * onCreate then forwards to the SDK's create hook. Each other override calls the platform super
 * method first and then the matching SDK hook.
 */
package com.example.game;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.game.sdk.YTSDKManager;
import com.game.sdk.login.LoginErrorMsg;
import com.game.sdk.login.LogincallBack;
import com.game.sdk.login.OnLoginListener;
import com.game.sdk.init.InitCallback;

/** The game's Activity: the host's part of the SDK (init, login, float view, hooks), nothing else. */
public class GameActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView game = new TextView(this);
		game.setText("My Game");
		setContentView(game);
		// Both the init failure and the login error are ignored here, so nothing further happens
		// unless init and login both succeed.
		YTSDKManager.getInstance(this, new InitCallback() {
			@Override
			public void onInitSuccess(String msg) {
				// once init has succeeded before, this runs inside getInstance, before it returns
				YTSDKManager.getInstance(GameActivity.this).showLogin(GameActivity.this, true, new OnLoginListener() {
					@Override
					public void loginSuccess(LogincallBack result) {
						YTSDKManager.showFloatView();
					}

					@Override
					public void loginError(LoginErrorMsg error) {
					}
				});
			}

			@Override
			public void onInitFail(String msg) {
			}
		});
		// This runs after getInstance returns, so when init had already succeeded, the login UI
		// has already been requested by this point.
		YTSDKManager.onCreateSdk(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		YTSDKManager.onResumeSdk(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		YTSDKManager.onPauseSdk(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		YTSDKManager.onDestroySdk(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		YTSDKManager.onWindowFocusChangedSdk(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		YTSDKManager.requestPermissionResult(this, requestCode, permissions, grantResults);
	}
}

package com.example.game;

import android.app.Application;
import android.content.Context;

import com.game.sdk.YTSDKManager;

/** The game's Application: the SDK's two application hooks, nothing else. */
public class GameApp extends Application {

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs after super.attachBaseContext, so the base context is set before the SDK sees the
		// application.
		YTSDKManager.qfAttachBaseContext(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		YTSDKManager.qfInitApplication(this);
	}
}

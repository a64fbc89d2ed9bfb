package com.game.sdk.main;

import com.game.sdk.bean.MenuItem;

import java.util.ArrayList;

/**
 * 浮窗底部菜单加载回调
 */
public interface MainTabListener {
	/**
	 * 菜单加载完成，没有菜单时items为null
	 */
	void onMenuLoaded(ArrayList<MenuItem> items);
}

/*
 * One bottom-menu entry of the float personal center, read from the JSON keys title, url,
 * normal_icon and selected_icon. Fields start as empty strings, so a null json or a missing key
 * leaves the getters returning empty text.
 */
package com.game.sdk.bean;

import org.json.JSONObject;

/**
 * 浮窗个人中心底部菜单项：标题、H5地址、未选中/选中图标地址
 */
public class MenuItem {
	private String title = "";
	private String url = "";
	private String normalIcon = "";
	private String selectedIcon = "";

	public MenuItem(JSONObject json) {
		if (json != null) {
			title = json.optString("title");
			url = json.optString("url");
			normalIcon = json.optString("normal_icon");
			selectedIcon = json.optString("selected_icon");
		}
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getNormalIcon() {
		return normalIcon;
	}

	public String getSelectedIcon() {
		return selectedIcon;
	}
}

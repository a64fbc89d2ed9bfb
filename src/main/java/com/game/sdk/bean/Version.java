/*
 * Update info parsed from JSON: download url, game version, tip text and force-update flag.
 */
package com.game.sdk.bean;

import org.json.JSONObject;

/**
 * 版本更新信息（init / heartbeat 返回的 version_check），url 为空表示无更新，forceupdate 为 "1" 表示强制更新
 */
public class Version {
	private String url;
	private String game_version;
	private String tip;
	private String forceupdate;

	public Version(JSONObject json) {
		// json 为 null 时所有字段保持 null
		if (json != null) {
			// A present object with a missing key yields an empty string rather than null, so only
			// a null json gives null fields.
			url = json.optString("url");
			game_version = json.optString("game_version");
			tip = json.optString("tip");
			forceupdate = json.optString("forceupdate");
		}
	}

	public String getUrl() {
		return url;
	}

	public String getGame_version() {
		return game_version;
	}

	public String getTip() {
		return tip;
	}

	public String getForceupdate() {
		return forceupdate;
	}
}

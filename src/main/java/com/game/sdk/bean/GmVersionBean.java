/*
 * Holds one config record of six string fields, filled once from a JSONObject in the constructor
 * and then accessed through getters and setters. Each value is read with optString, so an absent
 * key becomes "" and a JSON null becomes the text "null". A null json leaves all six fields null.
 */
package com.game.sdk.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class GmVersionBean implements Serializable {
	private String id;
	private String status;
	private String rebate_rate1;
	private String rebate_rate2;
	private String rebate_threshold;
	private String update_time;
	/**
	 * No field is parsed as a number here; the rate and threshold values stay strings for the
	 * caller to convert.
	 */
	public GmVersionBean(JSONObject json) {
		if (json != null) {
			setId(json.optString("id"));
			setStatus(json.optString("status"));
			setRebate_rate1(json.optString("rebate_rate1"));
			setRebate_rate2(json.optString("rebate_rate2"));
			setRebate_threshold(json.optString("rebate_threshold"));
			setUpdate_time(json.optString("update_time"));
		}
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getRebate_rate1() {
		return rebate_rate1;
	}
	public void setRebate_rate1(String rebate_rate1) {
		this.rebate_rate1 = rebate_rate1;
	}
	public String getRebate_rate2() {
		return rebate_rate2;
	}
	public void setRebate_rate2(String rebate_rate2) {
		this.rebate_rate2 = rebate_rate2;
	}
	public String getRebate_threshold() {
		return rebate_threshold;
	}
	public void setRebate_threshold(String rebate_threshold) {
		this.rebate_threshold = rebate_threshold;
	}
	public String getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
}

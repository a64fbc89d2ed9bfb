/*
 * Describes one voucher read from a server JSON object: its type, name, description, end time,
 * face value, an order-amount threshold and a role-level threshold. The no-argument constructor
 * plus setters allow building one by hand.
 */
package com.game.sdk.bean;

import org.json.JSONObject;

/**
 * 代金券：type "3" 为折扣券（money 为折扣率），"4" 为等级券，其它为代金券（money 为元）
 */
public class CardBean {
	private String id;
	private String type;
	private String name;
	private String desc;
	private String end_time;
	private float money;
	private float threshold;// 订单金额门槛
	private int threshold_role_lv;// 角色等级门槛

	public CardBean() {
	}

	/**
	 * A null json leaves every field at its default: null strings and zero numbers. A missing key
	 * gives an empty string through optString, and zero for the numeric fields.
	 */
	public CardBean(JSONObject json) {
		if (json != null) {
			id = json.optString("id");
			type = json.optString("type");
			name = json.optString("name");
			desc = json.optString("desc");
			end_time = json.optString("end_time");
			// The double is narrowed to float, so for example 9.99 is kept as the nearest float
			// value.
			money = (float) json.optDouble("money", 0);
			threshold = (float) json.optDouble("threshold", 0);
			threshold_role_lv = json.optInt("threshold_role_lv");
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getName() {
		return name;
	}

	public String getEnd_time() {
		return end_time;
	}

	public float getMoney() {
		return money;
	}

	public float getThreshold() {
		return threshold;
	}

	public int getThreshold_role_lv() {
		return threshold_role_lv;
	}
}

/*
 * Profile of one user, created either empty or from a JSON string whose keys match the field
 * names. The string constructor parses the text once and copies each key through its setter using
 * optString, optInt and optBoolean, so absent keys become "", 0 or false. Null or empty input, or
 * text that is not a JSON object, leaves every field at its Java default: null, 0 or false. Of the
 * twenty-two fields, only reward is never set from JSON; it can be filled only through setReward.
 */
package com.game.sdk.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All field types are String, int or boolean, which Java serialization handles directly.
 */
public class UserInfoBean implements Serializable {
    private String id, mobile, username;
    private String nickname, avatar, email;
    private String my_code, inviter_code, invite_num, qq, slogan, gender, sex_desc;
    private String remain;
    /**
     * 积分数
     */
    private String integral;
    private String duobao_mysnatch;
    /**
     * 连续签到天数
     */
    private String keepsigninday;
    /**
     * realname and idcard are exposed as getRealName and getRealID and are read from the JSON keys
     * realname and idcard.
     */
    private String realname, idcard, reward;
    /**
     * 实名认证
     */
    private int identity_switch;
    private boolean identity_switch_cp_control;
    public boolean isIdentity_switch_cp_control() {
		return identity_switch_cp_control;
	}

	public void setIdentity_switch_cp_control(boolean identity_switch_cp_control) {
		this.identity_switch_cp_control = identity_switch_cp_control;
	}

	public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMy_code() {
        return my_code;
    }

    public void setMy_code(String my_code) {
        this.my_code = my_code;
    }

    public String getInviter_code() {
        return inviter_code;
    }

    public void setInviter_code(String inviter_code) {
        this.inviter_code = inviter_code;
    }

    public String getInvite_num() {
        return invite_num;
    }

    public void setInvite_num(String invite_num) {
        this.invite_num = invite_num;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getSex_desc() {
        return sex_desc;
    }

    public void setSex_desc(String sex_desc) {
        this.sex_desc = sex_desc;
    }

    public String getRemain() {
        return remain;
    }

    public void setRemain(String remain) {
        this.remain = remain;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getDuobao_mysnatch() {
        return duobao_mysnatch;
    }

    public void setDuobao_mysnatch(String duobao_mysnatch) {
        this.duobao_mysnatch = duobao_mysnatch;
    }

    public String getKeepsigninday() {
        return keepsigninday;
    }

    public void setKeepsigninday(String keepsigninday) {
        this.keepsigninday = keepsigninday;
    }

    public int getIdentity_switch() {
        return identity_switch;
    }

    public void setIdentity_switch(int identity_switch) {
        this.identity_switch = identity_switch;
    }

    public String getRealName() {
        return realname;
    }

    public void setRealName(String realname) {
        this.realname = realname;
    }

    public String getRealID() {
        return idcard;
    }

    public void setRealID(String idcard) {
        this.idcard = idcard;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    /**
     * Leaves all fields at their defaults, for callers that fill the object through setters.
     */
    public UserInfoBean() {
        super();
    }

    public UserInfoBean(String jsonStr) {
        // TextUtils.isEmpty covers both null and "", so neither throws; both give an all-default
        // object.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                // Only this line can throw, so either every setter below runs or none does.
                JSONObject json = new JSONObject(jsonStr);

                // optString turns a missing key into "" but a JSON null into the text "null", so
                // {"qq":null} sets qq to "null", not "" or null.
                setId(json.optString("id"));
                setMobile(json.optString("mobile"));
                setUsername(json.optString("username"));
                setNickname(json.optString("nickname"));
                setAvatar(json.optString("avatar"));
                setEmail(json.optString("email"));
                setMy_code(json.optString("my_code"));
                setInviter_code(json.optString("inviter_code"));
                setInvite_num(json.optString("invite_num"));
                setQq(json.optString("qq"));
                setSlogan(json.optString("slogan"));
                setGender(json.optString("gender"));
                setSex_desc(json.optString("sex_desc"));
                setRemain(json.optString("remain"));
                setIntegral(json.optString("integral"));
                setDuobao_mysnatch(json.optString("duobao_mysnatch"));
                setKeepsigninday(json.optString("keepsigninday"));
                setRealName(json.optString("realname"));
                setRealID(json.optString("idcard"));
                // optInt gives 0 for a missing key or a non-numeric value and converts a numeric
                // string, so "1" becomes 1.
                setIdentity_switch(json.optInt("identity_switch"));
                // optBoolean accepts true and false, or the strings "true" and "false" in any
                // case; anything else, or a missing key, gives false.
                setIdentity_switch_cp_control(json.optBoolean("identity_switch_cp_control"));
            } catch (JSONException e) {
                // The failure is only printed and the constructor still returns normally, so an
                // object with all fields null, 0 or false is the only sign that parsing failed.
                e.printStackTrace();
            }
        }
    }
}

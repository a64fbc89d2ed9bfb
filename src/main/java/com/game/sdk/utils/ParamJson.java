/*
 * Serializable holder of request parameters. buildParams writes them into a JSONObject under short
 * coded keys, and getParamsString writes them into a query-style string that is used for signing.
 * Every field starts as "" and every setter turns null into "", so neither output carries null
 * from a setter. Both forms use the same code for a shared field, for example appid is a and
 * username is b.
 */
package com.game.sdk.utils;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamJson implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final int ANDROID = 1;
	private String appid ="";
	private String username ="";
	private String imei ="";
	private String androidid ="";
	private String mac ="";	
	private String from ="";
	private String agentgame = "";
	private String deviceinfo ="";
	private String userua ="";
	private String password ="";
	private String server ="";
	private String payway ="";
	private String productId ="";
	private String productname ="";
	private String productdesc ="";
	private String attach ="";
	private String ptbnum_yxbnum ="";
	private String amount="";
	private String role = "";
	private String issend="";
	private String sendcode="";
	private String userphone="";
	private String paystatus="";
	private String page="";
	private String userid = "";
	private String code = "";
	private String client_id = "";	//游戏的appid
	private String api_token = "";	//每次请求接口的token
	private String user_token = "";	//用户登录后会生成user_token
	private String params_key = "";	//参数key
	private String version = "";
	private String version_sdk = "";
	private String ipaddrid = "";
	private String pay_token = "";	// 支付的token
	
	private String UUID = "";
	private String oaid = "";
	private String deviceData = "";
	private String xx ="";
	 private String childGameId = "";
	 private String ipv6 = "";
	 
	 
	 public String getProductId() {
			return productId;
		}

		/**
		 * Like every setter here, this maps null to "". A null value would otherwise make
		 * JSONObject.put drop the key, and string concatenation would write the word null.
		 */
		public void setProductId(String productId) {
			if(productId==null){
				productId = "";
			}
			this.productId = productId;
		}
	 
	 
	 /**
	  * xx is expected to hold JSON object text. ParamsObjUtil.setPublicParams rewrites it through
	  * normalizeXxParam before signing.
	  */
	 public void setXx(String xx){
		 if(xx==null){
			 xx="";
		 }
		 this.xx = xx;
	 }
	 public String getXx(){
		 return this.xx;
	 }

	public void setDeviceData(String deviceData) {
		if(deviceData==null){
			deviceData = "";
		}
		this.deviceData = deviceData;
	}
	
	public void setOaid(String oaid) {
		if(oaid==null){
			oaid = "";
		}
		this.oaid = oaid;
	}
	
	public void setUUID(String uuid) {
		if(uuid==null){
			uuid = "";
		}
		this.UUID = uuid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		if(username==null){
			username="";
		}
		this.username = username;
	}

	public void setImei(String imei) {
		if(imei==null){
			imei="";
		}
		this.imei = imei;
	}
	public void setAndroidid(String androidid) {
		if(androidid==null){
			androidid="";
		}
		this.androidid = androidid;
	}

	public void setMac(String mac) {
		if(mac==null){
			mac="";
		}
		this.mac = mac;
	}

	public void setAgentgame(String agentgame) {
		if(agentgame==null){
			agentgame="";
		}
		this.agentgame = agentgame;
	}
	
	/**
	 * The argument is stored in version_sdk, not in version.
	 */
	public void setVersion_sdk(String version){
		if(version==null){
			version="";
		}
		this.version_sdk = version;
	}
	
	public void setDeviceinfo(String deviceinfo) {
		if(deviceinfo==null){
			deviceinfo="";
		}
		this.deviceinfo = deviceinfo;
	}

	public void setUserua(String userua) {
		if(userua==null){
			userua="";
		}
		this.userua = userua;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		if(password==null){
			password="";
		}
		this.password = password;
	}

	public void setServer(String server) {
		if(server==null){
			server="";
		}
		this.server = server;
	}

	public void setPayway(String payway) {
		if(payway==null){
			payway="";
		}
		this.payway = payway;
	}

	public void setProductname(String productname) {
		if(productname==null){
			productname="";
		}
		this.productname = productname;
	}

	public void setProductdesc(String productdesc) {
		if(productdesc==null){
			productdesc="";
		}
		this.productdesc = productdesc;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		if(version==null){
			version="";
		}
		this.version = version;
	}

	public void setAttach(String attach) {
		if(attach==null){
			attach="";
		}
		this.attach = attach;
	}

	public void setRole(String role) {
		if(role==null){
			role="";
		}
		this.role = role;
	}

	public void setIssend(String issend) {
		if(issend==null){
			issend="";
		}
		this.issend = issend;
	}

	public void setSendcode(String sendcode) {
		if(sendcode==null){
			sendcode="";
		}
		this.sendcode = sendcode;
	}

	public void setUserphone(String userphone) {
		if(userphone==null){
			userphone="";
		}
		this.userphone = userphone;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		if(appid==null){
			appid="";
		}
		this.appid = appid;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		if(from==null){
			from="";
		}
		this.from = from;
	}

	public void setAmount(String amount) {
		if(amount==null){
			amount="";
		}
		this.amount= amount;
	}
	
	public void setUserid(String userid) {
		if(userid==null){
			userid="";
		}
		this.userid = userid;
	}
	
	public String getCode(){
		return code;
	}
	
	public void setCode(String code) {
		if(code==null){
			code="";
		}
		this.code = code;
	}
	
	public void setClient_id(String client_id) {
		if(client_id==null){
			client_id="";
		}
		this.client_id = client_id;
	}
	
	public void setApi_token(String api_token) {
		if(api_token==null){
			api_token="";
		}
		this.api_token = api_token;
	}
	
	public String getUser_token(){
		return this.user_token;
	}
	
	public void setUser_token(String user_token) {
		if(user_token==null){
			user_token="";
		}
		this.user_token = user_token;
	}
	
	public void setParams_key(String params_key) {
		if(params_key==null){
			params_key="";
		}
		this.params_key = params_key;
	}
	
	public void setIpaddrid(String ipaddrid){
		if(ipaddrid==null){
			ipaddrid="";
		}
		this.ipaddrid = ipaddrid;
	}
	
	public void setIpv6(String ipv6){
		if(ipv6==null){
			ipv6="";
		}
		this.ipv6 = ipv6;
	}

	public String getChildGameId() {
		return childGameId;
	}
	public void setChildGameId(String childGameId) {
		if(childGameId==null){
			childGameId="";
		}
		this.childGameId = childGameId;
	}
	/**
	 * Keys are codes rather than field names. The map holds some entries that getParamsString
	 * leaves out: c2 (androidid), c3 (mac), az (params_key), ai (pay_token) and ad (version_sdk).
	 */
	public JSONObject buildParams() {
		JSONObject map = new JSONObject();

		try {

			map.put("a", appid);
			map.put("c", imei);
			map.put("e", agentgame);
			map.put("f", deviceinfo);
			map.put("g", userua);
			map.put("b", username);
			map.put("b", username);
			map.put("d", from);
			map.put("h", password);
			map.put("i", server);
			map.put("j", payway);
			map.put("k", productname);
			map.put("l", productdesc);
			map.put("m", attach);
			map.put("n", ptbnum_yxbnum);
			map.put("o", amount);
			map.put("p", role);
			map.put("q", issend);
			map.put("r", sendcode);
			map.put("s", userphone);
			map.put("t", paystatus);
			map.put("u", page);
			map.put("v", userid);
			map.put("w", code);
			map.put("x", client_id);
			map.put("y", api_token);
			map.put("z", user_token);
			// params_key is sent in the map but is absent from the signed string, because the key
			// is computed from that string.
			map.put("az", params_key);
			map.put("ab", version);
			map.put("ac", ipaddrid);
			map.put("ai", pay_token);
			map.put("ad", version_sdk);

			
			map.put("c2", androidid);
			map.put("c3", mac);

			map.put("c4", UUID);
			map.put("c5", oaid);
			map.put("c6", deviceData);
			map.put("xx", xx);

			map.put("k0", productId);

			map.put("a1",childGameId);

			map.put("ac2", ipv6);
		} catch (JSONException e) {
			// Keys are non-null and all values are strings, so put is not expected to fail. On an
			// exception, the partly filled map is still returned.
			Log.e("catch", "err: ", e);
		}
		return map;

	}

	
	/**
	 * Values are concatenated raw, without URL encoding, and segments come in a fixed order. A
	 * value containing & or = therefore changes how the string splits. az is left out:
	 * setPublicParams computes the key from this string and then stores it as params_key, so
	 * including it would make the key depend on its own earlier value.
	 */
	public String getParamsString(){
		return "a="+appid+"&b="+username+"&c="+imei+"&d="+from+"&e="+agentgame+"&f="+deviceinfo+"&g="+userua+
				"&h="+password+"&i="+server+"&j="+payway+"&k="+productname+"&l="+productdesc+"&m="+attach+"&n="+ptbnum_yxbnum+
				"&o="+amount+"&p="+role+"&q="+issend+"&r="+sendcode+"&s="+userphone+"&t="+paystatus+"&u="+page+"&v="+userid+
				"&w="+code+"&x="+client_id+"&y="+api_token+"&z="+user_token+"&ab="+version+"&ac="+ipaddrid+
				"&c4="+UUID+"&c5="+oaid+"&c6="+deviceData+"&xx="+xx+"&k0="+productId+"&a1="+childGameId+"&ac2="+ipv6;
	}
}

/*
 * Builds a payment request from an Android Intent and a compound pay-type string. valueOf puts the
 * stored user id and channel into a JSON user string, and puts the goods name and description into
 * a JSON goods string. It converts the price to cents and splits the pay-type string into a
 * payment id plus optional area, server, phone and discount values. The payment id is then
 * resolved to a PayType constant name. The other methods are plain accessors.
 */
package com.drarovex.guusdk.vo;

import android.content.Context;
import android.content.Intent;

import com.drarovex.guusdk.util2.SdkUtils;
import com.drarovex.guusdk.util2.PayAppChecker;
import com.drarovex.guusdk.util2.UserPrefs;
import com.drarovex.guusdk.api.pay.PayPlugin;
import com.drarovex.guusdk.pay.type.PayType;
import com.drarovex.guusdk.json.JSONObject;
import com.drarovex.guusdk.util.Util;

import java.util.HashMap;
import java.util.Map;

public class PayRequest {
	
	private String appUnique;
	private String payType;
	private int price;
	private int count;
	private String goodsInfo;  //商品信息（JSON）
	private String privateInfo = "";  //开发者自定义数据
	private String extraInfo = "";
	private String userInfo;  //用户信息
	
	/**
	 * Reads the appid from the static PayPlugin.propayProcesser, which must be set before this is
	 * called.
	 */
	public static PayRequest valueOf(Context context, Intent intent,String paytype) {
		UserPrefs mUserPrefs = new UserPrefs(context);
		String uid = mUserPrefs.getString("uid");//平台用户id
		String guildid=Util.getChannel(context);//渠道
		// A missing or empty stored uid becomes "-1", so the user map always carries an id.
		if (uid == null || uid.equals("")) {
			uid = "-1";
		}
		// A channel of "0" is replaced by the guildid saved in preferences.
		if (guildid.equals("0")) {
			guildid = mUserPrefs.getString("guildid");
		}
		Map<String, String> usermap= new HashMap<String, String>();
		usermap.put("id",uid );//平台用户id
		usermap.put("guildid",guildid);//渠道
		
		PayRequest order = new PayRequest();
		
		GoodsInfo goodsInfos = new GoodsInfo();
		goodsInfos.setName(intent.getStringExtra("subject"));
		goodsInfos.setDescription(intent.getStringExtra("body"));
		JSONObject goodsInfo =  new JSONObject(goodsInfos);
		order.goodsInfo = goodsInfo.toString();
		
		// Price arrives as a decimal string in yuan and is stored in cents, rounded: 0.29 * 100 is
		// slightly under 29 in double arithmetic. A missing or non-numeric price throws here.
		order.price = (int)Math.round(Double.parseDouble(intent.getStringExtra("price")) * 100);
		order.count = 1;
		// Replaces the "" default with the Intent extra, which is null when the extra is absent.
		order.privateInfo = intent.getStringExtra("privateInfo");
		order.appUnique = PayPlugin.propayProcesser.getAppid();
		
		// Example: "wechatpay~@@1~@@2~@@3~@@4" gives payid "wechatpay", area "1", server "2",
		// phone "3" and isdiscount "4".
		String[] contents = paytype.split("~@@");//paytype: wechatpay~@@1~@@2~@@3~@@4
		String payid=contents[0];
		// Any result with more than one part reads index 4, so a compound string needs at least
		// five parts or an ArrayIndexOutOfBoundsException is thrown.
		if(!(contents.length==1)){
			usermap.put("isdiscount",contents[4]);
			usermap.put("area", contents[1]);
			usermap.put("server",contents[2]);
			usermap.put("phone", contents[3]);
		} else{
			usermap.put("isdiscount","0");
			usermap.put("area","");
       	 	usermap.put("server","");
       	 	usermap.put("phone", "");
		}
		JSONObject user=new JSONObject(usermap);
		order.userInfo = user.toString();
		PayAppChecker payAppChecker = new PayAppChecker(context);
		Map<String,Boolean> statusMap = payAppChecker.getPaymentAppStatus(payid);
		// Uses contains rather than equals, so any id holding "wechatpay" is checked. The toast
		// only warns, and the request is still built.
		if(payid.contains("wechatpay")){
			// The checker has no "wechatpay" entry when WeChat is not installed.
			if (!Boolean.TRUE.equals(statusMap.get("wechatpay"))) {
				SdkUtils.showToast(context, "您未安装客户端！");
			}
		}
		// Compares the payment id with each constant's name field but stores the constant's enum
		// name(). If nothing matches, payType stays null.
		for (PayType type : PayType.values()) {
			if (type.name.equals(payid)) {
				order.payType = type.name();
				break;
			}
		}
		return order;
	}
	
	public String getAppUnique() {
		return appUnique;
	}

	public void setAppUnique(String appUnique) {
		this.appUnique = appUnique;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getGoodsInfo() {
		return goodsInfo;
	}

	public void setGoodsInfo(String goodsInfo) {
		this.goodsInfo = goodsInfo;
	}

	public String getPrivateInfo() {
		return privateInfo;
	}

	public void setPrivateInfo(String privateInfo) {
		this.privateInfo = privateInfo;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public String getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(String userInfo) {
		this.userInfo = userInfo;
	}

	@Override
	public final String toString() {
		return "PayRequest [appUnique=" + appUnique + ", payType=" + payType
				+ ", price=" + price + ", count=" + count + ", goodsInfo="
				+ goodsInfo + ", privateInfo=" + privateInfo + ", extraInfo="
				+ extraInfo + ", userInfo=" + userInfo + "]";
	}
}

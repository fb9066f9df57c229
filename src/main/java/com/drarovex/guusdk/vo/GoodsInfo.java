/*
 * Plain bean; through JSONObject's bean constructor its getters give the keys name and
 * description.
 */
package com.drarovex.guusdk.vo;

/**
 * 商品信息，以JSON写入订单
 */
public class GoodsInfo {
	private String name;
	private String description;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}

/*
 * Holds one garment entry for display: id, name, image address and several prices, all kept as
 * strings exactly as set, with no parsing or checks.
 */
package com.zennolio.myt.entity;

/**
 * 洗衣图案类
 */
public class Clothing {
	
	// 衣服ID
	private String id;
	// 显示市场价格
	private String memberPrice;
	// 显示会员价格
	private String memberPrice1;
	// 显示名字
	private String name;
	// 普通洗衣价
	private String washClothsPrice;
	
	// 皮衣价
	private String furClothsPrice;
	
	// 图片地址
	private String image;
	
	/**
	 * memberPrice1 is a separate field from memberPrice; setting one leaves the other unchanged.
	 */
	public String getMemberPrice1() {
		return memberPrice1;
	}
	public void setMemberPrice1(String memberPrice1) {
		this.memberPrice1 = memberPrice1;
	}
	public String getId() {
		return id;
	}
	public String getFurClothsPrice() {
		return furClothsPrice;
	}
	public void setFurClothsPrice(String furClothsPrice) {
		this.furClothsPrice = furClothsPrice;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getWashClothsPrice() {
		return washClothsPrice;
	}
	public void setWashClothsPrice(String washClothsPrice) {
		this.washClothsPrice = washClothsPrice;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	/**
	 * The memberPrice accessors use a lowercase m, unlike getMemberPrice1; callers must use these
	 * exact names.
	 */
	public String getmemberPrice() {
		return memberPrice;
	}
	public void setmemberPrice(String memberPrice) {
		this.memberPrice = memberPrice;
	}
	
}

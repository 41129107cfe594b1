/*
 * Holds one product's id, name, image and prices as nullable boxed values, all supplied through
 * the one constructor and changeable afterwards through setters. There is no no-argument
 * constructor, so every instance must be created with all eight values in the declared order.
 */
package com.zennolio.myt.entity;

public class productDetail {
	
	private Integer id;
	private Double memberPrice;
	private String name;
	private Double washClothsPrice;
	private String image;
	private Integer isDiscount;
	private Double highestPrice;
	private Double lowestPrice;

	
	
	
	/**
	 * Arguments are stored in order with no checks, so nulls are accepted and highestPrice may be
	 * below lowestPrice.
	 */
	public productDetail(Integer id, Double memberPrice, String name, Double washClothsPrice, String image,
			Integer isDiscount, Double highestPrice, Double lowestPrice) {
		super();
		this.id = id;
		this.memberPrice = memberPrice;
		this.name = name;
		this.washClothsPrice = washClothsPrice;
		this.image = image;
		this.isDiscount = isDiscount;
		this.highestPrice = highestPrice;
		this.lowestPrice = lowestPrice;
	}

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Double getMemberPrice() {
		return memberPrice;
	}
	public void setMemberPrice(Double memberPrice) {
		this.memberPrice = memberPrice;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Double getWashClothsPrice() {
		return washClothsPrice;
	}
	public void setWashClothsPrice(Double washClothsPrice) {
		this.washClothsPrice = washClothsPrice;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	/**
	 * isDiscount is an Integer, so it can be null as well as any number; the class attaches no
	 * meaning to its values.
	 */
	public Integer getIsDiscount() {
		return isDiscount;
	}
	public void setIsDiscount(Integer isDiscount) {
		this.isDiscount = isDiscount;
	}
	public Double getHighestPrice() {
		return highestPrice;
	}
	public void setHighestPrice(Double highestPrice) {
		this.highestPrice = highestPrice;
	}
	public Double getLowestPrice() {
		return lowestPrice;
	}
	public void setLowestPrice(Double lowestPrice) {
		this.lowestPrice = lowestPrice;
	}

	
	
	
}

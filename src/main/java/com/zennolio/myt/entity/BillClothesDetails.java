package com.zennolio.myt.entity;

import java.io.Serializable;

/**
 * 预留衣服详情
 * 
 */
public class BillClothesDetails implements Serializable {
	/**
	 * This stays fixed at 1 so stored serialized instances remain readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	// id
	private String id;
	// 订单号
	private String billNum;
	// 衣物名称
	private String clothesName;
	// 衣物编号
	private String clothesId;
	// 衣物类型
	private String clothesType;
	// 单价
	private String price;
	// 实际价格
	private String realPrice;
	// 浮动价格
	private String addPriceRate;
	// 套餐类型
	private String serviceType;
	// 套餐次数
	private String priceNumber;
	
	// 结算类型 常规结算 活动结算 套餐结算
	private String jsType;

	// 送洗价格
	private String sjMoney;
	// 衣服洗涤状态
	private String clothesWashStatus;

	/**
	 * MyListViewAdapter treats null, empty and the literal text "null" as having no count. In that
	 * case it shows "--" instead of "N次".
	 */
	public String getPriceNumber() {
		return priceNumber;
	}

	public void setPriceNumber(String priceNumber) {
		this.priceNumber = priceNumber;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	/**
	 * @return the clothesName
	 */
	public String getClothesName() {
		return clothesName;
	}

	/**
	 * @param clothesName
	 *            the clothesName to set
	 */
	public void setClothesName(String clothesName) {
		this.clothesName = clothesName;
	}

	/**
	 * @return the clothesId
	 */
	public String getClothesId() {
		return clothesId;
	}

	/**
	 * @param clothesId
	 *            the clothesId to set
	 */
	public void setClothesId(String clothesId) {
		this.clothesId = clothesId;
	}

	/**
	 * @return the clothesType
	 */
	public String getClothesType() {
		return clothesType;
	}

	/**
	 * @param clothesType
	 *            the clothesType to set
	 */
	public void setClothesType(String clothesType) {
		this.clothesType = clothesType;
	}

	/**
	 * @return the price
	 */
	public String getPrice() {
		return price;
	}

	/**
	 * @param price
	 *            the price to set
	 */
	public void setPrice(String price) {
		// Prices and the rate are kept as text exactly as received. Nothing in this class parses
		// or checks them.
		this.price = price;
	}

	/**
	 * @return the realPrice
	 */
	public String getRealPrice() {
		return realPrice;
	}

	/**
	 * @param realPrice
	 *            the realPrice to set
	 */
	public void setRealPrice(String realPrice) {
		this.realPrice = realPrice;
	}

	/**
	 * @return the billNum
	 */
	public String getBillNum() {
		return billNum;
	}

	/**
	 * @param billNum
	 *            the billNum to set
	 */
	public void setBillNum(String billNum) {
		this.billNum = billNum;
	}

	/**
	 * @return the addPriceRate
	 */
	public String getAddPriceRate() {
		return addPriceRate;
	}

	/**
	 * @param addPriceRate
	 *            the addPriceRate to set
	 */
	public void setAddPriceRate(String addPriceRate) {
		this.addPriceRate = addPriceRate;
	}

	/**
	 * @return the jsType
	 */
	public String getJsType() {
		// When this is null, the adapter shows "无".
		return jsType;
	}

	/**
	 * @param jsType
	 *            the jsType to set
	 */
	public void setJsType(String jsType) {
		this.jsType = jsType;
	}

	/**
	 * When this is null, the adapter shows "0.00".
	 */
	public String getSjMoney() {
		return sjMoney;
	}

	public void setSjMoney(String sjMoney) {
		this.sjMoney = sjMoney;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the clothesWashStatus
	 */
	public String getClothesWashStatus() {
		// The wash status is plain text. This class does not check it against the values defined
		// in Code.
		return clothesWashStatus;
	}

	/**
	 * @param clothesWashStatus
	 *            the clothesWashStatus to set
	 */
	public void setClothesWashStatus(String clothesWashStatus) {
		this.clothesWashStatus = clothesWashStatus;
	}

}

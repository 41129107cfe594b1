/*
 * Holds one order as plain string fields with getters, and setters only for billStatus and
 * sjDateStr. PayUtil.orderParams reads billNum and billStatus from it to build the order payment
 * form. It is Serializable, so an order can be passed along in serialized form.
 */
package com.zennolio.myt.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 订单
 */
public class Order_form implements Serializable {
	private static final long serialVersionUID = 1L;

	private String billNum;
	private String status;
	/**
	 * PayUtil.orderParams sends this value as the "price" to pay, so changing it through
	 * setBillStatus changes the amount requested.
	 */
	private String billStatus;
	private String clothesAddr;
	private String addrDetailed;
	private String clothesDateStr;
	private String sjDateStr;
	private String customerName;
	private String userName;
	private String payType;
	private String paytypes;
	private String realPrice;
	private String totalNumber;
	private String receiveClothesTime;
	private String sendName;
	private String sendTime;
	private String enterFactoryTime;
	/**
	 * Not initialised here, so it is null until something fills it; check before iterating.
	 */
	private List<BillClothesDetails> billClothesDetails;

	public String getBillNum() {
		return billNum;
	}

	public String getStatus() {
		return status;
	}

	public String getBillStatus() {
		return billStatus;
	}

	public void setBillStatus(String billStatus) {
		this.billStatus = billStatus;
	}

	public String getClothesAddr() {
		return clothesAddr;
	}

	public String getAddrDetailed() {
		return addrDetailed;
	}

	public String getClothesDateStr() {
		return clothesDateStr;
	}

	public String getSjDateStr() {
		return sjDateStr;
	}

	public void setSjDateStr(String sjDateStr) {
		this.sjDateStr = sjDateStr;
	}

	public String getCustomerName() {
		return customerName;
	}

	public String getUserName() {
		return userName;
	}

	public String getPayType() {
		return payType;
	}

	public String getPaytypes() {
		return paytypes;
	}

	public String getRealPrice() {
		return realPrice;
	}

	public String getTotalNumber() {
		return totalNumber;
	}

	public String getReceiveClothesTime() {
		return receiveClothesTime;
	}

	public String getSendName() {
		return sendName;
	}

	public String getSendTime() {
		return sendTime;
	}

	public String getEnterFactoryTime() {
		return enterFactoryTime;
	}

	public List<BillClothesDetails> getBillClothesDetails() {
		return billClothesDetails;
	}
}

/*
 * Describes one coupon as strings. PayUtil.orderParams sends id as voucherCode and couponMoney as
 * voucherPrice, but only when id is neither null nor empty. id and isCheck are the only fields
 * with setters, so a record's selection can be changed in place.
 */
package com.zennolio.myt.entity;

import java.io.Serializable;

/**
 * 优惠券记录
 */
public class PreferentialCouponRecord implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String couponName;
	private String couponMoney;
	private String remark;
	private String beginDate;
	private String endDate;
	private String isCheck;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCouponName() {
		return couponName;
	}

	public String getCouponMoney() {
		return couponMoney;
	}

	public String getRemark() {
		return remark;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(String isCheck) {
		this.isCheck = isCheck;
	}
}

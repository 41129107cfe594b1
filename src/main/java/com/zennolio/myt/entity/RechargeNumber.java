/*
 * One recharge tier with its price and count. isCheck starts as "0", so a new tier carries that
 * flag until setIsCheck changes it. Unlike the other entities it is not Serializable.
 */
package com.zennolio.myt.entity;

import java.math.BigDecimal;

/**
 * 年卡充值档位
 */
public class RechargeNumber {
	private Integer id;
	private String name;
	private String isCheck = "0";
	private BigDecimal rechargePrice;
	private String numbers;

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(String isCheck) {
		this.isCheck = isCheck;
	}

	public BigDecimal getRechargePrice() {
		return rechargePrice;
	}

	public String getNumbers() {
		return numbers;
	}
}

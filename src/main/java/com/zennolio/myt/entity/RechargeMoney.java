/*
 * Holds one recharge option: id, name, a check flag, and BigDecimal amounts for recharge, bonus
 * and frozen money.
 */
package com.zennolio.myt.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class RechargeMoney implements Serializable {
	// 自身充值ID
	private Integer id;
	// 充值名字
	private String name;
	// 更改充值选项
	private String isCheck = "0";
	// 充值金额
	private BigDecimal rechargePrice;
	// 赠送金额
	private BigDecimal givePrice;
	// 冻结
	private BigDecimal freeze;
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	/**
	 * isCheck starts as "0" for a new option; setIsCheck replaces it with any string, null
	 * included.
	 */
	public String getIsCheck() {
		return isCheck;
	}
	public void setIsCheck(String isCheck) {
		this.isCheck = isCheck;
	}
	/**
	 * The amounts are null until set.
	 */
	public BigDecimal getRechargePrice() {
		return rechargePrice;
	}
	public void setRechargePrice(BigDecimal rechargePrice) {
		this.rechargePrice = rechargePrice;
	}
	public BigDecimal getGivePrice() {
		return givePrice;
	}
	public void setGivePrice(BigDecimal givePrice) {
		this.givePrice = givePrice;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public BigDecimal getFreeze() {
		return freeze;
	}
	public void setFreeze(BigDecimal freeze) {
		this.freeze = freeze;
	}
	
}

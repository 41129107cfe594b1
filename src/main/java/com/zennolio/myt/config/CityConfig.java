/*
 * Plain bean for one city entry of CityList.xml: city code, display name and service address, each
 * with a getter and setter.
 */
package com.zennolio.myt.config;

/**
 * 城市配置: CityList.xml 中一个 city 元素
 */
public class CityConfig {
	private String cityCode;
	private String cityName;
	private String service;

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}
}

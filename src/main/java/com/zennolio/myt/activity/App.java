/*
 * Holds the current city code and service address as shared static state.
 */
package com.zennolio.myt.activity;

/**
 * 全局城市设置: 当前城市编码与其服务地址. 定位或选择城市前使用默认城市(成都),
 * ConfigManager 由它在 CityList.xml 中找到服务地址.
 */
public class App {
	public static String CityCode = "028";
	public static String service = "";
}

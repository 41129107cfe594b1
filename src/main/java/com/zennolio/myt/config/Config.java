/*
 * Holds the application's endpoint and storage settings as plain strings. The config.xml parser
 * first fills them with raw element text. The loader then rewrites them, prefixing the selected
 * city's service URL to the host fields and storing that URL itself in weburl. Nothing here
 * validates or combines values; callers read the finished strings through the getters.
 */
package com.zennolio.myt.config;

/**
 * 系统配置类
 *
 *
 */
public class Config {
	private String webHost;
	/**
	 * wsHost, sdcard, sdcardtemp and imagecache keep the raw element text; the loader does not
	 * prefix them.
	 */
	private String wsHost;
	private String sdcard;
	private String sdcardtemp;
	private String imagecache;
	/**
	 * httpUrl and unhttpurl, like the host fields, end up prefixed with the service URL after
	 * loading.
	 */
	private String httpUrl;
	private String unhttpurl;
	/**
	 * After loading, this holds the service URL plus the text of the unwebHost element.
	 */
	private String unwebhost;
	// 微信支付URL
	private String weixinhost;
	// 微信充值
	private String rechargeweixinhost;
	/**
	 * The loader replaces any weburl element text with the bare service URL, which is null when no
	 * city matched.
	 */
	private String weburl;
	//支付宝获取支付编号
	private String rechargealipaynumberHost;
	//微信获取支付编号
	private String rechargeweixinnumberhost;
	

	public String getRechargeweixinnumberhost() {
		return rechargeweixinnumberhost;
	}

	public void setRechargeweixinnumberhost(String rechargeweixinnumberhost) {
		this.rechargeweixinnumberhost = rechargeweixinnumberhost;
	}

	public String getRechargealipaynumberHost() {
		return rechargealipaynumberHost;
	}

	public void setRechargealipaynumberHost(String rechargealipaynumberHost) {
		this.rechargealipaynumberHost = rechargealipaynumberHost;
	}

	public String getWeburl() {
		return weburl;
	}

	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}

	public String getRechargeweixinhost() {
		return rechargeweixinhost;
	}

	public void setRechargeweixinhost(String rechargeweixinhost) {
		this.rechargeweixinhost = rechargeweixinhost;
	}

	public String getWeixinhost() {
		return weixinhost;
	}

	public void setWeixinhost(String weixinhost) {
		this.weixinhost = weixinhost;
	}

	public String getUnwebhost() {
		return unwebhost;
	}

	public void setUnwebhost(String unwebhost) {
		this.unwebhost = unwebhost;
	}

	public String getUnhttpurl() {
		return unhttpurl;
	}

	public void setUnhttpurl(String unhttpurl) {
		this.unhttpurl = unhttpurl;
	}

	public String getHttpUrl() {
		return httpUrl;
	}

	public void setHttpUrl(String httpUrl) {
		this.httpUrl = httpUrl;
	}

	public String getImagecache() {
		return imagecache;
	}

	public void setImagecache(String imagecache) {
		this.imagecache = imagecache;
	}

	public String getSdcard() {
		return sdcard;
	}

	public void setSdcard(String sdcard) {
		this.sdcard = sdcard;
	}

	public String getSdcardtemp() {
		return sdcardtemp;
	}

	public void setSdcardtemp(String sdcardtemp) {
		this.sdcardtemp = sdcardtemp;
	}

	public String getWebHost() {
		return webHost;
	}

	public void setWebHost(String webHost) {
		this.webHost = webHost;
	}

	public String getWsHost() {
		return wsHost;
	}

	public void setWsHost(String wsHost) {
		this.wsHost = wsHost;
	}
}

/*
 * Loads the app's settings from two asset files. CityList.xml is parsed into a code-to-city map,
 * and the entry whose code equals App.CityCode supplies a service URL. Then config.xml is parsed
 * and its host fields are rewritten as that URL plus their relative text. One lazily created
 * instance holds the resulting Config, which getConfig returns; it stays null until loader
 * succeeds.
 */
package com.zennolio.myt.config;

import android.content.res.AssetManager;

import com.zennolio.myt.activity.App;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * 系统config.xml配置文件的管理类
 *
 */
public class ConfigManager {

	private Config config;
	private static ConfigManager instance;
	private HashMap<String, CityConfig> CityMap;

	/**
	 * Synchronized so concurrent first calls cannot create two instances.
	 */
	public static final synchronized ConfigManager getInstance() {
		if (instance == null)
			return instance = new ConfigManager();
		else
			return instance;
	}

	public boolean loader(AssetManager am) {
		boolean flag = false;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// The handlers match on localName, which only a namespace-aware parser fills in.
			factory.setNamespaceAware(true);
			// The same parser instance is reused for both files, one after the other.
			SAXParser parser = factory.newSAXParser();
			InputStream is1 = am.open("CityList.xml");
			CityConfigHandler mCityConfigHandler = new CityConfigHandler();
			parser.parse(is1, mCityConfigHandler);
			is1.close();
			CityMap = mCityConfigHandler.getCityCofigMap();
			String Url = null;
			// With no city code, or no matching entry, Url stays null, and string concatenation
			// then starts every prefixed value with the text null; for example, an unwebHost text
			// of /a becomes null/a.
			if (!"".equals(App.CityCode) && App.CityCode != null) {
				for (String keyCode : CityMap.keySet()) {
					if (App.CityCode.equals(keyCode)) {
						CityConfig mCityConfig = CityMap.get(keyCode);
						Url = mCityConfig.getService();
					}
				}
			}
			InputStream is = am.open("config.xml");
			ConfigHandler configHandler = new ConfigHandler();
			parser.parse(is, configHandler);
			is.close();
			config = configHandler.getConfig();
			String unwebHost = Url + config.getUnwebhost();
			String webhost = Url + config.getWebHost();
			String rechargealipaynumberHost = Url + config.getRechargealipaynumberHost();
			String weixinhost = Url + config.getWeixinhost();
			String rechargeweixinhost = Url + config.getRechargeweixinhost();
			String rechargeweixinnumberhost = Url + config.getRechargeweixinnumberhost();

			String httpUrl = Url + config.getHttpUrl();
			String unhttpurl = Url + config.getUnhttpurl();
			config.setWeburl(Url);
			config.setUnwebhost(unwebHost);
			config.setWebHost(webhost);
			config.setRechargealipaynumberHost(rechargealipaynumberHost);
			config.setWeixinhost(weixinhost);
			config.setRechargeweixinhost(rechargeweixinhost);
			config.setRechargeweixinnumberhost(rechargeweixinnumberhost);
			config.setHttpUrl(httpUrl);
			config.setUnhttpurl(unhttpurl);
			// Reached only when both files parse; a parse or IO failure is printed and loader
			// returns false, leaving config as it was.
			flag = true;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return flag;
	}

	public Config getConfig() {
		return config;
	}
}

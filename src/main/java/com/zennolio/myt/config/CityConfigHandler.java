package com.zennolio.myt.config;

import com.zennolio.myt.activity.App;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Maps each city element's code attribute to a CityConfig built from its code, service and name
 * attributes.
 */
public class CityConfigHandler extends DefaultHandler {

	private HashMap<String, CityConfig> ConfigMap;
	private CityConfig confg;
	private String tagname;
	private String CityCode;

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void startDocument() throws SAXException {
		// A new map is made for each parse, so getCityCofigMap returns only the cities of the last
		// document parsed.
		ConfigMap = new HashMap<String, CityConfig>();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {

		tagname = localName;
		if ("city".equals(localName)) {
			confg = new CityConfig();
			CityCode = attributes.getValue("code");
			confg.setCityCode(CityCode);
			confg.setService(attributes.getValue("service"));
			// This is overwritten for every city, so App.service ends up holding the service of
			// the last city in the file.
			App.service = attributes.getValue("service");
			confg.setCityName(attributes.getValue("name"));
		}

	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		// This runs for every closing tag. Only a city's closing tag stores its entry and then
		// clears the per-city state, so the root and any child elements add nothing.
		if ("city".equals(localName)) {
			ConfigMap.put(CityCode, confg);
			confg = null;
			CityCode="";
		}
		tagname = "";
	}

	public HashMap<String, CityConfig> getCityCofigMap() {
		return ConfigMap;
	}

}

/*
 * Parses config.xml with SAX into a fresh Config. startElement remembers the current tag,
 * characters copies the text of a recognised tag into the matching setter, and endElement clears
 * the tag so text between elements is ignored. The result is read with getConfig after parsing
 * ends.
 */
package com.zennolio.myt.config;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * config.xml文件的解析类
 *
 */
public class ConfigHandler extends DefaultHandler {

	private Config config;
	private String tagname;

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		// 结束某种元素
		tagname = null;
	}

	@Override
	public void startDocument() throws SAXException {
		// 开始文档
		config = new Config();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		// 元素开始，记录当前标签名
		tagname = localName;
	}

	@Override
	public void characters(char ch[], int start, int length)
			throws SAXException {
		// Tag names are matched case-sensitively, so for example webhost and unwebHost must be
		// spelled exactly as in the file. Text is stored as given, untrimmed, so whitespace inside
		// an element becomes part of the value.
		if ("webhost".equals(tagname))
			config.setWebHost(new String(ch, start, length));
		else if ("wshost".equals(tagname))
			config.setWsHost(new String(ch, start, length));
		else if ("sdcard".equals(tagname))
			config.setSdcard(new String(ch, start, length));
		else if ("sdcardtemp".equals(tagname))
			config.setSdcardtemp(new String(ch, start, length));
		else if ("imagecache".equals(tagname))
			config.setImagecache(new String(ch, start, length));
		else if ("httpUrl".equals(tagname))
			config.setHttpUrl(new String(ch, start, length));
		else if ("unhttpurl".equals(tagname))
			config.setUnhttpurl(new String(ch, start, length));
		else if ("unwebHost".equals(tagname))
			config.setUnwebhost(new String(ch, start, length));
		else if ("weixinhost".equals(tagname))
			config.setWeixinhost(new String(ch, start, length));
		else if ("rechargeweixinhost".equals(tagname))
			config.setRechargeweixinhost(new String(ch, start, length));
		else if ("weburl".equals(tagname))
			config.setWeburl(new String(ch, start, length));
		else if ("rechargealipaynumberHost".equals(tagname))
			config.setRechargealipaynumberHost(new String(ch, start, length));
		else if ("rechargeweixinnumberhost".equals(tagname))
			config.setRechargeweixinnumberhost(new String(ch, start, length));

		// 元素包含的字符数据，ch-参数为此 XML 文档的字符创，start-为数组中的开始位置，length-从数组中读取的字符个数
	}

	public Config getConfig() {
		return config;
	}

}

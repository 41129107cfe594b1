/*
 * Stands in for the laundry service's web content: the AppInfo and micro-shop pages, event and
 * clothes images (small PNGs made here) and the app package UpdateManager downloads.
 */
package com.zennolio.myt.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Site {
	private Site() {
	}

	static byte[] html(String[] titleAndBody) {
		return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + titleAndBody[0] + "</title></head><body><h3>" + titleAndBody[0] + "</h3>" + titleAndBody[1]
				+ "</body></html>").getBytes(StandardCharsets.UTF_8);
	}

	/** The customer's micro shop: the price list, share buttons and a way back, through the app's "android" bridge. */
	static byte[] shop(JsonObject customer, List<JsonObject> prices, String base) {
		StringBuilder b = new StringBuilder("<button onclick=\"window.android.reback()\">返回</button>");
		if (customer == null)
			return html(new String[] { "微店", b + "<p>没有这个用户</p>" });
		String name = escape(Backend.str(customer, "name"));
		if (!"1".equals(Backend.str(customer, "isWeiShop")))
			return html(new String[] { name + "的微店", b + "<p>还没有开通微店</p>" });
		b.append("<ul>");
		for (JsonObject p : prices)
			b.append("<li>").append(escape(Backend.str(p, "name"))).append(" ").append(Backend.str(p, "memberPrice")).append("元</li>");
		b.append("</ul>");
		String[][] targets = { { "wx", "微信" }, { "kj", "QQ空间" }, { "qq", "QQ" }, { "xl", "微博" } };
		for (String[] t : targets)
			b.append("<button onclick=\"share('").append(t[0]).append("')\">分享到").append(t[1]).append("</button>");
		JsonObject info = new JsonObject();
		info.addProperty("title", Backend.str(customer, "name") + "的微店");
		info.addProperty("url", base + "/mytwx/jsp/weiShop.jsp?os=android&customerId=" + Backend.str(customer, "id"));
		info.addProperty("img", base + "/images/shop.png");
		b.append("<script>var info = ").append(new Gson().toJson(info)).append(";function share(t){info.type = t;")
				.append("window.android.shareUrl(JSON.stringify(info));}</script>");
		return html(new String[] { name + "的微店", b.toString() });
	}

	/** A 96x48 PNG in a colour taken from the name. */
	static byte[] png(String name) {
		int w = 96, h = 48, rgb = name.hashCode() | 0x404040;
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
			for (int y = 0; y < h; y++) {
				z.write(0);
				for (int x = 0; x < w; x++) {
					int c = (x / 8 + y / 8) % 2 == 0 ? rgb : rgb ^ 0x202020;
					z.write(c >> 16);
					z.write(c >> 8);
					z.write(c);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
		chunk(out, "IDAT", pixels.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] head = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(head);
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(head);
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	/** A small zip standing for the app package of that name. */
	static byte[] apk(String name) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("README"));
			zip.write(("stand-in package " + name).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("'", "&#39;").replace("\"", "&quot;");
	}
}

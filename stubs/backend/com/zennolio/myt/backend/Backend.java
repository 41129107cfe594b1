/*
 * Stands in for the laundry service's backend, which cannot be had here: answers every method the
 * app posts to /app/{method}.do (see shared/BACKEND.md) from its own state, loaded from
 * backend-seed.json and changed in memory. Replies are {"code","msg","data"}, data holding JSON text.
 */
package com.zennolio.myt.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Pattern;

final class Backend {
	private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}");
	private static final Set<String> PAY_HOSTS = Set.of("weixin", "rechargeweixin", "rechargealipaynumber", "rechargeweixinnumber");
	private static final Map<String, String> PAY_NAMES = Map.of("COUPON", "优惠券支付", "CASH", "现金支付", "BALANCE", "余额支付", "YEARCARD", "年卡支付");

	private final Gson gson = new Gson();
	private final Random random = new SecureRandom();
	private final Map<String, String> smsCodes = new HashMap<>();
	private final JsonObject db;
	private int serial;

	Backend(JsonObject seed) {
		db = seed;
	}

	/** Answers one app method; null when there is no such method. */
	synchronized JsonObject call(String method, Map<String, String> f) {
		switch (method) {
		case "sendCode": return sendCode(f.get("phoneNo"));
		case "loginCustomerNew": return login(f.get("phoneNo"), f.get("code"), f.get("tokenId"));
		case "searchBillCount": return billCount(f.get("phoneNo"));
		case "getAllClotheType": return yes(table("clotheTypes"));
		case "getPriceTacticsByStoreId": return prices(f.get("typeId"));
		case "queryActivitys": return events();
		case "getAllMapAreaPoint": return yes(table("areas"));
		case "getDefaultCustomerAddress": return defaultAddress(f.get("customerId"));
		case "dispatchBill": return dispatchBill(f);
		case "getAllCustomerAddress": return customer(f.get("customerId")) == null ? error("用户不存在") : yes(addresses(f.get("customerId")));
		case "saveCustomerAddress": return saveAddress(f);
		case "setUseallyCustomerAddress": return setDefaultAddress(f.get("customerId"), f.get("addressId"), f.get("address"));
		case "deleteCustomerAddress": return table("addresses").remove(find("addresses", "id", f.get("id"))) ? reply("YES", "删除成功", null) : error("地址不存在");
		case "getCustomerInfo": return customerInfo(f.get("customerId"));
		case "searchLastBill": return yes(bills(f.get("phoneNo"), false));
		case "searchPayLastBill": return yes(bills(f.get("phoneNo"), true));
		case "searchBill": return searchBill(f.get("phoneNo"), f.get("status"), f.get("pageSize"), f.get("currentPage"));
		case "searchBillByBillNum": return billByNum(f.get("billNum"));
		case "endOrder": return endOrder(f.get("billNum"));
		case "getPreferentialCouponRecord": return couponRecords(f.get("customerId"), f.get("status"));
		case "exchangeCode": return exchangeCode(f.get("customerId"), f.get("code"));
		case "payBill": return pay(f, "COUPON");
		case "payCashBill": return pay(f, "CASH");
		case "payBillByYearCard": return pay(f, "YEARCARD");
		case "payCustomerBill": return pay(f, "BALANCE");
		case "queryCardRechargeTacticss": return yes(table("rechargeTiers"));
		case "findAllYearCardRechargeTactics": return yes(table("yearCardTiers"));
		default: return null;
		}
	}

	private JsonObject sendCode(String phone) {
		if (phone == null || !PHONE.matcher(phone).matches())
			return error("手机号格式不正确");
		StringBuilder code = new StringBuilder();
		for (int i = 4 + random.nextInt(3); i > 0; i--)
			code.append(random.nextInt(10));
		smsCodes.put(phone, code.toString());
		return reply("YES", "验证码已发送", code.toString());
	}

	private JsonObject login(String phone, String code, String tokenId) {
		String sent = smsCodes.get(phone);
		if (sent == null)
			return error("请先获取验证码");
		if (!sent.equals(code))
			return error("验证码错误");
		smsCodes.remove(phone);
		JsonObject c = customerByPhone(phone, "");
		if (tokenId != null)
			c.addProperty("tokenId", tokenId);
		return yes(pick(c, "id", "name", "mobilePhone", "isWeiShop"));
	}

	private JsonObject billCount(String phone) {
		int count = 0, payCount = 0;
		for (JsonObject o : bills(phone, false)) {
			if (!finished(o))
				count++;
			if (payable(o))
				payCount++;
		}
		JsonObject r = new JsonObject();
		r.addProperty("count", count);
		r.addProperty("payCount", payCount);
		return yes(r);
	}

	private JsonObject prices(String typeId) {
		if (find("clotheTypes", "id", typeId) == null)
			return error("没有这个衣物类别");
		JsonArray r = new JsonArray();
		for (JsonObject p : rows("prices"))
			if (typeId.equals(str(p, "typeId")))
				r.add(p);
		return yes(r);
	}

	private JsonObject events() {
		String today = LocalDate.now().toString();
		JsonArray r = new JsonArray();
		for (JsonObject e : rows("events"))
			if (str(e, "endTime").compareTo(today) >= 0)
				r.add(e);
		return yes(r);
	}

	private JsonObject defaultAddress(String customerId) {
		if (customer(customerId) == null)
			return error("用户不存在");
		for (JsonObject a : addresses(customerId))
			if (a.get("useally").getAsInt() == 1)
				return yes(a);
		return reply("NULL", "没有默认地址", "");
	}

	private JsonObject dispatchBill(Map<String, String> f) {
		String phone = f.get("phone");
		if (blank(f.get("clothesDateStr")) || blank(f.get("clothesAddr")))
			return error("取件时间和地址不能为空");
		if (blank(f.get("customerName")))
			return error("联系人不能为空");
		if (phone == null || !PHONE.matcher(phone).matches())
			return error("联系电话不正确");
		BigDecimal lng = money(f.get("latitude")), lat = money(f.get("altitude"));
		JsonObject area = find("areas", "id", f.get("areaId"));
		if (lng == null || lat == null || area == null)
			return error("取件位置无效");
		if (!inside(area.getAsJsonArray("points"), lat.doubleValue(), lng.doubleValue()))
			return error("取件地址不在" + str(area, "areaName") + "服务区域内");
		JsonObject c = customerByPhone(phone, f.get("customerName"));
		if (f.get("tokenId") != null)
			c.addProperty("tokenId", f.get("tokenId"));
		JsonObject o = new JsonObject();
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
		String billNum;
		do {
			billNum = day + String.format("%04d", ++serial);
		} while (find("orders", "billNum", billNum) != null);
		o.addProperty("billNum", billNum);
		o.addProperty("customerId", str(c, "id"));
		o.addProperty("status", "PENDING");
		for (String k : new String[] { "clothesAddr", "addrDetailed", "clothesDateStr", "customerName", "areaId", "areaName" })
			o.addProperty(k, f.get(k));
		o.addProperty("latitude", lat.toPlainString());
		o.addProperty("longitude", lng.toPlainString());
		o.add("billClothesDetails", new JsonArray());
		table("orders").add(o);
		return yes(pick(c, "id", "name", "mobilePhone", "isWeiShop"));
	}

	private JsonObject saveAddress(Map<String, String> f) {
		String customerId = f.get("customerId");
		if (customer(customerId) == null)
			return error("用户不存在");
		if (blank(f.get("address")))
			return error("地址不能为空");
		if (money(f.get("latitude")) == null || money(f.get("longitude")) == null)
			return error("请在地图上选择地址位置");
		JsonObject a = new JsonObject();
		a.addProperty("id", nextId("addresses"));
		a.addProperty("customerId", customerId);
		for (String k : new String[] { "address", "addrDetailed", "latitude", "longitude" })
			a.addProperty(k, f.get(k));
		a.addProperty("useally", addresses(customerId).isEmpty() ? 1 : 0);
		table("addresses").add(a);
		return yes(a);
	}

	private JsonObject setDefaultAddress(String customerId, String addressId, String address) {
		List<JsonObject> list = addresses(customerId);
		JsonObject chosen = null;
		for (JsonObject a : list)
			if (blank(addressId) ? str(a, "address").equals(address) : str(a, "id").equals(addressId))
				chosen = a;
		if (chosen == null)
			return error("地址不存在");
		for (JsonObject a : list)
			a.addProperty("useally", a == chosen ? 1 : 0);
		return reply("YES", "默认地址已设置", null);
	}

	private JsonObject customerInfo(String customerId) {
		JsonObject c = customer(customerId);
		if (c == null)
			return error("用户不存在");
		JsonObject r = pick(c, "id", "name", "mobilePhone", "isWeiShop", "balance", "hasPaymentNumber");
		r.add("customerAddress", gson.toJsonTree(addresses(customerId)));
		r.add("coupons", gson.toJsonTree(usableCoupons(customerId)));
		return yes(r);
	}

	private JsonObject searchBill(String phone, String status, String pageSize, String currentPage) {
		List<JsonObject> hits = new ArrayList<>();
		for (JsonObject o : bills(phone, false))
			if ("1".equals(status) ? !finished(o) : "COMPLETE".equals(status) ? finished(o)
					: status != null && (status.equals(str(o, "status")) || status.equals(str(o, "billStatus"))))
				hits.add(o);
		int size = Math.max(1, number(pageSize, 10)), from = (Math.max(1, number(currentPage, 1)) - 1) * size;
		if (from >= hits.size())
			return reply("NULL", "没有更多订单", null);
		return yes(hits.subList(from, Math.min(from + size, hits.size())));
	}

	private JsonObject billByNum(String billNum) {
		JsonObject o = find("orders", "billNum", billNum);
		return o == null ? error("订单不存在：" + billNum) : yes(List.of(o));
	}

	private JsonObject endOrder(String billNum) {
		JsonObject o = find("orders", "billNum", billNum);
		if (o == null)
			return error("订单不存在：" + billNum);
		if (!"COMPLETE".equals(str(o, "billStatus")))
			return error("END".equals(str(o, "billStatus")) ? "订单已确认收货" : "订单尚未送达，不能确认收货");
		o.addProperty("billStatus", "END");
		o.addProperty("status", "END");
		return reply("YES", "已确认收货", null);
	}

	private JsonObject couponRecords(String customerId, String status) {
		if (customer(customerId) == null)
			return error("用户不存在");
		if ("0".equals(status))
			return yes(usableCoupons(customerId));
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject p : rows("couponRecords"))
			if (str(p, "customerId").equals(customerId) && str(p, "status").equals(status))
				r.add(couponView(p));
		return yes(r);
	}

	private JsonObject exchangeCode(String customerId, String code) {
		if (customer(customerId) == null)
			return error("用户不存在");
		JsonObject cc = find("couponCodes", "code", code);
		if (cc == null)
			return reply("NOTEXISTS", "优惠码不存在", null);
		if (cc.get("used").getAsBoolean())
			return reply("EXISTS", "优惠码已兑换", null);
		if (str(cc, "endDate").compareTo(LocalDate.now().toString()) < 0)
			return reply("EXPIRE", "优惠码已过期", null);
		cc.addProperty("used", true);
		JsonObject p = pick(cc, "couponName", "couponMoney", "remark", "beginDate", "endDate");
		p.addProperty("id", String.valueOf(nextId("couponRecords")));
		p.addProperty("customerId", customerId);
		p.addProperty("status", "0");
		table("couponRecords").add(p);
		return yes(couponView(p));
	}

	/** Settles an unpaid order by coupon only, cash, year card or balance. */
	private JsonObject pay(Map<String, String> f, String way) {
		JsonObject o = find("orders", "billNum", f.get("billNum"));
		if (o == null)
			return error("订单不存在：" + f.get("billNum"));
		if (!payable(o))
			return error("该订单无需支付");
		JsonObject c = customer(str(o, "customerId"));
		if (way.equals("BALANCE") && !str(c, "id").equals(f.get("customerId")))
			return error("订单不属于该用户");
		BigDecimal due = total(o);
		JsonObject coupon = null;
		if (!way.equals("YEARCARD") && !blank(f.get("voucherCode"))) {
			coupon = find("couponRecords", "id", f.get("voucherCode"));
			if (coupon == null || !usable(coupon, str(c, "id")))
				return error("优惠券不可用");
			due = due.subtract(money(str(coupon, "couponMoney"))).max(BigDecimal.ZERO);
		}
		if (way.equals("COUPON") && (coupon == null || due.signum() > 0))
			return error("优惠券不足以抵扣订单金额");
		if (way.equals("CASH")) {
			BigDecimal cash = money(f.get("cashPrice"));
			if (cash == null || cash.max(BigDecimal.ZERO).compareTo(due) != 0)
				return error("现金金额与应付金额" + fmt(due) + "元不符");
		}
		if (way.equals("BALANCE")) {
			BigDecimal balance = money(str(c, "balance"));
			if (balance.compareTo(due) < 0)
				return error("余额不足：当前余额" + fmt(balance) + "元，需支付" + fmt(due) + "元");
			c.addProperty("balance", fmt(balance.subtract(due)));
		}
		if (way.equals("YEARCARD")) {
			int need = number(str(o, "totalNumber"), -1), has = number(str(c, "hasPaymentNumber"), 0);
			if (need <= 0)
				return error("该订单不能使用年卡支付");
			if (has < need)
				return error("年卡次数不足：剩余" + has + "次，需要" + need + "次");
			c.addProperty("hasPaymentNumber", String.valueOf(has - need));
			due = BigDecimal.ZERO;
		}
		if (coupon != null)
			coupon.addProperty("status", "1");
		o.addProperty("realPrice", fmt(due));
		o.addProperty("payType", way);
		o.addProperty("paytypes", PAY_NAMES.get(way));
		return reply("YES", "支付成功", null);
	}

	/** Hands out a payment number for an unpaid order (billNum) or a recharge (customerId, rechargePrice), kept as pending. */
	synchronized JsonObject payNumber(String host, Map<String, String> f) {
		if (!PAY_HOSTS.contains(host))
			return null;
		if (!blank(f.get("billNum"))) {
			JsonObject o = find("orders", "billNum", f.get("billNum"));
			if (o == null)
				return error("订单不存在：" + f.get("billNum"));
			if (!payable(o))
				return error("该订单无需支付");
		} else if (customer(f.get("customerId")) == null) {
			return error("用户不存在");
		} else if (money(f.get("rechargePrice")) == null || money(f.get("rechargePrice")).signum() <= 0) {
			return error("充值金额无效");
		}
		String no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++serial);
		JsonObject p = new JsonObject();
		f.forEach(p::addProperty);
		p.addProperty("payNo", no);
		p.addProperty("host", host);
		p.addProperty("status", "PENDING");
		table("payments").add(p);
		return reply("YES", "", no);
	}

	synchronized JsonObject version(String name, String base) {
		JsonObject v = db.getAsJsonObject("versions").getAsJsonObject(name);
		if (v == null)
			return null;
		JsonObject r = v.deepCopy();
		r.addProperty("url", base + "/apk/" + name + ".apk");
		return r;
	}

	synchronized void publishVersion(String name, int versionCode, String versionName) {
		JsonObject v = new JsonObject();
		v.addProperty("versionCode", versionCode);
		v.addProperty("versionName", versionName);
		db.getAsJsonObject("versions").add(name, v);
	}

	/** Title and body of an AppInfo page; SERVICEAREA lists the areas. */
	synchronized String[] page(String type) {
		JsonObject p = type == null ? null : db.getAsJsonObject("pages").getAsJsonObject(type);
		if (p == null)
			return null;
		StringBuilder body = new StringBuilder(str(p, "body"));
		if (type.equals("SERVICEAREA"))
			for (JsonObject a : rows("areas"))
				body.append("<p>").append(str(a, "areaName")).append("</p>");
		return new String[] { str(p, "title"), body.toString() };
	}

	synchronized JsonObject customer(String id) {
		return find("customers", "id", id);
	}

	synchronized List<JsonObject> rows(String name) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonElement e : table(name))
			r.add(e.getAsJsonObject());
		return r;
	}

	private JsonObject customerByPhone(String phone, String name) {
		JsonObject c = find("customers", "mobilePhone", phone);
		if (c == null) {
			c = new JsonObject();
			c.addProperty("id", nextId("customers"));
			c.addProperty("name", blank(name) ? "用户" + phone.substring(7) : name);
			c.addProperty("mobilePhone", phone);
			c.addProperty("isWeiShop", "0");
			c.addProperty("balance", "0.00");
			c.addProperty("hasPaymentNumber", "0");
			table("customers").add(c);
		}
		return c;
	}

	private List<JsonObject> addresses(String customerId) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject a : rows("addresses"))
			if (str(a, "customerId").equals(customerId))
				r.add(a);
		return r;
	}

	/** The phone's orders, newest first; only the unpaid ones when asked. */
	private List<JsonObject> bills(String phone, boolean unpaidOnly) {
		JsonObject c = find("customers", "mobilePhone", phone);
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject o : rows("orders"))
			if (c != null && str(o, "customerId").equals(str(c, "id")) && (!unpaidOnly || payable(o)))
				r.add(0, o);
		return r;
	}

	private List<JsonObject> usableCoupons(String customerId) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject p : rows("couponRecords"))
			if (usable(p, customerId))
				r.add(couponView(p));
		return r;
	}

	/** The customer's own, unused and not expired. */
	private static boolean usable(JsonObject p, String customerId) {
		return str(p, "customerId").equals(customerId) && str(p, "status").equals("0")
				&& str(p, "endDate").compareTo(LocalDate.now().toString()) >= 0;
	}

	private static JsonObject couponView(JsonObject p) {
		JsonObject v = pick(p, "id", "couponName", "couponMoney", "remark", "beginDate", "endDate");
		v.addProperty("isCheck", "false");
		return v;
	}

	private static boolean finished(JsonObject o) {
		String b = str(o, "billStatus"), s = str(o, "status");
		return "COMPLETE".equals(b) || "END".equals(b) || "END".equals(s) || "REFUSE".equals(s);
	}

	/** Priced (has items) and not yet paid. */
	private static boolean payable(JsonObject o) {
		return str(o, "realPrice") == null && o.getAsJsonArray("billClothesDetails").size() > 0 && !"REFUSE".equals(str(o, "status"));
	}

	/** Sum of each item's price and sjMoney, as PaymentActivity adds them. */
	private static BigDecimal total(JsonObject o) {
		BigDecimal t = BigDecimal.ZERO;
		for (JsonElement e : o.getAsJsonArray("billClothesDetails")) {
			for (String k : new String[] { "price", "sjMoney" }) {
				BigDecimal v = money(str(e.getAsJsonObject(), k));
				t = v == null ? t : t.add(v);
			}
		}
		return t;
	}

	private static boolean inside(JsonArray pts, double lat, double lng) {
		boolean in = false;
		for (int i = 0, j = pts.size() - 1; i < pts.size(); j = i++) {
			JsonObject a = pts.get(i).getAsJsonObject(), b = pts.get(j).getAsJsonObject();
			double ya = a.get("lat").getAsDouble(), xa = a.get("lng").getAsDouble();
			double yb = b.get("lat").getAsDouble(), xb = b.get("lng").getAsDouble();
			if ((ya > lat) != (yb > lat) && lng < (xb - xa) * (lat - ya) / (yb - ya) + xa)
				in = !in;
		}
		return in;
	}

	private JsonArray table(String name) {
		if (!db.has(name))
			db.add(name, new JsonArray());
		return db.getAsJsonArray(name);
	}

	private JsonObject find(String table, String key, String value) {
		for (JsonObject o : rows(table))
			if (value != null && value.equals(str(o, key)))
				return o;
		return null;
	}

	private int nextId(String table) {
		int max = 0;
		for (JsonObject o : rows(table))
			max = Math.max(max, number(str(o, "id"), 0));
		return max + 1;
	}

	private JsonObject yes(Object data) {
		return reply("YES", "", gson.toJson(data));
	}

	private static JsonObject error(String msg) {
		return reply("ERROR", msg, null);
	}

	static JsonObject reply(String code, String msg, String data) {
		JsonObject r = new JsonObject();
		r.addProperty("code", code);
		r.addProperty("msg", msg);
		r.addProperty("data", data);
		return r;
	}

	private static JsonObject pick(JsonObject o, String... keys) {
		JsonObject r = new JsonObject();
		for (String k : keys)
			if (o.has(k))
				r.add(k, o.get(k).deepCopy());
		return r;
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty() || s.equals("null");
	}

	private static BigDecimal money(String s) {
		try {
			return blank(s) ? null : new BigDecimal(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static int number(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	private static String fmt(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}

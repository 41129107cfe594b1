/*
 * Tests the one-tap laundry booking screen with its map, the date-and-time picker it opens, and
 * the order it submits to the backend. Most checks skip the sub-screens: answer taps a row and
 * feeds back a prepared result, and submitted presses verify and returns the message of the alert
 * that follows, or null when none is showing. lastBill asks the backend for the user's latest bill
 * directly, so a test can see whether a submission was stored and under which area.
 */
package com.zennolio.myt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.OverlayOptions;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.baidu.mapapi.map.PolygonOptions;
import com.zennolio.myt.AppTest;
import com.zennolio.myt.entity.ChanceDateEntity;
import com.zennolio.myt.util.HttpUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class BookingTest extends AppTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Collects each row's value from the adapter's ChanceDateEntity items, in list order.
	 */
	private static List<String> rows(ListView list) {
		List<String> r = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			r.add(((ChanceDateEntity) list.getAdapter().getItem(i)).getValue());
		}
		return r;
	}

	/** Taps the row and delivers the answer of the screen it opens. */
	private static void answer(Activity a, int row, int code, Intent data) {
		a.findViewById(row).performClick();
		// The launched intent must be taken before receiveResult, which matches the result to that
		// request.
		shadowOf(a).receiveResult(nextStarted(a), code, data);
	}

	private static Intent address(String ad, String lat, String lng) {
		// Address result with a fixed detail line; coordinates are passed as strings, the same
		// form the place search returns them in.
		return new Intent().putExtra("ad", ad).putExtra("detailad", "3号").putExtra("alatitude", lat)
				.putExtra("alongitude", lng);
	}

	private static JsonObject lastBill() throws Exception {
		List<NameValuePair> p = new ArrayList<>();
		p.add(new BasicNameValuePair("phoneNo", PHONE));
		// The reply's data field is a JSON string holding an array, and element 0 is read as the
		// latest bill.
		String data = JsonParser.parseString(new HttpUtil().excute(p, "searchLastBill").toString()).getAsJsonObject().get("data").getAsString();
		return JsonParser.parseString(data).getAsJsonArray().get(0).getAsJsonObject();
	}

	private static String submitted(AKeyLaundryActivity a) {
		a.findViewById(R.id.ib_verify).performClick();
		settle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// A missing or closed dialog maps to null, meaning submit stopped before an order was
		// made; the callers then check the toast for the reason.
		return d == null || !d.isShowing() ? null : shadowOf(d).getMessage().toString();
	}

	@Test
	public void bookPickupThroughTheScreens() {
		login(PHONE, "1");
		AKeyLaundryActivity a = start(AKeyLaundryActivity.class);
		assertEquals("成都市锦江区春熙路", text(a, R.id.tv_address_area));
		assertEquals("1号楼2单元301", text(a, R.id.tv_address_detials));
		assertEquals(PHONE, text(a, R.id.ed_contact_phone));
		assertEquals("张三", text(a, R.id.ed_contact_person));
		// Service areas are drawn as polygon overlays carrying areaName in their extra info; a
		// TreeSet sorts the names so the comparison does not depend on drawing order.
		Set<String> areas = new TreeSet<>();
		for (OverlayOptions o : a.mBaiduMap.getOverlays()) {
			if (o instanceof PolygonOptions) {
				areas.add(((PolygonOptions) o).getExtraInfo().getString("areaName"));
			}
		}
		assertEquals("[渝中区, 锦江区, 高新区]", areas.toString());
		assertEquals(30.657, a.mBaiduMap.getCenter().latitude, 1e-9);

		a.findViewById(R.id.ll_data).performClick();
		Intent request = nextStarted(a);
		DateAndTimeActivity d = start(DateAndTimeActivity.class, request);
		ListView dates = d.findViewById(R.id.lv_date), times = d.findViewById(R.id.lv_time);
		// Date row 1 and time row 0 are picked; confirming returns code 2 with the date value and
		// the slot text as extras.
		dates.performItemClick(null, 1, 1);
		times.performItemClick(null, 0, 0);
		d.findViewById(R.id.btn_confirm).performClick();
		assertEquals(2, shadowOf(d).getResultCode());
		Intent picked = shadowOf(d).getResultIntent();
		assertEquals(rows(dates).get(1), picked.getStringExtra("data"));
		assertEquals("09:00-11:00", picked.getStringExtra("time"));
		shadowOf(a).receiveResult(request, 2, picked);

		// Submitting shows a success alert; its positive button finishes the booking screen with
		// code 1, and the order list then shows the chosen date and slot.
		assertTrue(submitted(a).startsWith("订单提交成功"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(1, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
		OrderListActivity orders = start(OrderListActivity.class);
		assertEquals(rows(dates).get(1) + " 09:00-11:00", text(orders, R.id.kehu_xiadanshiijian));
	}

	@Test
	public void submitNamesTheFirstMissingField() {
		login("13900000003", "3");
		// A user with no saved address starts with an empty address, the map at the default fix
		// longitude and no info window.
		AKeyLaundryActivity a = start(AKeyLaundryActivity.class);
		assertEquals("", text(a, R.id.tv_address_area));
		assertEquals(104.068629, a.mBaiduMap.getCenter().longitude, 1e-9);
		assertNull(a.mBaiduMap.getInfoWindow());
		// Checks run in a fixed order of date, address, contact name and phone, so each toast
		// names only the first gap; each answer fills one field to expose the next.
		assertNull(submitted(a));
		assertEquals("取件日期不能为空!", toast());
		answer(a, R.id.ll_data, 2, new Intent().putExtra("data", "2030-01-02").putExtra("time", "09:00-11:00"));
		assertNull(submitted(a));
		assertEquals("取件地址不能为空!", toast());
		answer(a, R.id.ll_address, 4, address("成都市锦江区春熙路", "30.657", "104.080"));
		((EditText) a.findViewById(R.id.ed_contact_person)).setText("");
		assertNull(submitted(a));
		assertEquals("联系人不能为空!", toast());
		((EditText) a.findViewById(R.id.ed_contact_person)).setText("王五");
		((EditText) a.findViewById(R.id.ed_contact_phone)).setText("");
		assertNull(submitted(a));
		// An empty phone gives a submit-failed message instead of an empty-field one.
		assertEquals("订单提交失败联系电话不正确", toast());
	}

	@Test
	public void onlyAPointInsideAnAreaIsBookedAndUnderThatArea() throws Exception {
		login(PHONE, "1");
		AKeyLaundryActivity a = start(AKeyLaundryActivity.class);
		answer(a, R.id.ll_data, 2, new Intent().putExtra("data", "2030-01-02").putExtra("time", "09:00-11:00"));
		// A point outside every area moves the map there but submit is refused, so the latest bill
		// is still the one already stored.
		answer(a, R.id.ll_address, 4, address("重庆市北碚区", "29.82", "106.43"));
		assertEquals(29.82, a.mBaiduMap.getCenter().latitude, 1e-9);
		assertNull(submitted(a));
		assertEquals("201506120012", lastBill().get("billNum").getAsString());

		// A point inside one of the drawn areas is accepted, and the stored bill carries that
		// area's id 3 and its name.
		answer(a, R.id.ll_address, 4, address("重庆市渝中区解放碑", "29.557", "106.577"));
		assertEquals("重庆市渝中区解放碑", text(a, R.id.tv_address_area));
		assertTrue(submitted(a).startsWith("订单提交成功"));
		JsonObject bill = lastBill();
		assertEquals("3", bill.get("areaId").getAsString());
		assertEquals("渝中区", bill.get("areaName").getAsString());
	}

	@Test
	public void dateAndTimeRules() {
		DateAndTimeActivity d = start(DateAndTimeActivity.class);
		ListView dates = d.findViewById(R.id.lv_date), times = d.findViewById(R.id.lv_time);
		// Expected dates: today counts only before 21:00, otherwise the ten days start tomorrow.
		// At 20:59 now is 1259, below 1260, so today is listed; at 21:00 it is not.
		Calendar c = Calendar.getInstance();
		int now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
		boolean today = now < 21 * 60;
		if (!today) {
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		List<String> want = new ArrayList<>();
		for (int i = 0; i < 10; i++, c.add(Calendar.DAY_OF_MONTH, 1)) {
			want.add(f.format(c.getTime()));
		}
		assertEquals(want, rows(dates));

		d.findViewById(R.id.btn_confirm).performClick();
		assertEquals("请选择完整的取件时间!", toast());
		dates.performItemClick(null, 0, 0);
		List<String> slots = new ArrayList<>();
		// Expected slots are two-hour windows from 09:00 to 21:00; on today a slot stays only
		// while its start plus 30 minutes is still ahead. At 10:40 now is 640: 09:00 needs 570 and
		// is dropped, 11:00 needs 690 and is kept.
		for (int h = 9; h < 21; h += 2) {
			if (!today || h * 60 + 30 > now) {
				slots.add(String.format("%02d:00-%02d:00", h, h + 2));
			}
		}
		assertEquals(slots, rows(times));
		// A slot picked under one date is cleared when another date is chosen: row 5 then offers
		// all six slots, only it is selected, and confirm toasts instead of finishing.
		dates.performItemClick(null, 4, 4);
		times.performItemClick(null, 0, 0);
		dates.performItemClick(null, 5, 5);
		assertEquals(6, times.getAdapter().getCount());
		assertTrue(((ChanceDateEntity) dates.getAdapter().getItem(5)).isSelected());
		assertFalse(((ChanceDateEntity) dates.getAdapter().getItem(0)).isSelected());
		int shown = ShadowToast.shownToastCount();
		d.findViewById(R.id.btn_confirm).performClick();
		assertEquals(shown + 1, ShadowToast.shownToastCount());
		assertFalse(d.isFinishing());
		// Cancel finishes with RESULT_CANCELED and no data, so the caller receives no choice.
		d.findViewById(R.id.btn_cancel).performClick();
		assertTrue(d.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(d).getResultCode());
		assertNull(shadowOf(d).getResultIntent());
	}
}

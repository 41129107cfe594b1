/*
 * Drives the address screens end to end under Robolectric against the test backend: listing a
 * user's saved addresses, adding one through the form and the place search, picking one back to
 * the caller, and changing or deleting the default. Screens are chained by hand: nextStarted reads
 * the intent a screen launched, start builds the next screen from it, and receiveResult hands its
 * result back, so each step must run in that order. settle and answer are called after actions
 * whose replies or dialog clicks must reach the screen before the checks.
 */
package com.zennolio.myt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zennolio.myt.AppTest;
import com.zennolio.myt.entity.CustomerAddress;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class AddressTest extends AppTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the item behind row i straight from the adapter, so it reflects the data list rather
	 * than any drawn view.
	 */
	private static CustomerAddress row(AddressActivity a, int i) {
		return (CustomerAddress) ((ListView) a.findViewById(R.id.historyList)).getAdapter().getItem(i);
	}

	/** Taps a control in the list's row i (built by its adapter, as the list shows it). */
	private static void tap(Activity a, int list, int i, int control) {
		// A fresh row is built with no convertView, so the click reaches the listeners the adapter
		// binds without the list having to be laid out.
		ListView l = a.findViewById(list);
		l.getAdapter().getView(i, null, l).findViewById(control).performClick();
	}

	private static void answer(boolean yes) {
		// Always answers the most recent alert dialog, so it must be called right after the tap
		// that opened that dialog.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
	}

	private static void search(SelAddressActivity s, String what) {
		EditText et = s.findViewById(R.id.et_search_txt);
		et.setText(what);
		// Fires the IME search action as the keyboard would; the main looper is then idled so the
		// search reply is handled before the checks.
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void listAddAndPickAnAddress() {
		login(PHONE, "1");
		AddressActivity list = start(AddressActivity.class, new Intent(app, AddressActivity.class).putExtra("city", "成都"));
		// This user starts with two saved addresses, at rows 0 and 1.
		assertEquals(2, ((ListView) list.findViewById(R.id.historyList)).getAdapter().getCount());
		assertEquals("成都市锦江区东大街", row(list, 1).getAddress());

		// Adding goes list, then form, then place search; each launched intent is captured before
		// the next screen is started from it.
		list.findViewById(R.id.addBtn).performClick();
		Intent add = nextStarted(list);
		AddAddressActivity form = start(AddAddressActivity.class, add);
		form.findViewById(R.id.tv_current).performClick();
		Intent sel = nextStarted(form);
		// The form forwards the city the list was started with to the search screen.
		assertEquals("成都", sel.getStringExtra("city"));
		SelAddressActivity s = start(SelAddressActivity.class, sel);
		search(s, "宽窄");
		assertEquals(View.VISIBLE, s.findViewById(R.id.ll_Poi_address).getVisibility());
		((ListView) s.findViewById(R.id.PoiList)).performItemClick(null, 0, 0);
		// Picking a place returns result code 2 with the place text and its coordinates as string
		// extras.
		assertEquals(2, shadowOf(s).getResultCode());
		Intent place = shadowOf(s).getResultIntent();
		assertEquals("成都市青羊区长顺上街127号宽窄巷子", place.getStringExtra("ad"));
		assertEquals("30.669625", place.getStringExtra("alatitude"));
		// Delivering that result by hand fills the form's current-address field.
		shadowOf(form).receiveResult(sel, 2, place);
		assertEquals("成都市青羊区长顺上街127号宽窄巷子", text(form, R.id.tv_current));

		((EditText) form.findViewById(R.id.ed_XXaddress)).setText("5栋");
		// Submitting saves on the backend; on success the form finishes with code 2, and replaying
		// that result on the list reloads it so the new entry appears as row 2.
		form.findViewById(R.id.btn_submit).performClick();
		settle();
		assertEquals("保存新地址成功!", toast());
		assertEquals(2, shadowOf(form).getResultCode());
		shadowOf(list).receiveResult(add, 2, shadowOf(form).getResultIntent());
		settle();
		CustomerAddress added = row(list, 2);
		assertEquals("5栋", added.getAddrDetailed());

		// Tapping the row's hostView hands the address, detail and both coordinates to the list's
		// caller with code 4 and finishes the list.
		tap(list, R.id.historyList, 2, R.id.hostView);
		assertEquals(4, shadowOf(list).getResultCode());
		Intent picked = shadowOf(list).getResultIntent();
		assertEquals(added.getAddress(), picked.getStringExtra("ad"));
		assertEquals("5栋", picked.getStringExtra("detailad"));
		assertEquals("30.669625", picked.getStringExtra("alatitude"));
		assertEquals("104.062191", picked.getStringExtra("alongitude"));
		assertTrue(list.isFinishing());
	}

	@Test
	public void defaultAddressChangesOnlyWhenConfirmed() {
		login(PHONE, "1");
		AddressActivity list = start(AddressActivity.class, new Intent(app, AddressActivity.class).putExtra("city", "成都"));
		// Tapping row 1's default button opens a confirmation; declining leaves row 0 as default,
		// with useally still 1.
		tap(list, R.id.historyList, 1, R.id.btn_useally);
		answer(false);
		assertEquals(1, (int) row(list, 0).getUseally());
		tap(list, R.id.historyList, 1, R.id.btn_useally);
		// Confirming moves the flag: row 0 drops to 0, row 1 becomes 1, and the booking screen
		// then shows row 1's address.
		answer(true);
		assertEquals("默认地址设置成功！", toast());
		assertEquals(0, (int) row(list, 0).getUseally());
		assertEquals(1, (int) row(list, 1).getUseally());
		assertEquals("成都市锦江区东大街", text(start(AKeyLaundryActivity.class), R.id.tv_address_area));
	}

	@Test
	public void userInfoAddressesListDeleteAndSetDefault() {
		login(PHONE, "1");
		UserInfoAddressActivity a = start(UserInfoAddressActivity.class);
		// texts flattens every row's TextViews, so each address is followed by the same label
		// text.
		assertEquals("成都市锦江区春熙路|默认|成都市锦江区东大街|默认|", texts(a.findViewById(R.id.addressListView)));
		// Tapping danxuan on the non-default row asks to change the default; confirming opens
		// UserInfoActivity, and a fresh screen lists the new default first.
		tap(a, R.id.addressListView, 1, R.id.danxuan);
		assertEquals("是否修改默认地址", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		answer(true);
		assertEquals(UserInfoActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		a = start(UserInfoAddressActivity.class);
		ListView l = a.findViewById(R.id.addressListView);
		assertTrue(texts(l).startsWith("成都市锦江区东大街|"));

		// A long press on row 0 asks to delete it; confirming restarts this same screen, which
		// then lists one address.
		l.getOnItemLongClickListener().onItemLongClick(l, null, 0, 0);
		answer(true);
		assertEquals(UserInfoAddressActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		a = start(UserInfoAddressActivity.class);
		assertEquals("成都市锦江区春熙路|默认|", texts(a.findViewById(R.id.addressListView)));
		// With one address left the dialog asks to set rather than change the default, and
		// confirming makes it the booking screen's address.
		tap(a, R.id.addressListView, 0, R.id.danxuan);
		assertEquals("是否设置默认地址", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		answer(true);
		assertEquals("成都市锦江区春熙路", text(start(AKeyLaundryActivity.class), R.id.tv_address_area));
		// A user with no saved addresses gets a toast as soon as the screen opens.
		login("13900000003", "3");
		start(UserInfoAddressActivity.class);
		assertEquals("历史地址已经删完", toast());
	}

	@Test
	public void placeSearchAndAddressFormChecks() {
		SelAddressActivity s = start(SelAddressActivity.class, new Intent(app, SelAddressActivity.class).putExtra("city", "成都"));
		// Whitespace-only input is refused before any search; a query with no match toasts, keeps
		// the result block hidden and leaves the screen open.
		search(s, "  ");
		assertEquals("请输入要搜索的地址", toast());
		search(s, "火星基地");
		assertEquals("未找到相关地址", toast());
		assertEquals(View.GONE, s.findViewById(R.id.ll_Poi_address).getVisibility());
		assertFalse(s.isFinishing());

		AddAddressActivity form = start(AddAddressActivity.class);
		// The form checks in order: a current address chosen, then a non-blank detail, then the
		// backend save; each failure toasts and keeps the form open.
		form.findViewById(R.id.btn_saveAddress).performClick();
		assertEquals("请选择当前地址", toast());
		form.findViewById(R.id.tv_current).performClick();
		shadowOf(form).receiveResult(nextStarted(form), 2, new Intent().putExtra("ad", "成都市锦江区春熙路")
				.putExtra("alatitude", "30.657945").putExtra("alongitude", "104.081016"));
		((EditText) form.findViewById(R.id.ed_XXaddress)).setText("   ");
		form.findViewById(R.id.btn_saveAddress).performClick();
		assertEquals("请填写详细地址", toast());
		((EditText) form.findViewById(R.id.ed_XXaddress)).setText("1号");
		form.findViewById(R.id.btn_saveAddress).performClick();
		settle();
		// This test makes no login, and the failed save shows the backend's reason appended to the
		// message.
		assertEquals("保存新地址失败!原因：用户不存在", toast());
		assertFalse(form.isFinishing());
	}
}

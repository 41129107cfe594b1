/*
 * Checks coupon code redemption against the backend and the coupon list it leads to. redeem types
 * a code, clears earlier toasts, presses verify and returns the toast the reply produced, so each
 * answer is read on its own; the redeem field must be set before it is called. A successful
 * redemption also starts the record screen, which the second test consumes so its final
 * nextStarted check proves no later code opened it.
 */
package com.zennolio.myt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zennolio.myt.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CouponTest extends AppTest {

	private PreferentialActivity redeem;

	private String redeem(String code) {
		((EditText) redeem.findViewById(R.id.et_haoma)).setText(code);
		ShadowToast.reset();
		redeem.findViewById(R.id.ib_verify).performClick();
		settle();
		return toast();
	}

	@Test
	public void redeemedCodeShowsInTheCouponList() {
		login(PHONE, "1");
		redeem = start(PreferentialActivity.class);
		// Spaces around the code do not stop the lookup, so the padded code still redeems.
		assertEquals("兑换成功...", redeem(" MYT2099 "));
		Intent list = nextStarted(redeem);
		assertEquals(PreferentialCouponRecordActivity.class.getName(), list.getComponent().getClassName());

		PreferentialCouponRecordActivity records = start(PreferentialCouponRecordActivity.class, list);
		ListView view = (ListView) records.findViewById(R.id.list_view);
		ListAdapter rows = view.getAdapter();
		// Each row's texts join as name, scope, validity range, amount and unit; the redeemed
		// coupon is listed last.
		String shown = "";
		for (int i = 0; i < rows.getCount(); i++) {
			shown += texts(rows.getView(i, null, view));
		}
		assertEquals("满减券|全场通用|2015-01-01日   至  2099-12-31日|10|元|"
				+ "免单券|可抵扣整单|2015-01-01日   至  2099-12-31日|100|元|"
				+ "兑换券|优惠码兑换|2015-01-01日   至  2099-12-31日|20|元|", shown);
	}

	@Test
	public void codesThatCannotBeRedeemed() {
		login(PHONE, "1");
		redeem = start(PreferentialActivity.class);
		assertEquals("兑换成功...", redeem("WELCOME30"));
		nextStarted(redeem);
		assertEquals("优惠劵已兑换...", redeem("WELCOME30"));
		assertEquals("优惠劵已兑换...", redeem("USED2015"));
		// An empty code gets the same not-found answer as an unknown one.
		assertEquals("优惠码不存在...", redeem("NOSUCHCODE"));
		assertEquals("优惠码不存在...", redeem(""));
		assertEquals("优惠码已过期...", redeem("EXPIRED2019"));
		assertNull(nextStarted(redeem));
	}
}

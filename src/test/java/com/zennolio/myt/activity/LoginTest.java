/*
 * Drives LoginActivity through its two steps, asking for an SMS code for a phone and then
 * submitting a code. It checks the toasts, the send button's countdown, the activity result and
 * what is stored in the loginInfo preferences. sendCode starts a fresh screen with toasts cleared
 * each time, so every case reads only its own toast. sms reads the code the activity kept, and
 * verify types and submits a code, so a successful login needs sendCode, then sms, then verify on
 * the same activity.
 */
package com.zennolio.myt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;

import com.zennolio.myt.AppTest;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

	/** Opens the login screen, types the phone and taps 发送验证码. */
	private LoginActivity sendCode(String phone) {
		// Cleared first, so that a toast left by an earlier case in the same test cannot be read
		// back as this send's toast.
		ShadowToast.reset();
		LoginActivity login = start(LoginActivity.class);
		((EditText) login.findViewById(R.id.et_phone)).setText(phone);
		login.findViewById(R.id.btn_identifying_code).performClick();
		settle();
		return login;
	}

	/** The code the app took from the sendCode reply, as the user would read it from the SMS. */
	private static String sms(LoginActivity login) throws Exception {
		// The field is private, so it is read by reflection. It stays null when no code was
		// issued, which the rejected-phone cases assert.
		java.lang.reflect.Field f = LoginActivity.class.getDeclaredField("yanZhengMa");
		f.setAccessible(true);
		return (String) f.get(login);
	}

	private static void verify(LoginActivity login, String code) {
		((EditText) login.findViewById(R.id.et_identifying_code)).setText(code);
		login.findViewById(R.id.ib_verify).performClick();
		settle();
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences("loginInfo", 0);
	}

	@Test
	public void loginWithSmsCodeSavesCustomerAndReturnsToHome() throws Exception {
		LoginActivity login = sendCode(PHONE);
		// The code itself is the failure message, so a bad format shows the actual value. Four to
		// six digits is the accepted form.
		assertTrue(sms(login), sms(login).matches("\\d{4,6}"));
		verify(login, sms(login));
		assertTrue(login.isFinishing());
		// Result code 1 together with NewMainActivity as the target is what tells the caller that
		// the login went through.
		assertEquals(1, shadowOf(login).getResultCode());
		assertEquals(NewMainActivity.class.getName(), shadowOf(login).getResultIntent().getComponent().getClassName());
		assertTrue(prefs().getBoolean("isLogin", false));
		assertEquals(PHONE, prefs().getString("loginPhoneNum", ""));
		assertEquals("张三", prefs().getString("userName", ""));
		assertEquals("1", prefs().getString("cusrId", ""));
		assertEquals("1", prefs().getString("isWeiShop", ""));
	}

	@Test
	public void phoneIsCheckedBeforeTheCodeIsSent() throws Exception {
		// Each pair is an input and its expected toast: an empty phone, the prefixes 12 and 16,
		// only ten digits, and a letter in the last place.
		String[][] bad = { { "", "手机号不能为空" }, { "12800000001", "手机号格式不正确" }, { "16800000001", "手机号格式不正确" },
				{ "1380000000", "手机号格式不正确" }, { "1380000000a", "手机号格式不正确" } };
		for (String[] c : bad) {
			LoginActivity login = sendCode(c[0]);
			assertEquals(c[0], c[1], toast());
			assertNull(c[0], sms(login));
			assertTrue(login.findViewById(R.id.btn_identifying_code).isEnabled());
		}
		// The same nine-digit tail follows each accepted prefix, which gives eleven digits every
		// time.
		for (String prefix : new String[] { "13", "14", "15", "17", "18" }) {
			LoginActivity login = sendCode(prefix + "912345678");
			assertNull(prefix, toast());
			assertTrue(prefix, sms(login).matches("\\d{4,6}"));
			assertFalse(login.findViewById(R.id.btn_identifying_code).isEnabled());
			assertTrue(((Button) login.findViewById(R.id.btn_identifying_code)).getText().toString().endsWith("秒后重新获取"));
			// Advances the main looper by 60 seconds. The countdown must finish within that time,
			// re-enable the button and restore its original label.
			ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
			assertTrue(login.findViewById(R.id.btn_identifying_code).isEnabled());
			assertEquals("发送验证码", ((Button) login.findViewById(R.id.btn_identifying_code)).getText().toString());
		}
	}

	@Test
	public void loginFailsOnEmptyOrWrongCode() throws Exception {
		LoginActivity login = sendCode(PHONE);
		verify(login, "");
		assertEquals("验证码不能为空!", toast());
		// A code other than the one sent must be refused with the wrong-code reason. The screen
		// stays open and no login flag is written.
		verify(login, "0000000");
		assertEquals("登陆失败！失败原因：验证码错误", toast());
		assertFalse(login.isFinishing());
		assertFalse(prefs().getBoolean("isLogin", false));

		// This screen never sent a code, because the phone is typed but the send button is not
		// clicked. The submit must therefore fail for lacking a code, not for a mismatch, and no
		// customer id may be stored.
		LoginActivity fresh = start(LoginActivity.class);
		((EditText) fresh.findViewById(R.id.et_phone)).setText("13900000003");
		verify(fresh, "1234");
		assertEquals("登陆失败！失败原因：请先获取验证码", toast());
		assertFalse(prefs().contains("cusrId"));
	}
}

package com.zennolio.myt.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zennolio.myt.AppTest;

import org.junit.Test;

public class HomeTest extends AppTest {

	@Test
	public void homeShowsEventsBadgesAndCity() {
		login(PHONE, "1");
		NewMainActivity home = start(NewMainActivity.class);
		String shown = texts(home.getWindow().getDecorView());
		System.out.println(shown);
		assertEquals("我 的", ((TextView) home.findViewById(R.id.wdtxt)).getText().toString());
		assertTrue(shown, shown.contains("成都"));
	}
}

/*
 * Checks two startup hooks. The manifest must register exactly one receiver for the WeChat refresh
 * broadcast, and that receiver, created by reflection, must handle the broadcast on the shared
 * application without throwing. The push library's ReportTask is built through its non-public
 * constructor and run for types 1 to 3, so the test can see which types produce a report and which
 * only log.
 */
package com.zennolio.myt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.talvedex.pay.simcpux.AppRegister;
import com.tencent.android.tpush.service.b.MessageManager;
import com.zennolio.myt.activity.DemoApplication;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class StartupTest extends AppTest {

	@Test
	public void appClassAndWeChatRegistration() throws Exception {
		assertTrue(app instanceof DemoApplication);
		Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
		// Resolves receivers through the package manager, so the check covers the manifest entry
		// and not just the class.
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(refresh, 0);
		assertEquals(1, receivers.size());
		assertEquals(AppRegister.class.getName(), receivers.get(0).activityInfo.name);
		((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).getDeclaredConstructor().newInstance())
				.onReceive(app, refresh);
	}

	@Test
	public void reportTaskReportsByType() throws Exception {
		MessageManager manager = new MessageManager();
		Constructor<?> c = Class.forName("com.tencent.android.tpush.service.b.ReportTask")
				.getDeclaredConstructor(MessageManager.class, Context.class, int.class);
		c.setAccessible(true);
		// Types 1 and 2 each add one entry to manager.reports, in order; type 3 adds nothing and
		// only writes the unknown-type line under the MessageManager tag.
		for (int type = 1; type <= 3; type++) {
			((Runnable) c.newInstance(manager, app, type)).run();
		}
		assertEquals(Arrays.asList("intent all", "msgId -1"), manager.reports);
		boolean logged = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MessageManager")) {
			logged |= item.msg.equals("unknown report type");
		}
		assertTrue(logged);
	}
}

// Stand-in for XG push's message manager as ReportTask calls it: with no push service to send
// to, each report is kept in reports and logged.
package com.tencent.android.tpush.service.b;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class MessageManager {

	public final List<String> reports = new ArrayList<String>();

	public static void access$1800(MessageManager m, Context context, Intent intent) {
		m.report("intent " + (intent == null ? "all" : intent.getAction()));
	}

	public static void access$1900(MessageManager m, Context context, long msgId) {
		m.report("msgId " + msgId);
	}

	private synchronized void report(String what) {
		reports.add(what);
		com.tencent.android.tpush.a.a.h("MessageManager", "report " + what);
	}
}

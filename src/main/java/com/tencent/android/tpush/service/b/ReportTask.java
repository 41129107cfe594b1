/*
 * Runs one of two MessageManager operations, or logs an error, on whatever thread executes it. The
 * constructor stores the manager, context and an integer report type, and run() branches on that
 * type. Type 1 calls access$1800 with a null third argument, and type 2 calls access$1900 with
 * -1L. Any other type only logs "unknown report type" under the "MessageManager" tag.
 */
package com.tencent.android.tpush.service.b;

import android.content.Context;

class ReportTask implements Runnable {

    final MessageManager manager;

    Context context;

    int reportType;

    public ReportTask(MessageManager messageManager, Context context, int reportType) {
        this.manager = messageManager;
        this.context = context;
        this.reportType = reportType;
    }

    @Override
    public void run() {
        // The report type is never checked in the constructor, so an unknown value is only caught
        // here, where it is logged and nothing else happens.
        switch (this.reportType) {
            case 1:
                MessageManager.access$1800(this.manager, this.context, null);
                break;
            case 2:
                MessageManager.access$1900(this.manager, this.context, -1L);
                break;
            default:
                com.tencent.android.tpush.a.a.h("MessageManager", "unknown report type");
        }
    }
}

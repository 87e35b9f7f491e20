/*
 * Background task that posts the first ReportRequest passed to execute.
 */
package com.syletra.plunk.reporting;

import android.os.AsyncTask;

final class ReportTask extends AsyncTask {
    final ReportRequest report;

    ReportTask(final ReportRequest report) {
        this.report = report;
    }

    @Override
    protected final Object doInBackground(final Object... params) {
        // The cast holds because send passes a ReportRequest array as the varargs array itself.
        final ReportRequest[] requestParameters = (ReportRequest[]) params;
        final ReportRequest reportRequest = requestParameters[0];
        if (reportRequest != null) {
            reportRequest.post();
        }
        return null;
    }
}

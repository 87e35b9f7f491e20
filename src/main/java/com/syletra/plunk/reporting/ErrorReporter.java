/*
 * Sends a throwable's messages, stack trace and device details to the error server in the
 * background, then rethrows the throwable if it is unchecked.
 */
package com.syletra.plunk.reporting;

import android.content.Context;

import com.syletra.plunk.Utilities.Globals;

/**
 * Provides static methods to transmit exceptions.
 */
public final class ErrorReporter {
    public static void reportError(final Throwable error) {
        final Context context;
        // Before Globals is initialized no context is available, so memory, window and package
        // details are left out of the report.
        if (Globals.isInitialized()) {
            context = Globals.getContext();
        } else {
            context = null;
        }
        reportError(error, context);
    }

    public static void reportError(final Throwable error, final Context context) {
        final ReportRequest report = new ReportRequest("http://error.gamestats.example:9701/",
                                                       "error");
        final String message = error.getMessage();
        final String localizedMessage = error.getLocalizedMessage();
        final String toString = error.toString();
        report.addParam("message", message);
        report.addParam("message", message);
        report.addParam("localized_message", localizedMessage);
        report.addParam("to_string", toString);
        String stackTrace = "";
        final StackTraceElement[] elements = error.getStackTrace();
        // Each frame becomes one line ending in a newline; an empty trace gives an empty string.
        for (int i = 0; i < elements.length; i++) {
            final StackTraceElement element = elements[i];
            stackTrace += element.toString() + "\n";
        }
        report.addParam("stack_trace", stackTrace);
        report.addDbSeed();
        report.addMemoryInfo(context);
        report.addBuildInfo();
        report.addWindowSize(context);
        report.addPackageInfo(context);
        report.send();

        // Unchecked throwables propagate to the caller after the report is queued; checked
        // exceptions are reported and the method then returns normally.
        if (error instanceof Error) {
            throw (Error) error;
        } else if (error instanceof RuntimeException) {
            throw (RuntimeException) error;
        }
    }
}

/*
 * Builds one HTTP form report as an ordered list of name-value pairs and posts it off the calling
 * thread. A caller creates a request with the server URL and report type, adds parameters through
 * the add methods, and calls send last. send hands the request to ReportTask, whose background
 * thread calls post. Every addParam overload turns its value into text and appends it, so keys may
 * repeat and order is kept, and the context-based sections add nothing when the context is null.
 */
package com.syletra.plunk.reporting;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.syletra.plunk.Utilities.Globals;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Prepares to send status to the server.
 */
public final class ReportRequest {
    /**
     * Chosen once when the class is initialized, so every report sent in the same run carries the
     * same session value.
     */
    private static final long sessionId = Globals.getRandom().nextLong();

    private final String url;
    private final List<NameValuePair> pairs;

    public ReportRequest(final String url, final String report) {
        this.url = url;
        this.pairs = new ArrayList<NameValuePair>();
        // Report type and session are always the first two pairs of the form.
        addParam("report", report);
        addParam("session", sessionId);
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public final void addBuildInfo() {
        addParam("build_board", Build.BOARD);
        addParam("build_brand", Build.BRAND);
        addParam("build_device", Build.DEVICE);
        addParam("build_fingerprint", Build.FINGERPRINT);
        addParam("build_host", Build.HOST);
        addParam("build_id", Build.ID);
        addParam("build_model", Build.MODEL);
        addParam("build_product", Build.PRODUCT);
        addParam("build_tags", Build.TAGS);
        addParam("build_time", Build.TIME);
        addParam("build_type", Build.TYPE);
        addParam("build_user", Build.USER);
        addParam("build_version_incremental", Build.VERSION.INCREMENTAL);
        addParam("build_version_release", Build.VERSION.RELEASE);

        // Each try block skips a group of fields the running platform may lack; a missing field
        // ends its group early, and pairs already added from that group stay.
        try {
            addParam("build_display", Build.DISPLAY);
        } catch (final NoSuchFieldError e) {
            // The field is missing on this platform; skip it.
        }

        try {
            // This requires API version 4.
            addParam("build_cpu_abi", Build.CPU_ABI);
            addParam("build_manufacturer", Build.MANUFACTURER);
            addParam("build_version_codename", Build.VERSION.CODENAME);
            addParam("build_version_sdk_int", Build.VERSION.SDK_INT);
        } catch (final NoSuchFieldError e) {
            // The field is missing on this platform; skip it.
        }

        try {
            // The SDK_INT checks keep API 8 and API 9 fields from being read on older platforms.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                // This requires API version 8.
                addParam("build_bootloader", Build.BOOTLOADER);
                addParam("build_cpu_abi2", Build.CPU_ABI2);
                addParam("build_hardware", Build.HARDWARE);
                addParam("build_unknown", Build.UNKNOWN);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                // This requires API version 9.
                addParam("build_serial", Build.SERIAL);
            }
        } catch (final NoSuchFieldError e) {
            // The field is missing on this platform; skip it.
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final void addMemoryInfo(final Context context) {
        if (context != null) {
            final ActivityManager activityManager =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            final ActivityManager.MemoryInfo memoryInfo = new android.app.ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            final Runtime runtime = Runtime.getRuntime();
            // Heap figures come from the Java runtime in bytes; memory_class is the per-app heap
            // limit in megabytes reported by ActivityManager.
            addParam("total_memory", runtime.totalMemory());
            addParam("free_memory", runtime.freeMemory());
            addParam("max_memory", runtime.maxMemory());
            addParam("memory_class", activityManager.getMemoryClass());

            try {
                // getLargeMemoryClass exists only from API 11; getMethod throws
                // NoSuchMethodException when it is absent, which is caught so the pair is omitted.
                final Method getLargeMemoryClass = ActivityManager.class.getMethod("getLargeMemoryClass");
                if (getLargeMemoryClass != null) {
                    addParam("large_memory_class", activityManager.getLargeMemoryClass());
                }
            } catch (final SecurityException ignored) {
            } catch (final NoSuchMethodException ignored) {
            }
        }
    }

    public final void addParam(final String key, final float value) {
        addParam(key, Float.toString(value));
    }

    public final void addParam(final String key, final int value) {
        addParam(key, Integer.toString(value));
    }

    public final void addParam(final String key, final long value) {
        addParam(key, Long.toString(value));
    }

    /**
     * All overloads end here; pairs is only appended to, never replaced or deduplicated.
     */
    public final void addParam(final String key, final String value) {
        final NameValuePair pair = new BasicNameValuePair(key, value);
        pairs.add(pair);
    }

    public final void addParam(final String key, final boolean value) {
        addParam(key, Boolean.toString(value));
    }

    public final void addDbSeed() {
        // Skipped before Globals is initialized, since the seed comes from the global game state.
        if (Globals.isInitialized()) {
            addParam("db_seed", Globals.getGameState().getDbSeed());
        }
    }

    public final void addWindowSize(final Context context) {
        if (context != null) {
            final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            final Display display = windowManager.getDefaultDisplay();
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            // Fills widthPixels and heightPixels for the default display.
            display.getMetrics(displayMetrics);
            final int width = displayMetrics.widthPixels;
            final int height = displayMetrics.heightPixels;
            addParam("window_width", width);
            addParam("window_height", height);
        }
    }

    public final void send() {
        final ReportTask task = new ReportTask(this);

        // Before Honeycomb, execute already runs tasks in parallel; from Honeycomb on it runs them
        // one at a time, so the thread pool executor is named to keep reports from queuing behind
        // each other.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            task.execute(new ReportRequest[]{this});
        } else {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ReportRequest[]{this});
        }
    }

    public final void addPackageInfo(final Context context) {
        if (context != null) {
            final String packageName = context.getPackageName();
            String versionName;
            try {
                // If the package lookup fails, the version is sent as unknown rather than dropped.
                versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            } catch (final PackageManager.NameNotFoundException ignored) {
                versionName = "unknown";
            }
            addParam("package_name", packageName);
            addParam("version_name", versionName);
        }
    }

    /**
     * Makes a blocking network call, so it must run off the main thread; ReportTask calls it from
     * its background thread.
     */
    protected final void post() {
        final HttpParams httpParams = new BasicHttpParams();
        // Allows 3000 ms to connect and 4000 ms waiting for data; a slower server makes execute
        // throw, and the report is dropped.
        HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
        HttpConnectionParams.setSoTimeout(httpParams, 4000);
        final HttpClient client = new DefaultHttpClient(httpParams);

        final HttpPost post = new HttpPost(url);
        try {
            final UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs);
            post.setEntity(entity);
            // The response is not read; protocol and I/O failures, including an unsupported
            // encoding from the entity, are caught and ignored.
            client.execute(post);
        } catch (final ClientProtocolException ignored) {
        } catch (final IOException ignored) {
        }
    }
}

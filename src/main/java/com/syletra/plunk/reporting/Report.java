/*
 * Collects a report as an ordered list of name/value string pairs and posts it as a URL-encoded
 * form to one server URL on an AsyncTask worker thread. The constructor seeds every report with
 * its name and a session id, which is generated once per process and shared by all Report
 * instances. Callers then append fields through the addData overloads or the add*Data helpers,
 * which read device, build, memory, display, package and game-state values. Finally they call
 * sendToServer, which hands the instance to SendReportTask, and that task calls sendToServerAsync.
 * Missing platform fields, failed lookups and network errors are caught with empty handlers, so
 * the affected data or send is simply dropped.
 */
package com.syletra.plunk.Reporting;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.syletra.plunk.Utilities.Globals;

import java.io.IOException;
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

public class Report {
	
	// ----------------
	//     Constants
	// ----------------
	
	// HTTP
	private static final int HTTP_CONNECTION_TIMEOUT = 4000;
	/**
	 * Both values are milliseconds for HttpConnectionParams: opening the connection may take up to
	 * 4 s and each socket read may block up to 6 s before the send gives up.
	 */
	private static final int HTTP_SOCKET_TIMEOUT = 6000;
	
	// Random session id
	private static final long _session_id = Globals.getRandom().nextLong();
	
	// Data fields
	private static final String FIELD_NAME_REPORT_NAME = "report";
	/**
	 * These strings become the form keys the server receives, so renaming one changes the posted
	 * field name.
	 */
	private static final String FIELD_NAME_SESSION_ID = "session";
	private static final String FIELD_NAME_PACKAGE_NAME = "package_name";
	private static final String FIELD_NAME_VERSION_NAME = "version_name";
	private static final String FIELD_NAME_WINDOW_WIDTH = "window_width";
	private static final String FIELD_NAME_WINDOW_HEIGHT = "window_height";
	private static final String FIELD_NAME_BUILD_BOARD = "build_board";
	private static final String FIELD_NAME_BUILD_BRAND = "build_brand";
	private static final String FIELD_NAME_BUILD_DEVICE = "build_device";
	private static final String FIELD_NAME_BUILD_FINGERPRINT = "build_fingerprint";
	private static final String FIELD_NAME_BUILD_HOST = "build_host";
	private static final String FIELD_NAME_BUILD_ID = "build_id";
	private static final String FIELD_NAME_BUILD_MODEL = "build_model";
	private static final String FIELD_NAME_BUILD_PRODUCT = "build_product";
	private static final String FIELD_NAME_BUILD_TAGS = "build_tags";
	private static final String FIELD_NAME_BUILD_TIME = "build_time";
	private static final String FIELD_NAME_BUILD_TYPE = "build_type";
	private static final String FIELD_NAME_BUILD_USER = "build_user";
	private static final String FIELD_NAME_BUILD_VERSION_INCREMENTAL = "build_version_incremental";
	private static final String FIELD_NAME_BUILD_VERSION_RELEASE = "build_version_release";
	private static final String FIELD_NAME_BUILD_DISPLAY = "build_display";
	private static final String FIELD_NAME_BUILD_CPU_ABI = "build_cpu_abi";
	private static final String FIELD_NAME_BUILD_MANUFACTURER = "build_manufacturer";
	private static final String FIELD_NAME_BUILD_VERSION_CODENAME = "build_version_codename";
	private static final String FIELD_NAME_BUILD_VERSION_SDK_INT = "build_version_sdk_int";
	private static final String FIELD_NAME_BUILD_BOOTLOADER = "build_bootloader";
	private static final String FIELD_NAME_BUILD_CPU_ABI2 = "build_cpu_abi2";
	private static final String FIELD_NAME_BUILD_HARDWARE = "build_hardware";
	private static final String FIELD_NAME_BUILD_SERIAL = "build_serial";
	private static final String FIELD_NAME_BUILD_UNKNOWN = "build_unknown";
	private static final String FIELD_NAME_TOTAL_MEMORY = "total_memory";
	private static final String FIELD_NAME_FREE_MEMORY = "free_memory";
	private static final String FIELD_NAME_MAX_MEMORY = "max_memory";
	private static final String FIELD_NAME_MEMORY_CLASS = "memory_class";
	private static final String FIELD_NAME_LARGE_MEMORY_CLASS = "large_memory_class";
	private static final String FIELD_NAME_DB_SEED = "db_seed";
	
	// ---------------
	//     Members
	// ---------------
	private final String _server_url;
	/**
	 * Pairs are appended in call order and UrlEncodedFormEntity encodes them in that order;
	 * duplicate names are kept, not merged.
	 */
	private final List<NameValuePair> _data;
	
	// --------------------
	//     Construction
	// --------------------
	public Report(String server_url, String report_name) {
		_server_url = server_url;
		_data = new ArrayList<NameValuePair>();
		
		// Because these two pairs are added here, they always come before caller data in the body,
		// for example report=result&session=-4821...&level=3.
		this.addData(FIELD_NAME_REPORT_NAME, report_name);
		this.addData(FIELD_NAME_SESSION_ID, _session_id);
	}
	
	/**
	 * Every overload and helper ends here, so adding the same name twice posts it twice rather
	 * than overwriting the first value.
	 */
	public void addData(String name, String value) {
		BasicNameValuePair pair = new BasicNameValuePair(name, value);
		_data.add(pair);
	}
	
	public void addData(String name, int value) {
		String value_string = Integer.toString(value);
		addData(name, value_string);
	}
	
	public void addData(String name, long value) {
		String value_string = Long.toString(value);
		addData(name, value_string);
	}
	
	public void addData(String name, boolean value) {
		String value_string = Boolean.toString(value);
		addData(name, value_string);
	}
	
	/**
	 * Float.toString gives 59.5f as "59.5", and very small or large values use exponent form such
	 * as "1.0E-4".
	 */
	public void addData(String name, float value) {
		String value_string = Float.toString(value);
		addData(name, value_string);
	}
	
	/**
	 * With a null context nothing is added. The Runtime figures describe this VM's heap in bytes,
	 * while the memory class comes from ActivityManager.
	 */
	public void addMemoryData(Context context) {
		if (context != null) {
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
			activityManager.getMemoryInfo(memoryInfo);
			
			Runtime runtime = Runtime.getRuntime();
			
			this.addData(FIELD_NAME_TOTAL_MEMORY, runtime.totalMemory());
			this.addData(FIELD_NAME_FREE_MEMORY, runtime.freeMemory());
			this.addData(FIELD_NAME_MAX_MEMORY, runtime.maxMemory());
			this.addData(FIELD_NAME_MEMORY_CLASS, activityManager.getMemoryClass());
			
			// Only reported if the method exists on this platform
			try {
				// getMethod throws NoSuchMethodException where the platform lacks
				// getLargeMemoryClass, and the catch below then leaves large_memory_class out of
				// the report.
				if (ActivityManager.class.getMethod("getLargeMemoryClass", null) != null) {
					this.addData(FIELD_NAME_LARGE_MEMORY_CLASS, activityManager.getLargeMemoryClass());
				}
			}
			catch (SecurityException e) {
			}
			catch (NoSuchMethodException e) {
			}
		}
	}
	
	/**
	 * Each try block isolates a group of Build fields so that a NoSuchFieldError only cuts short
	 * its own group. Pairs added earlier in that group stay; if MANUFACTURER were missing, cpu_abi
	 * would still be posted but codename and sdk_int would not.
	 */
	public void addBuildData() {
		this.addData(FIELD_NAME_BUILD_BOARD, Build.BOARD);
		this.addData(FIELD_NAME_BUILD_BRAND, Build.BRAND);
		this.addData(FIELD_NAME_BUILD_DEVICE, Build.DEVICE);
		this.addData(FIELD_NAME_BUILD_FINGERPRINT, Build.FINGERPRINT);
		this.addData(FIELD_NAME_BUILD_HOST, Build.HOST);
		this.addData(FIELD_NAME_BUILD_ID, Build.ID);
		this.addData(FIELD_NAME_BUILD_MODEL, Build.MODEL);
		this.addData(FIELD_NAME_BUILD_PRODUCT, Build.PRODUCT);
		this.addData(FIELD_NAME_BUILD_TAGS, Build.TAGS);
		// Build.TIME is a long, so the long overload posts it as decimal digits.
		this.addData(FIELD_NAME_BUILD_TIME, Build.TIME);
		this.addData(FIELD_NAME_BUILD_TYPE, Build.TYPE);
		this.addData(FIELD_NAME_BUILD_USER, Build.USER);
		this.addData(FIELD_NAME_BUILD_VERSION_INCREMENTAL, Build.VERSION.INCREMENTAL);
		this.addData(FIELD_NAME_BUILD_VERSION_RELEASE, Build.VERSION.RELEASE);
		
		try {
			this.addData(FIELD_NAME_BUILD_DISPLAY, Build.DISPLAY);
		}
		catch (NoSuchFieldError error) {
		}
		
		try {
			this.addData(FIELD_NAME_BUILD_CPU_ABI, Build.CPU_ABI);
			this.addData(FIELD_NAME_BUILD_MANUFACTURER, Build.MANUFACTURER);
			this.addData(FIELD_NAME_BUILD_VERSION_CODENAME, Build.VERSION.CODENAME);
			this.addData(FIELD_NAME_BUILD_VERSION_SDK_INT, Build.VERSION.SDK_INT);
		}
		catch (NoSuchFieldError error) {
		}
		
		// Reported by api levels 8 and 9
		try {
			// With SDK_INT 8 the four fields below are added but the serial is not; with 9 or
			// higher, all five are added.
			if (Build.VERSION.SDK_INT >= 8) {
				this.addData(FIELD_NAME_BUILD_BOOTLOADER, Build.BOOTLOADER);
				this.addData(FIELD_NAME_BUILD_CPU_ABI2, Build.CPU_ABI2);
				this.addData(FIELD_NAME_BUILD_HARDWARE, Build.HARDWARE);
				this.addData(FIELD_NAME_BUILD_UNKNOWN, Build.UNKNOWN);
			}
			if (Build.VERSION.SDK_INT >= 9) {
				this.addData(FIELD_NAME_BUILD_SERIAL, Build.SERIAL);
			}
		}
		catch (NoSuchFieldError error) {
		}
	}
	
	/**
	 * Width and height come from the default display's metrics in pixels. With a null context
	 * nothing is added.
	 */
	public void addDisplayData(Context context) {
		if (context != null) {
			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);
			
			int window_width = metrics.widthPixels;
			int window_height = metrics.heightPixels;
			
			this.addData(FIELD_NAME_WINDOW_WIDTH, window_width);
			this.addData(FIELD_NAME_WINDOW_HEIGHT, window_height);
		}
	}
	
	public void addCodeVersion(Context context) {
		if (context != null) {
			String package_name = context.getPackageName();
			// This placeholder is posted when the package lookup throws NameNotFoundException, and
			// package_name is added in either case.
			String version_name = "unknown";
			try {
				PackageManager package_manager = context.getPackageManager();
				PackageInfo package_info = package_manager.getPackageInfo(package_name, 0);
				version_name = package_info.versionName;
			}
			catch (PackageManager.NameNotFoundException e) {
			}
			
			this.addData(FIELD_NAME_PACKAGE_NAME, package_name);
			this.addData(FIELD_NAME_VERSION_NAME, version_name);
		}
	}
	
	public void addDBSeed() {
		// When Globals is not initialized, db_seed is left out rather than sent with a default.
		if (Globals.isInitialized()) {
			long db_seed = Globals.getGameState().getDbSeed();
			this.addData(FIELD_NAME_DB_SEED, db_seed);
		}
	}
	
	public void sendToServer() {
		// Fire an asynchronous task to send the report to the server
		SendReportTask send_report_task = new SendReportTask();
		// The call returns at once; the POST runs on the task's worker thread and the caller never
		// learns whether it succeeded.
		send_report_task.execute(this);
	}
	
	/**
	 * Runs on the worker thread, with a new client built for each send. The server's response is
	 * not read, and any encoding, protocol or I/O failure ends the send silently through the
	 * catches below.
	 */
	protected void sendToServerAsync() {
		// Set up the http objects
		HttpParams http_parameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(http_parameters, Report.HTTP_CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(http_parameters, Report.HTTP_SOCKET_TIMEOUT);
		HttpClient http_client = new DefaultHttpClient(http_parameters);
		HttpPost http_post = new HttpPost(_server_url);
		
		// Send the report
		try {
			// Produces a body like name=value&name2=value2, with each name and value URL-encoded,
			// in the order of _data.
			http_post.setEntity(new UrlEncodedFormEntity(_data));
			http_client.execute(http_post);
		}
		catch (ClientProtocolException e) {
		}
		catch (IOException e) {
		}
	}
	
	// ---------------------
	//     Internal types
	// ---------------------
	
	class SendReportTask extends AsyncTask<Report, Void, Void> {
		
		/**
		 * Only the first argument is used, and a null report makes the task finish without
		 * sending.
		 */
		@Override
		protected Void doInBackground(Report... params) {
			Report report = params[0];
			if (report != null) {
				report.sendToServerAsync();
			}
			
			return null;
		}
	}
}

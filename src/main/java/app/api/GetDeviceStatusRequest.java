/*
 * Builds a POST to the device status endpoint. With consent, the constructor gathers the app
 * version, device id, screen size, wifi SSID, CPU model and launcher details. It then sets three
 * emulator flags by substring matching against fixed lists and takes a further flag from
 * DeviceInspector. prepareBody sends all of these with Build fields; without consent only the
 * consent flag and any stored user id go out.
 */
package app.api;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import org.json.JSONObject;

import app.analytics.CrashReporter;
import app.dispatch.ApiRequest;
import app.dispatch.HttpMethod;
import app.dispatch.RequestAction;
import app.cytetec.DeviceInspector;
import app.cytetec.StringUtils;
import okhttp3.RequestBody;
import app.realm.migrations.AppPrefs;
import za.co.callevik.cytetec.CyteTecApplication;

/**
 * A request to get the players device status (user id and current version)
 */
public class GetDeviceStatusRequest extends ApiRequest {
	
	private String deviceId;
	private String version;
	private boolean consent;
	private boolean syncing;

	private String screenSize;
	private String wifiSsid;
	private String cpuModel;
	private String manufacturerName;
	private String hostName;

	private boolean hasEmulatorWifi;
	private boolean hasWeakCpu;
	private boolean hasEmulatorProduct;
	private boolean rooted;

	public GetDeviceStatusRequest(Context c, boolean consent, boolean syncing) {
		super(RequestAction.GET_DEVICE_STATUS, HttpMethod.POST, "/devicestatus?v=3", true,false);

		this.consent = consent;
		this.syncing = syncing;

		// Get the current version if consent is supplied
		if (consent) {
			version = StringUtils.getAppVersion(c);
			deviceId = StringUtils.getDeviceId(c);

			// Sets up the device info for later queries
			AppPrefs.DeviceInfo.setDeviceInfo(c, true);

			// Device details
			WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);

			try {
				Display display = wm.getDefaultDisplay();

				Point size = new Point();
				display.getSize(size);

				screenSize = size.x + "x" + size.y;
			} catch (Exception e) {
				// Any failure reading the display leaves the literal Unknown instead of aborting
				// the constructor.
				screenSize = "Unknown";
			}

			// Device network / security details
			wifiSsid = StringUtils.getWifiSsid(c);
			// These null checks turn each missing value into an empty string, so the toLowerCase
			// and contains calls below cannot throw on them.
			if (wifiSsid == null) {
				wifiSsid = "";
			}

			cpuModel = DeviceInspector.getCpuModel();
			if (cpuModel == null) {
				cpuModel = "";
			}

			manufacturerName = DeviceInspector.getHomeLauncher(c);
			if (manufacturerName == null) {
				manufacturerName = "";
			}	

			hostName = DeviceInspector.getLauncherPackages(c);
			if (hostName == null) {
				hostName = "";
			}	


			rooted = DeviceInspector.checkWindowsFolders(c);

			// Check above manufacturer and host name to determine whether
			// the app is running on an emulator
			hasEmulatorProduct =  false;

			// Lowercasing lets the fixed lowercase package fragments match regardless of case, and
			// the search stops at the first hit.
			manufacturerName = manufacturerName.toLowerCase();
			hostName = hostName.toLowerCase();

			String[] emulators = new String[] { "com.vphone", "com.bignox", "bluestacks", 
					"com.ldmnq", "com.microvirt","genymotion"};

			outerLoop:
			for (int i=0; i<emulators.length; i++) {
				String value = emulators[i];

				if (manufacturerName.contains(value) || hostName.contains(value)) {
					hasEmulatorProduct = true;
					break outerLoop;
				}
			}


			// Check above wifi and device id to determine whether
			// the app is running on an emulator
			//
			hasEmulatorWifi = false;

			wifiSsid = wifiSsid.toLowerCase();

			emulators = new String[] { "wiredssid", "bluestacks", "dream2qlte" };

			for (int i=0; i<emulators.length; i++) {
				String value = emulators[i];

				if (wifiSsid.contains(value)) {
					hasEmulatorWifi = true;
					break;
				}
			}

			// Also flags the wifi when the SSID contains the last five characters of the device
			// id. A device id shorter than five characters makes substring throw, which the
			// constructor does not catch.
			if (wifiSsid.contains(deviceId.substring(deviceId.length()-5))) {
				hasEmulatorWifi = true;
			}

			// Check above cpu to determine whether
			// the app is running on an emulator
			hasWeakCpu = false;

			cpuModel = cpuModel.toLowerCase();

			// Any of these substrings sets hasWeakCpu, for example a model string containing "i7"
			// or "amd".
			emulators = new String[] { "i3", "i5", "i7", "i9", "dual core", "amd", "android" };

			for (int i=0; i<emulators.length; i++) {
				String value = emulators[i];

				if (cpuModel.contains(value)) {
					hasWeakCpu = true;
					break;
				}
			}
		}
	}

	@Override
	public void prepareBody() {

		try {
			JSONObject obj = new JSONObject();
			obj.put("consent", consent);
			// deviceId is only set under consent, and Android's JSONObject removes a key put with
			// null, so without consent no deviceid key is sent.
			obj.put("deviceid", deviceId);

			if (consent) {
				obj.put("app", 1);
				obj.put("version", version);
				obj.put("os_version", Build.VERSION.RELEASE);
				obj.put("os_sdk", Build.VERSION.SDK_INT);

				obj.put("screen", screenSize);

				// Build information
				obj.put("product", Build.PRODUCT);
				obj.put("manufacturer", Build.MANUFACTURER);
				obj.put("brand", Build.BRAND);
				obj.put("board", Build.BOARD);
				obj.put("device", Build.DEVICE);
				obj.put("model", Build.MODEL);
				obj.put("hardware", Build.HARDWARE);

				// The target package
				obj.put("package", CyteTecApplication.getAppPackage());

				// Are we currently syncing?
				obj.put("syncing", syncing);

				// The four red flags carry the results computed in the constructor and stay false
				// when consent was not given.
				obj.put("redl", hasEmulatorProduct);
				obj.put("redc", hasWeakCpu);
				obj.put("redw", hasEmulatorWifi);				
				obj.put("redf", rooted);

			}

			// Added whenever a positive user id is stored, with or without consent.
			int userId = AppPrefs.UserId.getUserId(null);

			if (userId > 0) {
				obj.put("userid", userId);
			}

			body = obj.toString(8);
			requestBody = RequestBody.create(MEDIA_TYPE_JSON, body);
		} catch (Exception e) {
			Log.e(TAG,"Error in setting body of GetDeviceStatusRequest");
			CrashReporter.recordException(e);
		}
	}
}

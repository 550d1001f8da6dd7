/*
 * Collects device details for display and handles runtime permission requests. dispositivo builds
 * a multi-line label from the brand, the model, an IP from BuscaIP and the id from idDispositivo.
 * The label says TABLET when the telephony service reports no phone radio. idDispositivo falls
 * back in turn through the build serial, the ro.serialno system property, the telephony device id
 * and ANDROID_ID, and ignores exceptions at each step.
 */
package br.com.go.gold.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import br.android.gold.R;

import java.util.ArrayList;
import java.util.List;

public class Dispositivo {
	
	public static String dispositivo(Context context) {
		String marca = Build.BRAND;
		String modelo = Build.MODEL;
		String ip = BuscaIP.getIPAddress();
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String iddisp = idDispositivo(context);
		String dispositivo = "";
		if(tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE)  {
			// tablet
			dispositivo = "TABLET - "+ marca +" "+ modelo +"\n   IP -------->: "+ ip +"\n   ID DISP. ---->: "+iddisp;
		}else{
			// smartphone
			dispositivo = "SMARTPHONE - "+ marca +" "+ modelo +"\n   IP -------->: "+ ip +"\n   ID DISP ---->: "+iddisp;
		}

		return dispositivo;
	}

	public static String idDispositivo(Context context) {
		String serial = android.os.Build.SERIAL.toString();
		try {
			// Reads the system property by reflection because SystemProperties is not public API.
			// If the reflection fails, serial stays "unknown", which is not empty, so the later
			// fallbacks are skipped and "unknown" is returned.
			if (serial.equals("unknown")) {
				final String SYS_ASSETS_DEVICE_ID = "ro.serialno";
				Class systemPropertyClazz = Class.forName("android.os.SystemProperties");
				serial = (String) systemPropertyClazz.getMethod("get", new Class[]{String.class}).invoke(systemPropertyClazz, new Object[]{SYS_ASSETS_DEVICE_ID});
			}
		} catch (Exception e) {}
		try {
			if (serial == null || serial.length() == 0){
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm != null) {
					try {
						serial = tm.getDeviceId();
					} catch (Exception e) {}
					// The ANDROID_ID fallback runs only when the telephony service exists.
					// Otherwise the result can be null or empty.
					if (serial == null || serial.length() == 0) {
						serial = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
					}
				}
			}
		} catch (Exception e) {}
		return serial;
	}

	public static boolean isTablet(Activity activity) {
		// Reads a resource flag, which is a separate test from the phone-type check in
		// dispositivo.
		return activity.getResources().getBoolean(R.bool.isTablet);
	}
	
	@TargetApi(Build.VERSION_CODES.M)
	public static boolean validate(Activity activity, int requestCode, String... permissions) {
	    List<String> list = new ArrayList<String>();
	    // Below API 23 nothing is requested and false is returned.
	    if(Build.VERSION.SDK_INT >= 23){
		    for (String permission : permissions) {
		        if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
		            list.add(permission);
		        }
		    }
		 
		    // Returns true only when every permission is already granted. Otherwise only the
		    // missing permissions are requested and false is returned. The outcome arrives later
		    // through the activity's permission callback, tagged with requestCode.
		    if (list.isEmpty()) {
		        return true;
		    }

		    String[] newPermissions = new String[list.size()];
		    list.toArray(newPermissions);
		 
		    activity.requestPermissions(newPermissions, requestCode);
		}
 
	    return false;
	}
}

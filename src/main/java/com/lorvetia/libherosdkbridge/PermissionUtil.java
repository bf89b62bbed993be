/*
 * Checks runtime permissions and asks the user for all the missing ones in a single request.
 */
package com.lorvetia.libherosdkbridge;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {

	/**
	 * Below API 23 permissions are granted at install, so this returns false there and
	 * ensurePermission never requests anything.
	 */
	public static boolean isLacksOfPermission(Context context, String permission) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
	}

	/**
	 * The outcome of the request comes back to the activity's onRequestPermissionsResult with this
	 * code.
	 */
	public static int requestCode = 18;
	public static String[] PERMISSION = new String[]{
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
	};


	/**
	 * Returns true only when a request was started, so the caller should wait for its outcome.
	 * False means every listed permission is already held, or the array was empty.
	 */
	public static boolean ensurePermission(Context context, Activity activity, String[] permissions) {
		Log.d("Unity", "ensurePermission Start");

		List<String> reqPermissions = new ArrayList<>();

		boolean needReq = false;

		for (String permission : permissions
		) {
			if (PermissionUtil.isLacksOfPermission(context, permission)) {
				reqPermissions.add(permission);
				Log.d("Unity", "Has Req Permission:" + permission);
			}
		}

		if (reqPermissions.size() > 0) {
			ActivityCompat.requestPermissions(activity, reqPermissions.toArray(new String[reqPermissions.size()]), requestCode);
			needReq = true;
		}
		Log.d("Unity", "ensurePermission End");

		return needReq;
	}
}
